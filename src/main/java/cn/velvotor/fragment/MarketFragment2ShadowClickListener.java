/*
 * Click handler that reports the tap to NBSEventTrace and hides MarketFragment2's tv_shadow view;
 * GONE also removes it from the layout.
 */
package cn.velvotor.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class MarketFragment2ShadowClickListener implements View.OnClickListener {
    final MarketFragment2 fragment;

    MarketFragment2ShadowClickListener(MarketFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        fragment.tv_shadow.setVisibility(View.GONE);
    }
}
