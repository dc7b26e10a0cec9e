/*
 * Holds static lookup lists of id-label pairs for trade spinners and builds commodity pickers from
 * MemoryData's commodity map. init must run with a Context before the lists or the "all" label are
 * used, because they stay null until then. getCommodityItemList formats each commodity as
 * name(id), and getCommodityIDByName parses that label back. The getValueByID overloads map a
 * numeric or letter code to its label.
 */
package gnnt.MEBS.reactm6.util;

import android.content.Context;

import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.SpinnerItem;
import gnnt.MEBS.reactm6.VO.StateItem;
import gnnt.MEBS.reactm6.VO.StateItemString;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SpinnerUtil {

	public static List<StateItem> BS_STATELIST;
	public static List<StateItem> SETTLE_BASIS;
	public static List<StateItem> ORDERSTATUE;
	public static List<StateItem> ORDERCATEGORY;
	public static List<StateItem> TRADECATEGORY;
	public static List<StateItemString> USERSTATE;

	/**
	 * A localized label for the catch-all entry that getCommodityItemList and addAllItem add.
	 */
	private static String all;

	/**
	 * Each call rebuilds every list, replacing the previous instances.
	 */
	public static void init(Context context) {
		all = context.getString(R.string.rm6_all);
		BS_STATELIST = new ArrayList<StateItem>();
		BS_STATELIST.add(new StateItem(1, context.getString(R.string.rm6_buy)));
		BS_STATELIST
				.add(new StateItem(2, context.getString(R.string.rm6_sell)));

		// Keyed by single-letter codes instead of numbers, so these entries are looked up through
		// the String overload of getValueByID.
		USERSTATE = new ArrayList<StateItemString>();
		USERSTATE.add(new StateItemString("U", context
				.getString(R.string.rm6_firmStateU)));
		USERSTATE.add(new StateItemString("N", context
				.getString(R.string.rm6_firmStateN)));
		USERSTATE.add(new StateItemString("F", context
				.getString(R.string.rm6_firmStateF)));
		USERSTATE.add(new StateItemString("D", context
				.getString(R.string.rm6_firmStateD)));
		USERSTATE.add(new StateItemString("C", context
				.getString(R.string.rm6_firmStateC)));

		SETTLE_BASIS = new ArrayList<StateItem>();
		SETTLE_BASIS
				.add(new StateItem(1, context.getString(R.string.rm6_open)));
		SETTLE_BASIS.add(new StateItem(2, context
				.getString(R.string.rm6_close)));

		ORDERSTATUE = new ArrayList<StateItem>();
		ORDERSTATUE.add(new StateItem(1, context
				.getString(R.string.rm6_orderStatue1)));
		ORDERSTATUE.add(new StateItem(2, context
				.getString(R.string.rm6_orderStatue2)));
		ORDERSTATUE.add(new StateItem(3, context
				.getString(R.string.rm6_orderStatue3)));
		ORDERSTATUE.add(new StateItem(4, context
				.getString(R.string.rm6_orderStatue4)));
		ORDERSTATUE.add(new StateItem(5, context
				.getString(R.string.rm6_orderStatue5)));

		ORDERCATEGORY = new ArrayList<StateItem>();
		ORDERCATEGORY.add(new StateItem(1, context
				.getString(R.string.rm6_orderCategory1)));
		ORDERCATEGORY.add(new StateItem(2, context
				.getString(R.string.rm6_orderCategory2)));

		TRADECATEGORY = new ArrayList<StateItem>();
		TRADECATEGORY.add(new StateItem(1, context
				.getString(R.string.rm6_tradeCategory1)));
		TRADECATEGORY.add(new StateItem(2, context
				.getString(R.string.rm6_tradeCategory1)));
		TRADECATEGORY.add(new StateItem(3, context
				.getString(R.string.rm6_tradeCategory2)));
		TRADECATEGORY.add(new StateItem(4, context
				.getString(R.string.rm6_tradeCategory3)));
		TRADECATEGORY.add(new StateItem(5, context
				.getString(R.string.rm6_tradeCategory4)));
	}

	public static List<SpinnerItem> getCommodityItemList(boolean addAll) {
		LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> commodityMap = MemoryData
				.getInstance().getCommodityMap();
		List<SpinnerItem> arrayList = new ArrayList<SpinnerItem>();
		if (addAll) {
			// The catch-all entry uses the four-letter string "null" as its key, not a null
			// reference.
			arrayList.add(new SpinnerItem("null", all));
		}
		for (String key : commodityMap.keySet()) {
			CommodityQueryRepVO.M_CommodityInfo value = commodityMap.get(key);
			// Keys come from the map and labels take the form name(id), e.g. "Gold(AU01)".
			arrayList.add(new SpinnerItem(key, value.getCommodityName() + "(" + value.getCommodityID() + ")"));
		}
		// 排序
		Collections.sort(arrayList);
		return arrayList;
	}

	/**
	 * 根据商品ID获取商品名称
	 * 
	 * @param id
	 * @return
	 */
	public static String getCommodityNameByID(String id) {
		LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> commodityMap = MemoryData
				.getInstance().getCommodityMap();
		// An id missing from the map yields an empty string instead of null.
		CommodityQueryRepVO.M_CommodityInfo value = commodityMap.get(id);
		if (value == null) {
			return "";
		} else {
			return value.getCommodityName();
		}
	}
	
	/**
	 * 根据商品名称获取商品ID
	 * 
	 * @param name
	 * @return
	 */
	public static String getCommodityIDByName(String name) {
		String commodityID = "";
		// Built without the catch-all entry, so every label has a "(" to cut at.
		List<SpinnerItem> arrayList = getCommodityItemList(false);
		for (int i = 0; i < arrayList.size(); i++) {
			SpinnerItem spinnerItem = arrayList.get(i);
			// Cuts at the last "(", so "Gold(A)(AU01)" gives "Gold(A)". The first exact match
			// wins, and "" is returned when nothing matches.
			String commodityName = (String) spinnerItem.getValue().subSequence(0,spinnerItem.getValue().lastIndexOf("("));
			if(commodityName.equals(name)){
				commodityID = spinnerItem.getKey();
				break;
			}
		}
		return commodityID;
	}

	/**
	 * Returns a new list that starts with id -1 and the "all" label, leaving input unchanged.
	 */
	public static List<StateItem> addAllItem(List<StateItem> input) {
		List<StateItem> arrayList = new ArrayList<StateItem>();
		arrayList.add(new StateItem(-1, all));
		arrayList.addAll(input);
		return arrayList;
	}

	/**
	 * A linear scan that returns the first label whose id matches, or "" when none does, e.g. id 2
	 * in BS_STATELIST gives the rm6_sell string.
	 */
	public static String getValueByID(List<StateItem> input, int id) {
		for (int i = 0; i < input.size(); i++) {
			StateItem item = input.get(i);
			if (item.getID() == id) {
				return item.getValue();
			}
		}
		return "";
	}

	/**
	 * The same scan for letter codes, compared with equals, e.g. "N" in USERSTATE gives the
	 * rm6_firmStateN string.
	 */
	public static String getValueByID(List<StateItemString> input, String id) {
		for (int i = 0; i < input.size(); i++) {
			StateItemString item = input.get(i);
			if (item.getId().equals(id)) {
				return item.getValue();
			}
		}
		return "";
	}
}
