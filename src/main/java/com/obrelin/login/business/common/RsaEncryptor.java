/*
 * Encrypts a string with an embedded RSA public key and returns printable text. encrypt cuts the
 * input into 88-character pieces, and encryptWithRetry tries each piece up to three times.
 * encryptChunk parses the key, turns the piece into UTF-8 bytes, encrypts them in blocks of at
 * most 117 bytes and Base64-encodes the joined ciphertext. Pieces are joined with '|', so a
 * receiver must split on '|' and decrypt each part separately.
 */
package com.obrelin.login.business.common;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {

    /**
     * Character count per '|'-separated piece, counted in UTF-16 chars before any conversion to
     * bytes.
     */
    private static final int MAX_ENCRYPT_BLOCK = 88;
    /**
     * Byte count per RSA block within one piece; each block gets its own doFinal call and its own
     * ciphertext.
     */
    private static final int MIN_ENCRYPT_BLOCK = 117;
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFK2EP+e1cdAwhdCHfsjlRi3jg2CYZxBgccZw0B2Bq/alkPsJZC259G20A4bkX33V19zBe9xKruo13tDi309Z8dNKsfSjjcu1mp1BGHnct9GY+kqjaaVhe7OS04J5wjJEgywsy9+Von8XvynTLawSHghMSg9pUoQPxdOFd6zhp9QIDAQAB";

    private static byte[] decodeBase64(String key) {
        return Base64.decode(key.getBytes());
    }

    /**
     * 按88个字符分段加密，各段密文以"|"连接
     *
     * @param data
     * @return
     */

    public static String encrypt(String data) {
        int size = data.length();
        StringBuilder bandage = new StringBuilder();
        // Example: 200 chars gives 200/88 = 2 full pieces, [0,88) and [88,176), followed by the
        // tail [176,200); exactly 88 chars takes the single-piece branch.
        if (size > MAX_ENCRYPT_BLOCK) {
            int num;

            int i, last;
            for (last = 0, i = 0; i < size / MAX_ENCRYPT_BLOCK; ++i) {

                num = i + 1;
                String temp = encryptWithRetry(data.substring(last, num * MAX_ENCRYPT_BLOCK));
                last = MAX_ENCRYPT_BLOCK * num;
                bandage.append(temp + "|");
            }
            // When the length is an exact multiple of 88, this tail substring is empty, and its
            // encoding still follows the last '|'.
            bandage.append(encryptWithRetry(data.substring(last, size)));
        } else {
            return encryptWithRetry(data);
        }
        String res = bandage.toString();

        return res;
    }

    private static String encryptWithRetry(String input) {
        String encryptText = null;
        int i = 0;
        // Retries only while encryptChunk returns null; after three failures null comes back, and
        // encrypt appends it as the text "null".
        while (encryptText == null && i < 3) {
            encryptText = encryptChunk(input);
            i++;
        }
        return encryptText;
    }


    /**
     * 加密方法
     *
     * @param chunk
     * @return
     */
    private static String encryptChunk(String chunk) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(PUBLIC_KEY));
            // Example: 88 CJK characters become 264 UTF-8 bytes, which are encrypted as blocks of
            // 117, 117 and 30 bytes; their ciphertexts are concatenated before Base64.
            byte[] data = chunk.getBytes("UTF-8");
            int inputLen = data.length;

            int offset = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLen - offset > 0) {
                if (inputLen - offset > MIN_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offset, MIN_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offset, inputLen - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * MIN_ENCRYPT_BLOCK;
            }
            out.close();
            byte[] b = out.toByteArray();
            return new String(Base64.encode(b));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析公钥 传入的是Base64编码的公钥字符串
     *
     * @param key
     * @return
     * @throws Exception
     */
    private static PublicKey parsePublicKey(String key) throws Exception {
        try {
            // Each failure is rethrown as a plain Exception with a message; encryptChunk catches
            // it, prints the trace and returns null, which causes a retry.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(key)));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
}
