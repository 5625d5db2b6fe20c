/*
 * Exception that carries the details of a failed server call: the HTTP status, the server's error
 * code, a message for display, the raw server message and the raw JSON body. Each of these is
 * filled through a setter after construction. setServerCode derives the display message from the
 * code via ErrorMessageUtil and falls back to the raw text it is given.
 */
package cn.velvotor.connection;

import cn.velvotor.utils.ErrorMessageUtil;
import cn.velvotor.utils.StrUtils;

import org.json.JSONObject;

public class ConnectionException extends Exception {
	private static final long serialVersionUID = 5190011454555530599L;
	private int statusCode;
	private String serverCode;
	private String serverMessage;
	private String serverRawMessage;
	private JSONObject rawData;

	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}

	public ConnectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getServerCode() {
		return serverCode;
	}

	/**
	 * raw_message is used only as the display fallback and is not stored in serverRawMessage; that
	 * field needs a separate setServerRawMessage call.
	 */
	public void setServerCode(String code, String raw_message) {
		this.serverCode = code;
		this.serverMessage = ErrorMessageUtil.getErrorDesc(code);// centralized
																// manage error
																// code
		if (StrUtils.isEmpty(this.serverMessage)) {
			serverMessage = raw_message;// fall back to server raw message when
										// there is no defined error in client
		}
	}

	public String getServerRawMessage() {
		return serverRawMessage;
	}

	public void setServerRawMessage(String serverMessage) {
		this.serverRawMessage = serverMessage;
	}

	public String getServerMessage() {
		return this.serverMessage;
	}

	public JSONObject getRawData() {
		return rawData;
	}

	public void setRawData(JSONObject rawData) {
		this.rawData = rawData;
	}

}
