/*
 * Provides a per-install ID kept in the private preferences file "Espot_m6_1001". getReadDeviceID
 * returns the stored value. When none is stored, it creates one with createSessionID, saves it
 * with writeDeviceID and returns it, so later calls read the same value back until the app's data
 * is cleared.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

/**
 * 用于生成一个deviceID值(一新就不会变)
 */

public class ReadDeviceID {

    private static final String KEY_DEVICE_ID = "deviceID";

    /**
     * 读取当前设备的deviceID
     *
     * @param context 上下文
     * @return 当前设备的deviceID
     */
    public static String getReadDeviceID(Context context){
        String readDeviceID = readDeviceID(context);
        if (TextUtils.isEmpty(readDeviceID)) {
            String deviceID = createSessionID();
            writeDeviceID(context,deviceID);
            return deviceID;
        }else {
            return readDeviceID;
        }
    }

    /**
     * 生成ID
     * @return ID
     */
    public static String createSessionID(){
        Random random = new Random();
        long t = System.currentTimeMillis();
        // Only the low 31 bits of the clock are kept, so shifting by 32 cannot reach the sign bit.
        // For example, t = 1 gives 4294967296 before the random low half is ORed in.
        t &= 0x7fffffff;
        long result = (long) t << 32 | Math.abs(random.nextInt());
        return result+"";
    }

    /**
     * 写入ID
     * @param context 上下文
     * @param deviceID ID
     */
    public static void writeDeviceID(Context context, String deviceID){
        SharedPreferences.Editor edit = context.getSharedPreferences("Espot_m6_1001", Context.MODE_PRIVATE).edit();
        edit.putString(KEY_DEVICE_ID,deviceID);
        // apply writes to disk in the background, but the in-memory value is already visible to a
        // following readDeviceID.
        edit.apply();
    }

    /**
     * 读取ID
     * @param context 上下文
     * @return ID
     */
    public static String readDeviceID(Context context){
        SharedPreferences preferences = context.getSharedPreferences("Espot_m6_1001", Context.MODE_PRIVATE);
        return preferences.getString(KEY_DEVICE_ID,"");
    }
}
