/*
 * Records how long a page was shown when a session segment ends, updating shared preferences under
 * the same mutex as the session start and flush threads. It appends [pageName, durationMs] to the
 * stored activities array, adds the time to the running total and stores the end time that
 * SessionInitThread compares against its timeout.
 */
package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.Date;

import org.json.JSONArray;

public class SessionEndThread implements Runnable {

  private String pageName;
  private Context ctx;
  private Object mutex;

  public SessionEndThread(Context ctx, Object mutex, String pageName) {
    this.ctx = ctx;
    this.mutex = mutex;
    this.pageName = pageName;
  }

  @Override
  public void run() {
    synchronized(mutex) {
      SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(ctx);
      try {
  
        JSONArray activities = null;
        String activitiesString = sharedUtil.getString("activities");
        // An empty stored string means no pages yet, so a fresh array is started.
        if(!"".equals(activitiesString)) {
          activities = NBSJSONArrayInstrumentation.init(activitiesString);
        } else {
          activities = new JSONArray();
        }
  
        long startTime = sharedUtil.getLong("start_time");
        long endTime = new Date().getTime();
        // Milliseconds since the start_time set by SessionInitThread; for example start 1000 and
        // end 6000 give an entry ["Home", 5000] and add 5000 to duration.
        long duration = endTime - startTime;
        
        // save page data into local cache
        JSONArray pageInfo = new JSONArray();
        pageInfo.put(pageName);
        pageInfo.put(duration);
        activities.put(pageInfo);
  
        sharedUtil.putLong("duration", sharedUtil.getLong("duration") + duration);
        sharedUtil.putLong("terminate_time", endTime);
        sharedUtil.putString("activities", NBSJSONArrayInstrumentation.toString(activities));
      } catch(Exception e) {
        Logger.w("error when save data into cache.", e);
      }
    }
  }
}
