/*
 * Holds three text values that callers read; it has no logic of its own.
 */
package cn.velvotor.model;

public class TaskOthers {
    public String user_login;
    public String bang_alipay;
    public String updata_userinfo;
}
