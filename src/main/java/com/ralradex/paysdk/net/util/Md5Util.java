package com.ralradex.paysdk.net.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5摘要工具
 */
public final class Md5Util {

    public static String md5(String input) {
        return digest(input, "MD5");
    }

    /**
     * Returns null if the algorithm lookup or hashing throws. The string is encoded with the
     * platform default charset.
     */
    private static String digest(String input, String algorithm) {
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(input.getBytes());
            byte[] hash = digest.digest();

            // Signum 1 reads the hash as a positive number, so the hex never gets a minus sign.
            // Leading zero digits are kept, so the text is always 32 characters.
            ret = String.format("%032x", new BigInteger(1, hash));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
