/*
 * Wraps the private "ESpot" preferences file with getters and setters for the last login name,
 * per-user login random keys, four search-history strings, the largest message ID and a
 * terms-agreement flag. Getters return "" (or false) when a key is absent. Setters use commit,
 * which writes synchronously on the calling thread.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    public static final String KEY_USERNAME = "username";
    public static final String KEY_LOGIN_RANDOM_KEY = "loginRandomKey";
    public static final String KEY_STORE_SEARCH_HISTORY = "storeSearchHistory";
    /**
     * The stored key is "message". It is paired with setMessageID and getMeesageID.
     */
    public static final String KEY_MESSAGE_ID = "message";

    public static final String NAME = "ESpot";

    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 存放最后一次登录用户名 */
    public void setLastUsername(String lastLoginName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME, lastLoginName);
        editor.commit();
    }

    /** 获取最后一次登录用户名 */
    public String getLastUsername() {
        return sharedPreferences.getString(KEY_USERNAME, "");
    }

    /** 按用户名存放登录成功之后产生的随机因子 */
    public void setLoginRandomKey(String userName, String loginRandomKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is per user: user "tom" is stored under "loginRandomKey_tom", so switching users
        // never overwrites another user's key.
        editor.putString(KEY_LOGIN_RANDOM_KEY + "_" + userName, loginRandomKey);
        editor.commit();
    }

    /** 获取登录成功之后产生的随机因子 */
    public String getLoginRandomKey(String userName) {
        return sharedPreferences.getString(KEY_LOGIN_RANDOM_KEY + "_" + userName, "");
    }

    /** 正常的搜索历史 */
    public void setSearchHistory(String history) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Plain search history and the submitted ("choose") history are separate keys, each
        // holding one string whose format is left to callers.
        editor.putString("searchHistory", history);
        editor.commit();
    }

    /** 获取搜索历史 */
    public String getSearchHistory() {
        return sharedPreferences.getString("searchHistory", "");
    }

    /** 记录提交的搜索历史 */
    public void setChooseSearchHistory(String history) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("chooseSearchHistory", history);
        editor.commit();
    }

    /** 获取提交后的搜索历史 */
    public String getChooseSearchHistory() {
        return sharedPreferences.getString("chooseSearchHistory", "");
    }

    /** 商店搜索历史 */
    public void setStoreSearchHistory(String history) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "storeSearchHistory" and "storeSearchHistorychoose" are distinct keys, so the store
        // lists never mix with the plain search lists.
        editor.putString(KEY_STORE_SEARCH_HISTORY, history);
        editor.commit();
    }

    /** 获取商店搜索历史 */
    public String getStoreSearchHistory() {
        return sharedPreferences.getString(KEY_STORE_SEARCH_HISTORY, "");
    }

    /** 记录提交的商店搜索历史 */
    public void setChooseStoreSearchHistory(String history) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("storeSearchHistorychoose", history);
        editor.commit();
    }

    /** 获取提交后的商店搜索历史 */
    public String getChooseStoreSearchHistory() {
        return sharedPreferences.getString("storeSearchHistorychoose", "");
    }

    /**
     * The ID is stored as a string, so any comparison to find the largest ID has to be done by
     * callers.
     */
    public void setMessageID(String messageID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MESSAGE_ID, messageID);
        editor.commit();
    }

    /** 获取最大的消息ID */
    public String getMeesageID() {
        return sharedPreferences.getString(KEY_MESSAGE_ID, "");
    }

    /*获取是否信息是否同意*/
    public boolean getAgreeTerms() {
        return sharedPreferences.getBoolean("AGREE_TERMS", false);
    }

    /*设置同意信息*/
    public void setAgreeTerms() {
        // The flag can only be set to true here, and nothing in this class sets it back to false.
        sharedPreferences.edit().putBoolean("AGREE_TERMS", true).commit();
    }
}
