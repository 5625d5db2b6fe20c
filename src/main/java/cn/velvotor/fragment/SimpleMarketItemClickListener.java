/*
 * Opens ShopDetailActivity for a tapped grid item, passing both its product_id and the whole
 * Product taken from the fragment's mDatas at that position.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.model.Product;

import java.io.Serializable;

class SimpleMarketItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleMarketFragment fragment;

    SimpleMarketItemClickListener(SimpleMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.getActivity(), ShopDetailActivity.class);
        // position indexes mDatas directly, so the grid's items must be in the same order as
        // mDatas.
        intent.putExtra("KEY_PRODUCT_ID", this.fragment.mDatas.get(position).product_id);
        // The cast selects the Serializable overload of putExtra, and it throws ClassCastException
        // if the element does not implement Serializable.
        intent.putExtra("KEY_PRODUCT", (Serializable) this.fragment.mDatas.get(position));
        this.fragment.startActivity(intent);
    }
}
