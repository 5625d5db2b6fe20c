/*
 * Click handler that reports the tap to NBSEventTrace and then asks MarketFragment2 to show its
 * pop-up view anchored at the fragment's title bar.
 */
package cn.velvotor.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class MarketFragment2PopviewClickListener implements View.OnClickListener {
    final MarketFragment2 fragment;

    MarketFragment2PopviewClickListener(MarketFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        fragment.showPopview(fragment.titlebar);
    }
}
