// Stand-in for the NetworkBench (Tingyun) APM agent's NBSGsonInstrumentation: hands each call on
// to Gson unchanged.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

	public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
