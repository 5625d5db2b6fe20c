/*
 * Pages the market list: pull-down reloads from offset 0, and pull-up requests from the number of
 * products already in mProducts. In both directions refreshCode picks the source: 0 loads by the
 * shared static type_id, 1 by category_id, and 2 reruns getFilterProducts with the stored name and
 * bounds. Any other refreshCode makes no request.
 */
package cn.velvotor.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MarketFragment2RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MarketFragment2 fragment;

    MarketFragment2RefreshListener(MarketFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        switch (fragment.refreshCode) {
            case 0:
                // Pull-down reloads from the start, so the offset is always 0.
                fragment.initData(0, MarketFragment2.type_id);
                break;

            case 1:
                fragment.initData(0, fragment.category_id);
                break;
            case 2:
                // The offset is built as a string, so 0 becomes "0", and "20" goes as the last
                // argument.
                fragment.getFilterProducts(fragment.name, fragment.low_p, fragment.high_p, fragment.low_po, fragment.high_po, 0 + "", "20");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-up uses the same sources as pull-down, but its offset is the loaded count.
        switch (fragment.refreshCode) {
            case 0:
                // Both branches of the ternary give the current size, so with 40 products loaded
                // the next request starts at offset 40.
                fragment.initData(fragment.mProducts.size() == 0 ? 0 : fragment.mProducts.size(), MarketFragment2.type_id);
                break;

            case 1:
                fragment.initData(fragment.mProducts.size() == 0 ? 0 : fragment.mProducts.size(), fragment.category_id);
                break;
            case 2:
                // The loaded count is turned into a string, so 40 products gives the offset "40".
                fragment.getFilterProducts(fragment.name, fragment.low_p, fragment.high_p, fragment.low_po, fragment.high_po, (fragment.mProducts.size() == 0 ? 0 : fragment.mProducts.size()) + "", "20");
                break;
            default:
                break;
        }
    }
}
