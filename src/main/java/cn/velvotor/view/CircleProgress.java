/*
 * A dialog themed with circleDialogStyle and laid out from circle_dialog, whose hint text
 * setMessage replaces.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.velvotor.R;

public class CircleProgress extends Dialog{
	private TextView hint;

	public CircleProgress(Context context){
		super(context, R.style.circleDialogStyle);
		setContentView(R.layout.circle_dialog);
		hint = (TextView) findViewById(R.id.progress_tv);
	}
	
	public void setMessage(String str){
		hint.setText(str);
	}
}
