/*
 * Hashes the UTF-8 bytes of a string with MD5 or SHA-256 and returns the digest as lowercase hex.
 * Both public methods go through digest, which hands the raw bytes to byte2Hex.
 */
package aldemex.com.oldage.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具：摘要结果为小写十六进制
 */
public class EncryptUtil {

    /**
     * MD5
     */
    public static String getMD5String(String str) {
        return digest("MD5", str);
    }

    /**
     * SHA-256
     */
    public static String getSHA256StrJava(String str) {
        return digest("SHA-256", str);
    }

    private static String digest(String algorithm, String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // str must not be null; the bytes are always UTF-8, whatever the platform default.
            byte[] bytes = messageDigest.digest(str.getBytes("UTF-8"));
            return byte2Hex(bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must support MD5, SHA-256 and UTF-8, so this is not expected.
            // Wrapping spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a negative byte such as -1 into 255 ("ff") instead of "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                // Pads values below 16, for example 0x0a becomes "0a", so MD5 gives 32 characters
                // and SHA-256 gives 64.
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
