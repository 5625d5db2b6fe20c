// Stand-in for the Alipay SDK's PayTask: hands a signed order to the Alipay app and waits for its
// answer. No Alipay app or service is reachable here, so every order comes back "not paid"
// (resultStatus 6001, the buyer left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks until the payment ends and returns its answer as
	 * resultStatus={code};memo={text};result={details}. Code 9000 is paid.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
