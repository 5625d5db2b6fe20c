package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.FileUtil;
import com.briralix.analytics.util.Logger;

/**
 * Appends one record line to the log cache, under the shared mutex. LogFlushThread sends and
 * clears the cache.
 */
public class LogWriterThread implements Runnable {

  private Context ctx;
  private Object mutex;
  private String log;

  public LogWriterThread(Context ctx, Object mutex, String log) {
    this.ctx = ctx;
    this.mutex = mutex;
    this.log = log;
  }

  @Override
  public void run() {
    synchronized(mutex) {
      if(!FileUtil.writeLine(ctx, "agent_state.com.briralix.analytics", log, true)) {
        Logger.w("log not cached: " + log);
      }
    }
  }
}
