/*
 * A text label with a small circular count badge, built by inflating the circletext layout into
 * this RelativeLayout. initView finds the text and the badge, applies the defaults (a red badge,
 * hidden), then lets XML attributes override them. setNum later shows the badge with a count or
 * hides it.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.R;

public class CirclePicTextView extends RelativeLayout {
    private CircleText circleText;

    private TextView tvText;

    public CirclePicTextView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout; with the one-argument constructor tvText and
     * circleText stay null.
     */
    public CirclePicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public void initView(Context context, AttributeSet attrs) {

        View.inflate(context, R.layout.circletext, this);
        tvText = (TextView) findViewById(R.id.tv_text);
        circleText = (CircleText) findViewById(R.id.circle_pic);

        defaultConfig();
        readAttributes(context, attrs);
    }


    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.circledemo);

        // Attributes are matched by their styleable index: 0 text, 1 text size, 2 text color, 3
        // badge visibility, 4 badge color.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attar = ta.getIndex(i);
            switch (attar) {
                case 0:
                    tvText.setText(ta.getString(attar));
                    break;
                case 1:
                    // The integer is passed to setTextSize, which treats it as sp; 15 is the
                    // fallback.
                    tvText.setTextSize(ta.getInteger(attar, 15));
                    break;
                case 2:
                    tvText.setTextColor(ta.getColor(attar, Color.BLUE));
                    break;
                case 3:
                    boolean isVisible = ta.getBoolean(attar, false);
                    if (isVisible) {
                        circleText.setVisibility(View.VISIBLE);
                    } else {
                        circleText.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    circleText.setBackgroundColor(ta.getColor(attar, Color.RED));
                    break;

            }
        }
        ta.recycle();
    }


    public void defaultConfig() {
        circleText.setBackgroundColor(Color.RED);
        circleText.setVisibility(View.GONE);
    }

    /**
     * Negative counts change nothing, so the badge keeps its current state.
     */
    public void setNum(int num) {
        if (num > 0) {
            circleText.setVisibility(View.VISIBLE);
            circleText.setNotifiText(num);
        } else if(num == 0) {
            circleText.setVisibility(View.GONE);
        }

    }

    public void setCirTextColor(int color) {
        circleText.setBackgroundColor(color);
    }

    public void setInfo(String text) {
        tvText.setText(text);
    }

}
