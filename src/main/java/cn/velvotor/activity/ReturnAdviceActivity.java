/*
 * Feedback screen: a multi-line text box shows how many of 120 characters remain. Its commit
 * button sends users who are not logged in to LoginActivity; for users who are logged in, it
 * clears the box and shows a thank-you toast.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ReturnAdviceActivity extends BaseActivity {
	TextView commit;
	EditText editText;
	TextView cont;
	TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_advice);

		initLeftBack();
		initTitle("意见反馈");
		commit=(TextView) findViewById(R.id.commit);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A null current user means nobody is logged in, so the login screen opens and the
				// typed text is kept.
				if(BlinqApplication.mCurrentUser==null){
					Intent intent=new Intent(ReturnAdviceActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else {
					editText.setText("");
					Toast.makeText(ReturnAdviceActivity.this, "感谢您的反馈", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		editText=(EditText) findViewById(R.id.advice_edit_text);
		// With single-line mode off and no horizontal scrolling, long text wraps and the box grows
		// from the top down.
		editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setGravity(Gravity.TOP);
		editText.setSingleLine(false);  
		editText.setHorizontallyScrolling(false);  
		cont=(TextView) findViewById(R.id.advice_left_cont);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The remaining count is 120 minus the current length. With 30 characters the
				// label reads the prompt with 90. At 120 or more characters it shows a bare 0, and
				// typing is still allowed.
				if(120-editText.getText().length()<=0){
					cont.setText(String.valueOf(0));
				}
				else {
					cont.setText("还能输入"+String.valueOf(120-editText.getText().length())+"个字");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
}
