// Stand-in for the NetworkBench (Tingyun) APM agent's NBSJSONArrayInstrumentation: hands each call
// on to org.json unchanged.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}

	public static String toString(JSONArray jsonArray) {
		return jsonArray.toString();
	}
}
