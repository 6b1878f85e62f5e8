/*
 * Simulates one reader in static state: opening succeeds for a non-negative descriptor, and
 * putting a card replaces the previous one. rfcard resets authentication, and rfread succeeds only
 * for a block in the sector last authenticated, filling blocks the card lacks with zeros. A wrong
 * key or key type in rfauthkey returns -2 rather than -1.
 */
package com.example.mtreader;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MT3 card reader's native library (JNI), which needs the device. It answers as
 * the reader does: closed until opened with a USB file descriptor; then it finds the card the run
 * put on it ({@link #putM1Card}, {@link #putCpuCard}, {@link #removeCard}), opens a block's
 * sector with the card's key and reads the block's 16 bytes. Return codes: 0 success, else failure.
 */
public final class MT3NativeFunc {
    private static boolean open;
    private static byte[] uid;
    private static byte[] sectorKey;
    private static int sectorKeyType;
    private static final Map<Integer, byte[]> blocks = new HashMap<>();
    private static String cpuCardNo;
    private static int authenticatedSector = -1;

    private MT3NativeFunc() {
    }

    /** Puts an M1 card with this 4-byte UID on the reader; keyType/key open every sector; blocks by number. */
    public static synchronized void putM1Card(byte[] cardUid, int keyType, String hexKey, Map<Integer, byte[]> cardBlocks) {
        removeCard();
        uid = cardUid.clone();
        sectorKeyType = keyType;
        sectorKey = new byte[hexKey.length() / 2];
        asc2hex(hexKey.getBytes(StandardCharsets.US_ASCII), sectorKey, sectorKey.length);
        blocks.putAll(cardBlocks);
    }

    /** Puts a contactless CPU card with this number on the reader. */
    public static synchronized void putCpuCard(String cardNo) {
        removeCard();
        cpuCardNo = cardNo;
    }

    public static synchronized void removeCard() {
        uid = null;
        sectorKey = null;
        blocks.clear();
        cpuCardNo = null;
        authenticatedSector = -1;
    }

    public static synchronized int opendevicefd(int fd) {
        open = fd >= 0;
        return open ? 0 : -1;
    }

    public static synchronized int opendevicefdpath(String path, int fd) {
        open = path != null && fd >= 0;
        return open ? 0 : -1;
    }

    public static synchronized int closedevice() {
        open = false;
        return 0;
    }

    /** The firmware version; empty while the reader is not open. */
    public static synchronized String getversion() {
        return open ? "MT3-V1.0" : "";
    }

    /** Finds an M1 card: its UID into the first 4 bytes of uidOut. */
    public static synchronized int rfcard(byte[] uidOut) {
        if (!open || uid == null) {
            return -1;
        }
        System.arraycopy(uid, 0, uidOut, 0, uid.length);
        authenticatedSector = -1;
        return 0;
    }

    /** Opens the sector of the block with key (keyType 0 key A, 1 key B). */
    public static synchronized int rfauthkey(byte keyType, char block, byte[] key) {
        if (!open || uid == null) {
            return -1;
        }
        for (int i = 0; i < sectorKey.length; i++) {
            if (key[i] != sectorKey[i]) {
                return -2;
            }
        }
        if (keyType != sectorKeyType) {
            return -2;
        }
        // The sector is block / 4, so blocks 4 to 7 share sector 1; the char block is used by its
        // numeric value.
        authenticatedSector = block / 4;
        return 0;
    }

    /** Reads a block of the opened sector: 16 bytes into data. */
    public static synchronized int rfread(byte block, byte[] data) {
        if (!open || uid == null || block / 4 != authenticatedSector) {
            return -1;
        }
        byte[] bytes = blocks.getOrDefault((int) block, new byte[16]);
        System.arraycopy(bytes, 0, data, 0, Math.min(16, bytes.length));
        return 0;
    }

    /** Finds a contactless CPU card: its number as text into cardNo. */
    public static synchronized int OpenCard(byte[] cardNo, byte[] atr, int[] atrLen) {
        if (!open || cpuCardNo == null) {
            return -1;
        }
        byte[] number = cpuCardNo.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(number, 0, cardNo, 0, Math.min(number.length, cardNo.length));
        return 0;
    }

    public static synchronized int devbeep(int times, int interval, int length) {
        return open ? 0 : -1;
    }

    /** len bytes as 2*len hex characters: 0x1A gives "1A". */
    public static void hex2asc(byte[] hex, byte[] asc, int len) {
        for (int i = 0; i < len; i++) {
            String two = String.format("%02X", hex[i] & 0xFF);
            asc[2 * i] = (byte) two.charAt(0);
            asc[2 * i + 1] = (byte) two.charAt(1);
        }
    }

    /** 2*len hex characters packed into len bytes: "1A" gives 0x1A. */
    public static void asc2hex(byte[] asc, byte[] hex, int len) {
        for (int i = 0; i < len; i++) {
            hex[i] = (byte) Integer.parseInt(new String(asc, 2 * i, 2, StandardCharsets.US_ASCII), 16);
        }
    }
}
