/*
 * Lucky-draw requests: listing draws, playing one, reading play history in two filter forms,
 * confirming a prize and fetching one history entry. Each method builds its parameters and sends
 * them via the inherited get or post helper.
 */
package cn.velvotor.connection;

import cn.velvotor.model.DrawHistory;
import cn.velvotor.model.DrawItem;
import cn.velvotor.model.VO.DrawHistoryVO;

import com.loopj.android.http.RequestParams;

public class DrawerConnectionManager extends BlinqConnectionManager {

	public static void getLuckyDrawList(final GsonHttpResponseHandler<DrawItem> handler) {
		get("luckydraws", null, handler);
	}
	
	public static void playLuckyDraw(int lucky_draw_id, int store_id, Boolean spend_point, final HttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		rp.put("store_id", String.valueOf(store_id));
		rp.put("lucky_draw_id", String.valueOf(lucky_draw_id));
		// A null Boolean is sent as the text "null"; otherwise the value is "true" or "false".
		rp.put("spend_point",String.valueOf(spend_point));
		post("luckydraw/play", rp, handler);
	}

	/**
	 * This form pages 20 rows at a time from offset and always sends filter_get_prize=1 and order
	 * DESC. It adds filter_has_receive only for values of 0 or above, so a negative value such as
	 * -1 leaves it off.
	 */
	public static void getLuckyDrawHistory(int filter_has_receive, int offset, final GsonHttpResponseHandler<DrawHistoryVO> handler) {
		RequestParams rp = new RequestParams();
		rp.put("limit", String.valueOf(20));
		rp.put("filter_get_prize", String.valueOf(1));
		rp.put("start", String.valueOf(offset));
		
		if (filter_has_receive >= 0 ) {
			rp.put("filter_has_receive", String.valueOf(filter_has_receive));
		}
		rp.put("order", "DESC");
		get("luckydraw/history", rp, handler);
	}

	/**
	 * This overload lets the caller pick the page size. It always sends filter_receive, as "1"
	 * when isReceive is true and "0" otherwise, instead of filter_has_receive.
	 */
	public static void getLuckyDrawHistory(int offset, int limit ,  boolean isReceive, final GsonHttpResponseHandler<DrawHistoryVO> handler) {
		RequestParams rp = new RequestParams();
		rp.put("limit", String.valueOf(limit));
		rp.put("start", String.valueOf(offset));
		rp.put("filter_get_prize", String.valueOf(1));
		rp.put("order", "DESC");
		if (isReceive)
			rp.put("filter_receive", "1");
		else
			rp.put("filter_receive", "0");
		get("luckydraw/history", rp, handler);
	}

	public static void confirmLuckyDraw(int lucky_draw_history_id, int store_id, String comment, final HttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		rp.put("lucky_draw_history_id", String.valueOf(lucky_draw_history_id));
		// A store id of -1 or lower leaves store_id off; 0 is still sent.
		if (store_id>-1){
		    rp.put("store_id", String.valueOf(store_id));
		}
		rp.put("comment", comment);
		post("luckydraw/confirm", rp, handler);
	}

	public static void getLuckyDrawDetail(int history_id, final GsonHttpResponseHandler<DrawHistory> handler) {
		get("luckydraw/history/"+history_id, null, handler);
	}
}
