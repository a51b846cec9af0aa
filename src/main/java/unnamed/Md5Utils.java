/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the
 * platform has no MD5.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    public static String md5(String input) {
        String result;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            instance.update(input.getBytes());
            byte[] digest = instance.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 maps a negative byte into 0 to 255: byte -1 becomes ff, and
                // byte 10 becomes a, which the loop pads to 0a.
                String toHexString = Integer.toHexString(b & 255);
                while (toHexString.length() < 2) {
                    toHexString = "0" + toHexString;
                }
                stringBuilder.append(toHexString);
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
