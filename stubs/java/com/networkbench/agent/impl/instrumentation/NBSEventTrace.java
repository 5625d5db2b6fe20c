// Stand-in for the NetworkBench (Tingyun) APM agent's NBSEventTrace: the instrumented click and
// touch hooks. No APM agent runs here, so nothing is traced.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

	public static void onClickEvent(View view) {
	}

	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
