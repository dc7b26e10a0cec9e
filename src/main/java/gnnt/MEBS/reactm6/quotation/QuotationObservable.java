/*
 * Tracks the latest batch of commodity quotes and marks each quote's buy and sell price as up (1),
 * down (-1) or carried over against the quote already held in MemoryData's shared quotation map.
 * changeCurPrice sets the flags, stores each priced quote in that map, swaps in the new list and
 * then notifies Observers, who read the batch back through getCommodityQuotaionList. A null or
 * empty batch changes nothing and sends no notification.
 */
package gnnt.MEBS.reactm6.quotation;

import android.text.TextUtils;

import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class QuotationObservable extends Observable {
	private List<BQuotationResponseVO.CommodityQuotation> mCommodityQuotationList;

	public QuotationObservable() {
		this.mCommodityQuotationList = new ArrayList<BQuotationResponseVO.CommodityQuotation>();
	}

	public List<BQuotationResponseVO.CommodityQuotation>
	getCommodityQuotaionList() {
		return mCommodityQuotationList;
	}

	public void changeCurPrice(List<BQuotationResponseVO.CommodityQuotation> commodityQuotationList) {
		if ((commodityQuotationList != null) && (commodityQuotationList.size() > 0)) {
			HashMap<String, BQuotationResponseVO.CommodityQuotation> quotationMap = MemoryData.getInstance().getQuotationMap();
			for (int i = 0; i < commodityQuotationList.size(); i++) {
				BQuotationResponseVO.CommodityQuotation commodityQuotation = commodityQuotationList.get(i);
				String commodityID = commodityQuotation.getCommodityID();

				// A quote with a zero buy or sell price is neither flagged nor stored in the map,
				// yet it stays in the list that replaces mCommodityQuotationList below.
				if ((commodityQuotation.getBuyPrice() != 0.0) && (commodityQuotation.getSellPrice() != 0.0)) {
					BQuotationResponseVO.CommodityQuotation curQuotationinMemory = quotationMap.get(commodityID);
					// With no earlier quote, or one with an empty ID, there is nothing to compare
					// against, so both flags start at 0.
					if ((curQuotationinMemory != null) && (!TextUtils.isEmpty(curQuotationinMemory.getCommodityID()))) {
						if (commodityQuotation.getBuyPrice() > curQuotationinMemory.getBuyPrice()) {
							commodityQuotation.setBuyPriceFlag(1);
						} else if (commodityQuotation.getBuyPrice() < curQuotationinMemory.getBuyPrice()) {
							commodityQuotation.setBuyPriceFlag(-1);
						} else {
							// An unchanged price keeps the earlier direction: a stored buy of 10.5
							// with flag 1 and an incoming 10.5 gives flag 1, while an incoming
							// 10.4 gives -1.
							commodityQuotation.setBuyPriceFlag(curQuotationinMemory.getBuyPriceFlag());
						}

						if (commodityQuotation.getSellPrice() > curQuotationinMemory.getSellPrice()) {
							commodityQuotation.setSellPriceFlag(1);
						} else if (commodityQuotation.getSellPrice() < curQuotationinMemory.getSellPrice()) {
							commodityQuotation.setSellPriceFlag(-1);
						} else {
							commodityQuotation.setSellPriceFlag(curQuotationinMemory.getSellPriceFlag());
						}
					} else {
						commodityQuotation.setBuyPriceFlag(0);
						commodityQuotation.setSellPriceFlag(0);
					}
					// The new object becomes what the next batch compares against.
					MemoryData.getInstance().getQuotationMap().put(commodityID, commodityQuotation);
				}
			}

			// The caller's list itself is kept, not a copy of it.
			mCommodityQuotationList = commodityQuotationList;

			// Observable.notifyObservers does nothing unless setChanged was called first.
			setChanged();
			notifyObservers();
		}
	}
}
