/*
 * Handles taps on the market category control: when the fragment's classifyList has entries it
 * opens the category view anchored at the title bar, otherwise it shows a short toast saying no
 * categories exist.
 */
package cn.velvotor.fragment;

import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class MarketFragment2CategoryClickListener implements View.OnClickListener {
    final MarketFragment2 fragment;

    MarketFragment2CategoryClickListener(MarketFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // A null list and an empty list both take the toast branch.
        if (fragment.classifyList != null && fragment.classifyList.size() > 0) {
            this.fragment.showCategory(fragment.titlebar);
        } else {
            Toast.makeText(this.fragment.getActivity(), "暂无分类", Toast.LENGTH_SHORT).show();
        }
    }
}
