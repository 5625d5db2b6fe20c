/*
 * Click handler that reports the tap to NBSEventTrace and then finishes the activity hosting
 * MarketFragment2, closing the screen.
 */
package cn.velvotor.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class MarketFragment2FinishClickListener implements View.OnClickListener {
    final MarketFragment2 fragment;

    MarketFragment2FinishClickListener(MarketFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        fragment.getActivity().finish();
    }
}
