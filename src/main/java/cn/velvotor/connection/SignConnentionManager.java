/*
 * Sends account requests: sending and checking signup codes, signup, sign-in, logout, and
 * forgotten, reset and changed passwords. Each method puts its form fields into RequestParams and
 * calls the inherited get or post. No signing or timestamps are added here.
 */
package cn.velvotor.connection;

import com.loopj.android.http.RequestParams;

public class SignConnentionManager extends BlinqConnectionManager {
    /**
     * Requests a signup code for the given number, sent as a GET query field named mobile.
     */
    public static void getVerifyCode(String account, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        get("account/signup/code/send", params, handler);
    }

    public static void codeVerify(String account, String code, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", code);
        post("account/signup/code/verify", params, handler);
    }

    /**
     * The single password is sent both as password and as confirm, so the two always match.
     */
    public static void signup(String account, String password, String code, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("confirm", password);
        params.put("code", code);
        post("account/signup", params, handler);
    }

    public static void forgetPassword(String account, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        post("account/password/forgot", params, handler);
    }

    /**
     * Fills confirm from password as signup does, and sends it with the reset code.
     */
    public static void resetPassword(String account, String password, String code,
                                     HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("confirm", password);
        params.put("code", code);
        post("account/password/reset", params, handler);
    }

    public static void signin(String account, String password, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        post("account/signin", params, handler);
    }

    /**
     * Logout is a GET with no parameters.
     */
    public static void logout(HttpResponseHandler handler) {
        get("account/logout", null, handler);
    }

    /**
     * Unlike signup and reset, confirm comes from the caller and may differ from password.
     */
    public static void changePassword(String old_password, String password, String confirm, HttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("old_password", old_password);
        params.put("password", password);
        params.put("confirm", confirm);
        post("account/password/change", params, handler);
    }
}
