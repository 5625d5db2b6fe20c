/*
 * Exception for failed connections that can carry the HTTP status, a server code with a message
 * resolved for it, the raw server message and the raw JSON body. Each extra field keeps its
 * default until its setter is called.
 */
package cn.velvotor.connection.http;

import cn.velvotor.utils.ErrorMessageUtil;
import cn.velvotor.utils.StrUtils;

import org.json.JSONObject;

public class ConnectionException extends Exception {

    private static final long serialVersionUID = 5190011454555530599L;


    /**
     * Stays 0 unless setStatusCode is called.
     */
    private int statusCode;

    private String serverCode;
    private String serverRawMessage;
    /**
     * Set only through setServerCode, since it has no setter of its own.
     */
    private String serverMessage;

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
     * The message comes from ErrorMessageUtil.getErrorDesc for the code, and the passed
     * serverMessage is used only when that lookup is empty. Example: a code whose description is
     * empty, passed with "timeout", stores "timeout".
     */
    public void setServerCode(String serverCode, String serverMessage) {
        this.serverCode = serverCode;
        this.serverMessage = ErrorMessageUtil.getErrorDesc(serverCode);
        if (StrUtils.isEmpty(this.serverMessage)) {
            this.serverMessage = serverMessage;
        }
    }

    public String getServerRawMessage() {
        return serverRawMessage;
    }

    public void setServerRawMessage(String serverRawMessage) {
        this.serverRawMessage = serverRawMessage;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
