/*
 * Sends a JSON object as a UTF-8 string body in an HTTP POST and reports whether the server
 * answered with status 200.
 */
package com.briralix.analytics.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RequestUtil {
  public static boolean doPost(String url, JSONObject data) {

    HttpClient client = null;
    HttpResponse response;
    String requestData = NBSJSONObjectInstrumentation.toString(data);

    // Any other status, including other 2xx codes, and any exception give false, which
    // LogFlushThread treats as a failed flush and keeps its caches.
    boolean result = false;
    try {
      Logger.i("send log to server " + Constants.SERVER_URL + ":" + NBSJSONObjectInstrumentation.toString(data));

      client = new DefaultHttpClient();

      HttpPost post = new HttpPost(url);
      StringEntity entity = new StringEntity(requestData, "UTF-8");
      post.setEntity(entity);

      response = NBSInstrumentation.execute(client, post);

      int status = response.getStatusLine().getStatusCode();

      if(HttpStatus.SC_OK == status) {
        Logger.i("send log to server success.");
        result = true;
      } else {
        Logger.e("send log to server error with status code: " + status);
        result = false;
      }

    } catch(Exception e) {
      Logger.e("send log to server error: " + e.getMessage(), e);
      result = false;
    } finally {
      // A new client is built per call, so its connection manager is shut down here on every path;
      // client stays null if the failure came before it was created.
      if(client != null) {
        client.getConnectionManager().shutdown();
      }
    }

    return result;
  }
}
