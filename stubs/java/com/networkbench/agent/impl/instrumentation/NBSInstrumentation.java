// Stand-in for the NetworkBench (Tingyun) APM agent's NBSInstrumentation: runs the request on the
// given client unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class NBSInstrumentation {

	public static HttpResponse execute(HttpClient client, HttpUriRequest request)
			throws IOException {
		return client.execute(request);
	}
}
