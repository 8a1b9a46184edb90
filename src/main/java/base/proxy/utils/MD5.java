/*
 * Computes the MD5 digest of a string and renders it as lowercase hex; the device report uses it
 * for verifyKey.
 */
package base.proxy.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static final String TAG = "MD5";

    public static String getMD5(String data) {
        String result = "";
        try {
            // Uses the platform default charset. An empty string is returned if MD5 is
            // unavailable.
            final byte[] input = data.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            final byte[] digest = md.digest();
            result = HexEncode(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String HexEncode(byte[] data) {
        final StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking before the shift avoids sign extension. Example: byte 0xAB gives hi 10 and
            // lo 11, appended as "ab", so each byte yields exactly two digits.
            int hi = (b & 0xf0) >>> 4;
            int lo = b & 0x0f;
            sb.append(Integer.toHexString(hi));
            sb.append(Integer.toHexString(lo));
        }
        return sb.toString();
    }
}
