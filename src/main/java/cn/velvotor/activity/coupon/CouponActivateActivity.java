/*
 * Lets the user type a coupon code and submit it for activation. onCreate loads the layout, wires
 * the button and records a tracking event. The click listener sends the trimmed code through
 * CouponConnectionManager.activeCoupon. On success it returns RESULT_OK and closes; on failure it
 * stays open and shows a toast.
 */
package cn.velvotor.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CouponConnectionManager;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.TrackUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class CouponActivateActivity extends BaseActivity {
	
	private EditText mCouponInput;
	private Button mBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activate);
		init();
		initViews();
		TrackUtil.trackEvent("acct", "acct_activatecoupon");
	}
	private void init() {
	}
	
	private void initViews() {
		mCouponInput = (EditText) findViewById(R.id.coupon_activate_edit);
		mBtn = (Button) findViewById(R.id.coupon_activate_btn);
		mBtn.setOnClickListener(mOnclClickListener);
	}
	
	private View.OnClickListener mOnclClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Surrounding whitespace is trimmed first, so input of only spaces counts as empty and
			// no request is sent.
			String code = mCouponInput.getText().toString().trim();
			if (StrUtils.isEmpty(code)) {
				Toast.makeText(CouponActivateActivity.this, R.string.coupon_activate_empty_warnning, Toast.LENGTH_SHORT).show();
			} else {
				// Called before the request is started, on the button that was clicked.
				disableViewForSeconds(v);
				CouponConnectionManager.activeCoupon(code, new BlinqConnectionManager.HttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject obj) {
						Toast.makeText(CouponActivateActivity.this, R.string.coupon_activate_success, Toast.LENGTH_SHORT).show();
						// RESULT_OK lets the launching screen see in onActivityResult that a
						// coupon was activated.
						setResult(RESULT_OK);
						finish();
					}
					@Override
					public void onException(ConnectionException exc) {
						// The server's own message is shown when the exception carries one;
						// otherwise the generic failure string is used.
						Toast.makeText(CouponActivateActivity.this, exc.getServerMessage()!=null?exc.getServerMessage():getString(R.string.coupon_activate_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
}
