// Stand-in for the launcher's decoder of its hidden secret.txt: per the owner's rules no working decoder
// is written and no secret.txt is shipped, so decode yields no secret list.
package gnnt.MEBS.reactm6.test.util;

/**
 * 解密 secret.txt.
 */
public class DES {

    /**
     * @return null: no secret (the caller then keeps no secret list)
     */
    public static String decode(String secret) {
        return null;
    }
}
