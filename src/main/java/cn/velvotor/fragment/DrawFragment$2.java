package cn.velvotor.fragment;

import android.view.View;

import java.util.TimerTask;

class DrawFragment$2 extends TimerTask {
    final DrawFragment fragment;

    DrawFragment$2(DrawFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void run() {
        //定时器
        if (fragment.mDrawNextContainer.getVisibility() == View.VISIBLE) {
            // TimerTask runs on a background thread, so the view update is posted to the UI
            // thread.
            fragment.getActivity().runOnUiThread(new DrawFragment$2$1(this));
        }
    }


}
