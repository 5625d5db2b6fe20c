/*
 * Decides on app start or resume whether to continue the current session or begin a new one, based
 * on the gap since terminate_time. A new session closes the old sid into a terminate record built
 * from its stored activities and duration. It then creates a new sid and launch record, rewrites
 * the client and current session cache files, and hands both records to a LogFlushThread. In both
 * cases start_time is reset so SessionEndThread can measure the next page.
 */
package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.DeviceUtil;
import com.briralix.analytics.util.FileUtil;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Date;

import org.json.JSONObject;

public class SessionInitThread implements Runnable {

  private Context ctx;
  private long sessionTimeoutSeconds;
  private Object mutex;

  public SessionInitThread(Context ctx, Object mutex, long sessionTimeoutSeconds) {
    this.ctx = ctx;
    this.mutex = mutex;
    this.sessionTimeoutSeconds = sessionTimeoutSeconds;
  }

  @Override
  public void run() {
    SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(ctx);

    JSONObject terminate = null;
    JSONObject launch = null;
    
    try {
      synchronized (mutex) {
      long currentTime = new Date().getTime();
      String sid = sharedUtil.getString("sid");
      long terminateTime = sharedUtil.getLong("terminate_time");

      // start new session
      if(currentTime - terminateTime > sessionTimeoutSeconds*1000) {

        // in case it is the first time to launch app
        if(!"".equals(sid)) {
          // These values are removed so the new session's totals start over; activities is stored
          // as a string, not parsed back into an array.
          String activities = sharedUtil.getStringAndRemove("activities");
          long duration = sharedUtil.getLongAndRemove("duration");
  
          terminate = new JSONObject();
          terminate.put("sid", sid);
          terminate.put("activities", activities);
          terminate.put("duration", duration);
          terminate.put("time", terminateTime);
        }

        sid = StringUtil.uuid();
        sharedUtil.putString("sid", sid);

        launch = new JSONObject();
        launch.put("sid", sid);
        launch.put("time", currentTime);

        String newUser = sharedUtil.getString("new_user");
        // After the first launch the flag is stored, so later launch records omit new_user.
        if("".equals(newUser)) {
          launch.put("new_user", 1);
          sharedUtil.putString("new_user", "1");
        } 

        // save client info
        FileUtil.writeLine(ctx, "client.agent_state.com.briralix.analytics", NBSJSONObjectInstrumentation.toString(DeviceUtil.getClientInfo(ctx)), false);

        // save user session info
        JSONObject sessionInfo = DeviceUtil.getSessionInfo(ctx);

        JSONObject session = new JSONObject();
        session.put(sid, sessionInfo);

        FileUtil.writeLine(ctx, "current.session.agent_state.com.briralix.analytics", NBSJSONObjectInstrumentation.toString(session), false);

        // The flush runs on its own thread and waits for the mutex. This run() holds that mutex
        // until the session decision is stored.
        new Thread(new LogFlushThread(ctx, mutex, launch, terminate)).start();

        Logger.i("start new session: " + sid);

      } else {
        Logger.i("extend current session: " + sid);
      }

      sharedUtil.putLong("start_time", currentTime);
      }
    } catch(Exception e) {
      Logger.w("error", e);
    }

  }

}
