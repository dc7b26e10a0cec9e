// Replacement for the outside library's binary reply base class, written from its callers.
//
// Wire layout of a binary reply body (HTTP 200, read with java.io.DataInputStream):
//   long   retCode     8 bytes, big-endian (DataOutput.writeLong); >= 0 means success
//   String retMessage  DataOutput.writeUTF (2-byte length, then modified UTF-8)
//   body               only read when retCode >= 0, by the subclass's setFieldValue
package gnnt.MEBS.HttpTrade.VO;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base of the binary replies. HTTPCommunicate reads the header into retCode and retMessage, then
 * hands the rest of the stream to setFieldValue.
 */
public abstract class BinaryRepVO extends RepVO {
    private long retCode;
    private String retMessage;

    public long getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    /**
     * Reads the body that follows the header.
     */
    protected abstract void setFieldValue(DataInputStream dis) throws IOException;
}
