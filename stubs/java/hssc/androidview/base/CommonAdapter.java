// Stand-in for hssc.androidview.base.CommonAdapter (an outside adapter library no Maven registry
// serves): a list adapter over a List<T>; subclasses build each row in setView, using the
// inflater, findView and setDrawable helpers.
package hssc.androidview.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public CommonAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setView(position, convertView, parent);
    }

    /** Builds (or rebinds the recycled convertView for) the row at position. */
    public abstract View setView(int position, View convertView, ViewGroup parent);

    protected View findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Puts a drawable beside the text of a TextView: side 0 left, 1 top, 2 right, 3 bottom (the
     * order of TextView.setCompoundDrawables). A drawable id of 0 clears them.
     */
    protected void setDrawable(TextView textView, int drawableId, int side) {
        if (drawableId == 0) {
            textView.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
                side == 2 ? drawable : null, side == 3 ? drawable : null);
    }
}
