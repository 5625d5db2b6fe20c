/*
 * A RelativeLayout with no behaviour of its own. Its constructors only pass through for code and
 * XML inflation.
 */
package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LogisticsWidget extends RelativeLayout {

	public LogisticsWidget(Context context) {
		super(context);
		
	}
	
	public LogisticsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
}
