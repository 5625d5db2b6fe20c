// Stand-in for hssc.androidview.views.GridviewForScroll (an outside view library no Maven registry
// serves): a GridView that measures itself at the full height of all its rows, so it can sit
// inside a ScrollView without scrolling on its own.
package hssc.androidview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridviewForScroll extends GridView {

    public GridviewForScroll(Context context) {
        super(context);
    }

    public GridviewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridviewForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size lets the grid measure every row instead of a scrolling window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
