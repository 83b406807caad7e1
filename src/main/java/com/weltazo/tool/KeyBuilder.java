/*
 * Assembles two strings from the fragment classes. getKey puts the reversed fragment into the code
 * fragment at index 4 and then appends the date fragment. getKeyPrefix joins four other fragments
 * in a fixed order.
 */
package com.weltazo.tool;

/**
 * 生成密钥任务
 */
class KeyBuilder {
    public static String getKey() {
        return joinKeyParts(
                KeyFragmentOne.getCodePart(),
                KeyFragmentTwo.getReversedPart(),
                KeyFragmentFour.getDatePart()
        );
    }

    public static String getKeyPrefix() {
        return KeyFragmentOne.getHeadPart() + KeyFragmentTwo.getTailPart() + KeyFragmentThree.getEncodedPart() + KeyFragmentFour.getXorPart();
    }

    private static String joinKeyParts(String head, String middle, String tail) {
        StringBuilder builder = new StringBuilder();
        builder.append(head);
        // insert(4, ...) throws StringIndexOutOfBoundsException if head is shorter than four
        // characters. The code fragment has exactly four, so middle lands directly before tail.
        builder.insert(4, middle);
        builder.append(tail);
        return builder.toString();
    }
}
