// Stand-in for com.bigkoo.convenientbanner.holder.Holder (the ConvenientBanner library, not served
// by any Maven registry): makes the view of one banner page and fills it with that page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /** Makes the (empty) view of one page. */
    View createView(Context context);

    /** Shows data, the item at position of the banner's list, in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
