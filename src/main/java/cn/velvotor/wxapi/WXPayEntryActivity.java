/*
 * Shows the outcome of a WeChat Pay request. On creation and on each new intent it passes the
 * intent to the WeChat API, which calls back onResp, and the response errCode there picks the
 * status text.
 */
package cn.velvotor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI api;

	private TextView tvStatus;

	private static final int RESULT_CODE_SUCCESS = 0;
	private static final int RESULT_CODE_FAIL = -1;
	private static final int RESULT_CODE_NOT_PAY = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payresult);

		tvStatus=(TextView) findViewById(R.id.tv_notify_status);
		initTitle("微信支付结果");
		initLeftBack();

		// Created before handleIntent; onNewIntent reuses this instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0, -1 and -2 change the text; any other code leaves the status as it was.
		if(resp.errCode==RESULT_CODE_SUCCESS){

			tvStatus.setText("已支付成功");
		}else if(resp.errCode==RESULT_CODE_FAIL){
			tvStatus.setText("支付失败") ;
		}else if(resp.errCode==RESULT_CODE_NOT_PAY){
			tvStatus.setText("未支付");
		}
	}
	public void back(View view) {
		finish();
	}
}
