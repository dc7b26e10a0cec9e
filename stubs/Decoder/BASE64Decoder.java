// Replacement for the outside library's Decoder.BASE64Decoder, written from its callers; it hands
// on to java.util.Base64.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /**
     * Decodes Base64 text, skipping line breaks and other characters outside the alphabet.
     *
     * @throws IOException when the text is not valid Base64
     */
    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
