/*
 * Repeats one request on a background thread until the response shows data, trying at most four
 * times with a half-second pause after each miss. hasData decides when to stop and, for holding,
 * holding-detail, order and trade query responses with a non-negative return code and a non-empty
 * list, posts the response to the handler as MESSAGE_REFRESHDATA with the response in obj. Other
 * responses end the loop with no message.
 */
package gnnt.MEBS.reactm6.util;

import android.os.Handler;
import android.os.Message;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.response.HoldingDetailRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.TradeQueryRepVO;

public class RereshDataThread extends Thread {
		public static final int MESSAGE_REFRESHDATA = 101;
		private final int MAX_REQUESTTIMES=4;
		private Handler handler;
		private ReqVO reqVO;
		
		public RereshDataThread(Handler handler, ReqVO requestVO) {
			this.handler = handler;
			reqVO = requestVO;
		}

		@Override
		public void run() {
			// A null request ends the thread with no request and no message.
			if (reqVO == null)
				return;
			RepVO repVO = null;
			boolean isFinish=false;
			// The pause also follows the fourth miss, so a run with no data sleeps four times,
			// about two seconds plus request time.
			for(int index=0;index<MAX_REQUESTTIMES;index++){
				repVO = MemoryData.getInstance().getHttpCommunicate().getResponseVO(reqVO);
				isFinish=hasData(repVO);
				if(isFinish){
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		private void updateUI(RepVO repVO) {
			// The message is queued on the handler's looper thread, so UI work happens there
			// rather than here.
			Message message = handler.obtainMessage();
			message.what = MESSAGE_REFRESHDATA;
			message.obj = repVO;
			handler.sendMessage(message);
		}

		private boolean hasData(RepVO response){
			if(response==null)
				return false;
			if(response instanceof HoldingQueryRepVO){
				HoldingQueryRepVO holdingQueryRepVO=(HoldingQueryRepVO) response;
				if(holdingQueryRepVO.getResult() != null && holdingQueryRepVO.getResult().getRetCode() >= 0){
					// For holding summaries a missing list inside the result list also counts as
					// empty, while the other three types retry only on an existing empty list.
					if(holdingQueryRepVO.getResultList()!=null&&(holdingQueryRepVO.getResultList().getHoldingInfoList()==null||holdingQueryRepVO.getResultList().getHoldingInfoList().size()==0))
						return false;
					updateUI(response);
				}
			}else if(response instanceof HoldingDetailRepVO){
				HoldingDetailRepVO holdingDetailRepVO=(HoldingDetailRepVO) response;
				if(holdingDetailRepVO.getResult() != null && holdingDetailRepVO.getResult().getRetCode() >= 0){
					if(holdingDetailRepVO.getResultList()!=null&&holdingDetailRepVO.getResultList().getHoldingDetailInfoList()!=null&&holdingDetailRepVO.getResultList().getHoldingDetailInfoList().size()==0)
						return false;
					updateUI(response);
				}
			}else if(response instanceof OrderQueryRepVO){
				OrderQueryRepVO orderQueryRepVO=(OrderQueryRepVO) response;
				if(orderQueryRepVO.getResult() != null && orderQueryRepVO.getResult().getRetCode() >= 0){
					if(orderQueryRepVO.getResultList()!=null&&orderQueryRepVO.getResultList().getOderInfoList()!=null&&orderQueryRepVO.getResultList().getOderInfoList().size()==0)
						return false;
					updateUI(response);
				}
			}else if(response instanceof TradeQueryRepVO){
				TradeQueryRepVO tradeQueryRepVO=(TradeQueryRepVO) response;
				if(tradeQueryRepVO.getResult() != null && tradeQueryRepVO.getResult().getRetCode() >= 0){
					if(tradeQueryRepVO.getResultList()!=null&&tradeQueryRepVO.getResultList().getTradeInfoList()!=null&&tradeQueryRepVO.getResultList().getTradeInfoList().size()==0)
						return false;
					updateUI(response);
				}
			}
				
			// Reached for a null result, a negative code or an unrecognized type too, which stops
			// retrying without posting anything.
			return true;
		}

	}
