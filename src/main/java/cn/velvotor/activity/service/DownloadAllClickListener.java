/*
 * Handles the download-all click: after a tracing hook records the click, it calls downloadAll on
 * the adapter of the activity held by the given SortAppsTask.
 */
package cn.velvotor.activity.service;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class DownloadAllClickListener implements View.OnClickListener {
    final SortAppsTask sortTask;

    DownloadAllClickListener(SortAppsTask o) {
        this.sortTask = o;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

        sortTask.activity.downloadListAdapter.downloadAll();
    }
}
