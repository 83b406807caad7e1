/*
 * Turns a one-byte manufacturer code into a name by using the code directly as an index into a
 * fixed table, and falls back to the first entry for codes past its end.
 */
package com.evdevik.nativenfc;

/**
 * IC manufacturer names by the code in the first UID byte (ISO/IEC 7816-6 registration).
 */
public class Manufacturer
{
    /**
     * Position is the code, so entries must stay in order; index 0 is "Unknown".
     */
    private static final String[] NAMES =
    {
        "Unknown", "Motorola", "STMicroelectronics", "Hitachi", "NXP Semiconductors",
        "Infineon Technologies", "Cylink", "Texas Instruments", "Fujitsu", "Matsushita",
        "NEC", "Oki Electric", "Toshiba", "Mitsubishi Electric", "Samsung Electronics",
        "Hynix", "LG Semiconductors", "Emosyn-EM Microelectronics", "INSIDE Technology",
        "ORGA Kartensysteme", "SHARP", "ATMEL", "EM Microelectronic-Marin", "KSW Microtec",
        "ZMD AG", "XICOR", "Sony", "Malaysia Microelectronic Solutions", "Emosyn",
        "Shanghai Fudan Microelectronics", "Magellan Technology", "Melexis",
        "Renesas Technology", "TAGSYS", "Transcore", "Shanghai Belling", "Masktech",
        "Innovision Research and Technology", "Hitachi ULSI Systems", "Cypak", "Ricoh",
        "ASK", "Unicore Microsystems", "Dallas Semiconductor/Maxim", "Impinj",
        "RightPlug Alliance", "Broadcom"
    };

    public static String getName(byte code)
    {
        // Masking with 0xFF turns the signed byte into 0–255, so (byte)0x90 becomes 144 rather
        // than −112 and can never index negatively.
        int index = code & 0xFF;
        // For example, code 0x04 returns the fifth name, and code 0xFF returns "Unknown".
        return index < NAMES.length ? NAMES[index] : "Unknown";
    }
}
