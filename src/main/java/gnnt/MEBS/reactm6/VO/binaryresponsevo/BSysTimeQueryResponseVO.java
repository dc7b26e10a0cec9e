/*
 * Decodes a binary system-time response into one SysTimeQueryInfo held for the life of the object.
 * setFieldValue reads three UTF strings and then one long, in a fixed order. It overwrites the
 * fields of that single info object rather than creating a new one, and getSysTimeQueryInfo
 * returns that object.
 */
package gnnt.MEBS.reactm6.VO.binaryresponsevo;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;

import java.io.DataInputStream;
import java.io.IOException;

public class BSysTimeQueryResponseVO extends BinaryRepVO {

    /**
     * Created eagerly, so the getter never returns null; before parsing, its strings are null and
     * randomNumber is 0.
     */
    private SysTimeQueryInfo sysTimeQueryInfo = new SysTimeQueryInfo();

    public SysTimeQueryInfo getSysTimeQueryInfo() {
        return sysTimeQueryInfo;
    }

    /**
     * Order matters: the three strings come before the eight-byte long on the wire, and each
     * readUTF consumes its own two-byte length prefix.
     */
    @Override
    protected void setFieldValue(DataInputStream dis) throws IOException {
        sysTimeQueryInfo.setCurrentTime(dis.readUTF());
        sysTimeQueryInfo.setCurrentDate(dis.readUTF());
        sysTimeQueryInfo.setTradeDate(dis.readUTF());
        sysTimeQueryInfo.setRandomNumber(dis.readLong());
    }

    public class SysTimeQueryInfo {
        private String currentTime;
        private String currentDate;
        private String tradeDate;
        private long randomNumber;

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public long getRandomNumber() {
            return randomNumber;
        }

        public void setRandomNumber(long randomNumber) {
            this.randomNumber = randomNumber;
        }
    }
}
