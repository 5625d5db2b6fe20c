/*
 * Handles a tap by opening ShopDetailActivity2 for the first entry of the fragment's tempList,
 * passing its product_id and, under the key flash_shop_id, its active_id.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.view.View;

import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.model.NewModel.ProductBrief;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class TabsFragmentClickListener implements View.OnClickListener {
    final TabsFragment fragment;

    TabsFragmentClickListener(TabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity2.class);
        // With an empty tempList the intent is built but never started, so the tap does nothing
        // beyond the trace call.
        if (fragment.tempList.size() != 0) {
            intent.putExtra("KEY_PRODUCT_ID", fragment.tempList.get(0).product_id);
            intent.putExtra("flash_shop_id", fragment.tempList.get(0).active_id);
            fragment.startActivity(intent);
        }
    }
}
