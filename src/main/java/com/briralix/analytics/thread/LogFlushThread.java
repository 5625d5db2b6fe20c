/*
 * Merges every cached analytics record, plus an optional launch and terminate record, into one
 * request and posts it to the server. run() holds the shared mutex for the whole flush, so it
 * cannot interleave with the session threads that lock the same object. Each cached line is a JSON
 * object. Its known keys (event, error, launch, terminate and the game event names) are gathered
 * into arrays under the same key in the body. Client and session data come from their own cache
 * files and are attached. A successful post deletes the consumed caches; a failed one keeps them
 * and re-appends the launch, terminate and current session so a later flush resends them.
 */
package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.FileUtil;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.RequestUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogFlushThread implements Runnable {

  /**
   * Game event keys recognised in cached lines; a key outside this set and the four fixed ones is
   * not copied into the body. The set's iteration order does not matter because results go into
   * JSON objects keyed by name.
   */
  private static Set<String> gameEvents = new HashSet<String>();

  static {
    gameEvents.add("level_up");
    gameEvents.add("charge_request");
    gameEvents.add("charge_success");
    gameEvents.add("vc_reward");
    gameEvents.add("purchase");
    gameEvents.add("item_use");
    gameEvents.add("mission_start");
    gameEvents.add("mission_success");
    gameEvents.add("mission_failed");
  }

  private Context ctx;
  /**
   * Lock shared with the session threads; every cache read and write in run() happens while
   * holding it.
   */
  private Object mutex;
  private JSONObject launch;
  private JSONObject terminate;

  public LogFlushThread(Context ctx, Object mutex) {
    this.ctx = ctx;
    this.mutex = mutex;
  }

  /**
   * launch and terminate are optional. When non-null they are added after the cached records and,
   * if the post fails, written back to the event cache.
   */
  public LogFlushThread(Context ctx, Object mutex, JSONObject launch, JSONObject terminate) {
    this.ctx = ctx;
    this.mutex = mutex;

    if(launch != null) {
      this.launch = launch;
    }

    if(terminate != null) {
      this.terminate = terminate;
    }
  }

  @Override
  public void run() {
    synchronized(mutex) {
      try {
        JSONArray launches = new JSONArray();
        JSONArray terminates = new JSONArray();
        JSONArray events = new JSONArray();
        JSONArray errors = new JSONArray();

        Map<String, JSONArray> gameDatas = new HashMap<String, JSONArray>();

        List<String> dataList = FileUtil.readLine(ctx, "agent_state.com.briralix.analytics");

        JSONObject data = null;
        // One line may carry several keys; for example a line {"event":x,"error":y} adds x to
        // events and y to errors.
        for(String d: dataList) {

          data = NBSJSONObjectInstrumentation.init(d);

          if(data.has("event")) {
            events.put(data.get("event"));
          }

          if(data.has("error")) {
            errors.put(data.get("error"));
          }

          if(data.has("terminate")) {
            terminates.put(data.get("terminate"));
          }

          if(data.has("launch")) {
            launches.put(data.get("launch"));
          }

          for(String gameEvent: gameEvents) {
            if(data.has(gameEvent)) {
              // Arrays are created lazily, so gameDatas only holds keys that appeared in at least
              // one line.
              if(!gameDatas.containsKey(gameEvent)) {
                gameDatas.put(gameEvent, new JSONArray());
              }

              gameDatas.get(gameEvent).put(data.get(gameEvent));
            }
          }

        }

        // The constructor's records go after the cached ones, so a record re-appended by an
        // earlier failed flush is sent before the new one.
        if(terminate != null) {
          terminates.put(terminate);
        }
        if(launch != null) {
          launches.put(launch);
        }

        // prepare log data for send to server
        JSONObject body = new JSONObject();
        if(events.length() > 0) {
          body.put("event", events);
        }

        if(errors.length() > 0) {
          body.put("error", errors);
        }

        if(launches.length() > 0) {
          body.put("launch", launches);
        }

        if(terminates.length() > 0) {
          body.put("terminate", terminates);
        }

        for(String gameEvent: gameEvents) {
          if(gameDatas.containsKey(gameEvent) && gameDatas.get(gameEvent).length() > 0) {
            body.put(gameEvent, gameDatas.get(gameEvent));
          }
        }

        // make sure there is some data to send
        if(body.length() == 0) {
          // With nothing collected, the method returns before reading the client or session caches
          // and without posting.
          Logger.w("no cache to flush.");
          return;
        }

        // load client info
        List<String> clientList = FileUtil.readLine(ctx, "client.agent_state.com.briralix.analytics");
        // Only the first line of the client cache is used; SessionInitThread rewrites that file as
        // a single line on each new session. If the list is empty, get(0) throws and the catch
        // logs it, so nothing is sent.
        JSONObject client = NBSJSONObjectInstrumentation.init(clientList.get(0));

        // load session info
        JSONObject sessions = new JSONObject();
        // Sessions kept from past failed flushes are merged by sid; the current session file is
        // read afterwards, so its entry replaces an older one with the same sid.
        List<String> sessionList = FileUtil.readLine(ctx, "session.agent_state.com.briralix.analytics");
        for(String sessionString: sessionList) {
          JSONObject sessionObject = NBSJSONObjectInstrumentation.init(sessionString);

          Iterator<String> it = sessionObject.keys();
          String sid = null;
          while(it.hasNext()) {
            sid = it.next();
            sessions.put(sid, sessionObject.get(sid));
          }
        }
        // If the current session file has several lines, currentSession ends as the last one, and
        // only that one is written back on failure.
        JSONObject currentSession = null;
        sessionList = FileUtil.readLine(ctx, "current.session.agent_state.com.briralix.analytics");
        for(String sessionString: sessionList) {
          currentSession = NBSJSONObjectInstrumentation.init(sessionString);
          Iterator<String> it = currentSession.keys();
          String sid = null;
          while(it.hasNext()) {
            sid = it.next();
            sessions.put(sid, currentSession.get(sid));
          }
        }

        JSONObject log = new JSONObject();
        log.put("body", body);
        log.put("session_info", sessions);
        log.put("client_info", client);

        // On success the event cache and the session cache are deleted; the client and current
        // session files are not deleted here.
        if(RequestUtil.doPost(Constants.SERVER_URL, log)) {
          FileUtil.removeFile(ctx, "agent_state.com.briralix.analytics");
          FileUtil.removeFile(ctx, "session_info");
          FileUtil.removeFile(ctx, "session.agent_state.com.briralix.analytics");
        } else {
          // The event cache was not removed, so its lines stay. Only the constructor's launch and
          // terminate, which exist only in memory, are appended so they are resent next time.
          if(launch != null) {
            JSONObject launchObject = new JSONObject();
            launchObject.put("launch", launch);
            FileUtil.writeLine(ctx, "agent_state.com.briralix.analytics", NBSJSONObjectInstrumentation.toString(launchObject), true);
          }

          if(terminate != null) {
            JSONObject terminateObject = new JSONObject();
            terminateObject.put("terminate", terminate);
            FileUtil.writeLine(ctx, "agent_state.com.briralix.analytics", NBSJSONObjectInstrumentation.toString(terminateObject), true);
          }

          // Appending the current session to the session cache keeps its info for the next flush,
          // which may run after a new current session has been written.
          if(currentSession != null) {
            FileUtil.writeLine(ctx, "session.agent_state.com.briralix.analytics", NBSJSONObjectInstrumentation.toString(currentSession), true);
          }
        }

      }catch(Exception e) {
        Logger.e("error while flush log:", e);
      }
    }
  }
}
