// Stand-in for the WeChat SDK's WXAPIFactory. The WeChat app is not installed on this phone: the
// handle it gives reports WeChat missing and sends nothing. An answer that reaches the app's entry
// screens by intent (extras "_wxapi_command_type", "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr",
// "_wxapi_baseresp_transaction") is handed to the handler's onResp; a payment's answer reads
// "not paid" (-2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** The command type of a WeChat payment's answer. */
	public static final int COMMAND_PAY_BY_WX = 5;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = number(intent, "_wxapi_baseresp_errcode");
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
				if (number(intent, "_wxapi_command_type") == COMMAND_PAY_BY_WX && resp.errCode == 0) {
					resp.errCode = -2;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** An int extra, also when given as text. */
	private static int number(Intent intent, String name) {
		Object value = intent.getExtras().get(name);
		return value instanceof Number ? ((Number) value).intValue()
				: value == null ? 0 : Integer.parseInt(value.toString().trim());
	}
}
