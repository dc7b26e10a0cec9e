/*
 * Keeps app settings in the "quouteConfig" SharedPreferences file through paired getters and
 * setters, each setter committing a single key. Guide flags, the random key, the last market name
 * and the last user use fixed global keys. The other keys are prefixed with userID + "_" +
 * marketID taken from MemoryData, so each user and market keeps separate values.
 */
package gnnt.MEBS.reactm6.util;

import android.content.Context;
import android.content.SharedPreferences;

import gnnt.MEBS.reactm6.MemoryData;

public class SharedPreferenceUtils {
	/**
	 * Stays null when the constructor is given a null context.
	 */
	private SharedPreferences sharedPreferences;
	private String userID;
	private int marketID;

	public SharedPreferenceUtils(Context context) {
		if (context == null) {
			// A null context leaves every field at its default value.
			return;
		}
		sharedPreferences = context.getSharedPreferences("quouteConfig",
				Context.MODE_APPEND);
		// The user and market are read once here, so an instance built before MemoryData changes
		// keeps using the old key prefix.
		userID = MemoryData.getInstance().getUserID();
		marketID = MemoryData.getInstance().getMarketID();
	}

	/**
	 * 判断委托是否已经引导过
	 * 
	 * @return
	 */
	public boolean isOrderGuide() {
		// With no stored value this returns true; it reads false only after setOrderGuide(false)
		// has been stored.
		return sharedPreferences.getBoolean("OrderGuide", true);
	}

	/**
	 * 设置委托是否已经引导过
	 * 
	 * @param orderGuide
	 */
	public void setOrderGuide(boolean orderGuide) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("OrderGuide", orderGuide);
		// commit writes synchronously; its boolean result is ignored here, as in every setter of
		// this class.
		editor.commit(); // 提交修改
	}

	/**
	 * 判断是否已经引导过
	 * 
	 * @return
	 */
	public boolean isMainGuide() {
		return sharedPreferences.getBoolean("MainGuide", true);
	}

	/**
	 * 设置是否已经引导过
	 * 
	 * @param mainGuide
	 */
	public void setMainGuide(boolean mainGuide) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("MainGuide", mainGuide);
		editor.commit(); // 提交修改
	}

	public String getOrderLastUpdateTime() {
		// A scoped key, e.g. userID "u1" and marketID 3 give "u1_3orderLastUpdateTime"; a missing
		// value reads as "".
		return sharedPreferences.getString(userID + "_" + marketID
				+ "orderLastUpdateTime", "");
	}

	public void setOrderLastUpdateTime(String orderLastUpdateTime) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userID + "_" + marketID + "orderLastUpdateTime",
				orderLastUpdateTime);
		editor.commit(); // 提交修改
	}

	/**
	 * 判断是否已经引导商品选择器
	 * 
	 * @return
	 */
	public boolean isCommodityGuide() {
		// Like the other guide flags, this defaults to true when nothing is stored.
		return sharedPreferences.getBoolean("commodityGuide", true);
	}

	/**
	 * 设置是否已经引导商品选择器
	 * 
	 * @param commodityGuide
	 */
	public void setCommodityGuide(boolean commodityGuide) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("commodityGuide", commodityGuide);
		editor.commit(); // 提交修改
	}

	/**
	 * 获得最后一个系统公告ID
	 * 
	 * @return
	 */
	public long getLastBroadcastID() {
		// Defaults to 0 when no broadcast ID has been stored for this user and market.
		return sharedPreferences.getLong(
				userID + "_" + marketID + "lastBroadcastID", 0);
	}

	/**
	 * 设置最后一个系统公告ID
	 * 
	 * @param lastBroadcastID
	 */
	public void setLastBroadcastID(long lastBroadcastID) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(userID + "_" + marketID + "lastBroadcastID",
				lastBroadcastID);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取历史商品信息
	 * 
	 * @return
	 */
	public String getHistoryCommodity() {
		// Kept as one string; its internal layout is left to the callers.
		return sharedPreferences.getString(
				userID + "_" + marketID + "historyCommodity", "");
	}

	/**
	 * 设置历史商品信息
	 * 
	 * @param historyCommodity
	 */
	public void setHistoryCommodity(String historyCommodity) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userID + "_" + marketID + "historyCommodity",
				historyCommodity);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取randomkey
	 * 
	 * @return
	 */
	public String getRandomKey() {
		// A global key shared by every user and market.
		return sharedPreferences.getString("randomkey", "");
	}

	/**
	 * 设置randomkey
	 * 
	 * @param randomKey
	 */
	public void setRandomKey(String randomKey) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("randomkey", randomKey);
		editor.commit(); // 提交修改
	}

	/**
	 * 获得最后一次选中的商品编号
	 * 
	 * @return
	 */
	public String getLastCommodityCode() {
		// Scoped per user and market, and "" when nothing has been stored.
		return sharedPreferences.getString(userID + "_" + marketID
				+ "lastCommodityCode", "");
	}

	/**
	 * 设置最后一次选中的商品编号
	 * 
	 * @param lastCommodityCode
	 */
	public void setLastCommodityCode(String lastCommodityCode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userID + "_" + marketID + "lastCommodityCode",
				lastCommodityCode);
		editor.commit(); // 提交修改
	}

	/**
	 * 获得最后一次选中的市场信息
	 * 
	 * @return
	 */
	public String getLastMarketName() {
		// A global key, not scoped by user or market, so it is the same for whoever logs in.
		return sharedPreferences.getString("q_lastMarketName", "");
	}

	/**
	 * 设置最后一次选中的市场信息
	 * 
	 * @param lastMarketName
	 */
	public void setLastMarketName(String lastMarketName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("q_lastMarketName", lastMarketName);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取上次最后的用户
	 * 
	 * @return
	 */
	public String getLastUser() {
		// Global as well, so the value remains available whichever user and market the prefixed
		// keys currently point at.
		return sharedPreferences.getString("q_lastUser", "");
	}

	/**
	 * 设置上次最后的用户
	 * 
	 * @param lastUser
	 */
	public void setLastUser(String lastUser) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("q_lastUser", lastUser);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取委托最后一次选择的商品ID
	 * 
	 * @return
	 */
	public String getOrderLastCommodity() {
		// The stored key ends in orderLastCommodityID, so these two accessors must stay paired to
		// hit the same entry.
		return sharedPreferences.getString(userID + "_" + marketID
				+ "orderLastCommodityID", "");
	}

	/**
	 * 设置委托最后一次选中的商品ID
	 * 
	 * @param getOrderLastCommodity
	 */
	public void setOrderLastCommodity(String getOrderLastCommodity) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userID + "_" + marketID + "orderLastCommodityID",
				getOrderLastCommodity);
		editor.commit(); // 提交修改
	}

	/**
	 * 设置委托界面展示模式
	 * 
	 * @param showMode
	 */
	public void setShowMode(int showMode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(userID + "_" + marketID + "showMode", showMode);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取委托界面展示模式
	 * 
	 * @return 展示模式，默认0
	 */
	public int getShowMode() {
		// Returns 0 when no mode has been stored for this user and market.
		return sharedPreferences.getInt(userID + "_" + marketID + "showMode", 0);
	}

	/**
	 * 设置自选股
	 * 
	 * @param s
	 */
	public void setOptionalString(String s) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored under the prefixed key, e.g. "u1_3optional", so each user and market has its own
		// list.
		editor.putString(userID + "_" + marketID + "optional", s);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取自选股
	 * 
	 * @return
	 */
	public String getOptionalString() {
		return sharedPreferences.getString(userID + "_" + marketID +"optional", "");
	}
}
