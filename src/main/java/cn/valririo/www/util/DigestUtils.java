/*
 * Turns text into a lower-case hex SHA-256 digest, or into Base64 AES ciphertext keyed by the MD5
 * digest of a passphrase. Both methods work on the text's UTF-8 bytes and share no state.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests of text, and text encrypted for the back end.
 */
public class DigestUtils {

    /** The SHA-256 digest of the text's UTF-8 bytes, as lower-case hex. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Each of the 32 digest bytes gives two hex digits, so the result always has 64
                // characters; %02x keeps the leading zero, and a negative byte such as -1 prints
                // as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text encrypted with AES (ECB, PKCS#5 padding) under the key's MD5 digest, as Base64; the
     * back end, knowing the key (the account's password), reads it back.
     */
    public static String encrypt(String text, String key) {
        try {
            // MD5 gives 16 bytes, which is exactly an AES-128 key, so a passphrase of any length
            // works; a null key is digested as the empty text.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // PKCS#5 padding fills up to whole 16-byte blocks, so 5 bytes of text give 16 bytes of
            // ciphertext and 16 bytes give 32.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
