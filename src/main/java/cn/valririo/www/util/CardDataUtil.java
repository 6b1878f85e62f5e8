/*
 * Turns raw card-reader output into card numbers according to the card's data type: parseCardNo
 * reads block contents, formatUid reads a UID, and getDefaultCard builds the layout for
 * factory-keyed cards.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;

import cn.valririo.www.mo.M1Card;

/**
 * Card numbers out of what the card reader gives: an M1 block's 16 bytes, or a card's UID.
 */
public class CardDataUtil {
    /** The number is the block's text. */
    public static final int DATA_TEXT = 0;
    /** The number is the block's digits, packed two to a byte, padded with F. */
    public static final int DATA_BCD = 1;
    /** The number is the UID read as a decimal number of 10 digits. */
    public static final int DATA_DECIMAL = 2;
    /** The key every blank Mifare card leaves the factory with. */
    private static final String FACTORY_KEY = "FFFFFFFFFFFF";

    /**
     * The factory-keyed card: with readData its number is the text of block 1 (key A), without it
     * the UID as a decimal number.
     */
    public static M1Card getDefaultCard(boolean readData) {
        return new M1Card(0, 6, FACTORY_KEY, 1, readData ? DATA_TEXT : DATA_DECIMAL, 0, 0, "", "");
    }

    /** The number in a block read with this card's layout; null when the layout is unknown. */
    public static String parseCardNo(M1Card card, byte[] block) {
        if (card.getDataType() == DATA_TEXT) {
            int end = 0;
            // Stops at the first zero byte or after 16 bytes: a block holding "12345678" followed
            // by zeros gives "12345678".
            while (end < 16 && end < block.length && block[end] != 0) {
                end++;
            }
            return new String(block, 0, end, StandardCharsets.US_ASCII).trim();
        }
        if (card.getDataType() == DATA_BCD) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16 && i < block.length; i++) {
                // Each byte becomes two uppercase hex digits, so 0xFF gives "FF".
                sb.append(String.format("%02X", block[i] & 0xFF));
            }
            int end = sb.length();
            // Strips every trailing F: bytes 12 34 5F FF ... give "12345", so a number cannot end
            // in F, because that digit would be taken for padding.
            while (end > 0 && sb.charAt(end - 1) == 'F') {
                end--;
            }
            return sb.substring(0, end);
        }
        // DATA_DECIMAL also lands here, because that type takes its number from formatUid, not
        // from a block.
        return null;
    }

    /** A UID read as 8 hex characters, in the card's number form. */
    public static String formatUid(M1Card card, byte[] uid) {
        String hex = new String(uid, StandardCharsets.US_ASCII).trim();
        if (card.getDataType() == DATA_DECIMAL) {
            // Example: "0A1B2C3D" is 169552957, printed as "0169552957"; 8 hex digits reach at
            // most 4294967295, so the result is always 10 digits.
            return String.format("%010d", Long.parseLong(hex, 16));
        }
        return hex;
    }
}
