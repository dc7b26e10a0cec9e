package gnnt.MEBS.espot.m6.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the app's default key, for the login password.
 */
public class DES {
    private static final String DEFAULT_KEY = "m6EspotK";

    /**
     * @return the UTF-8 text encrypted with the default key, as upper-case hex
     */
    public static String encodeUseDefaultKey(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DEFAULT_KEY.getBytes("UTF-8"))));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
