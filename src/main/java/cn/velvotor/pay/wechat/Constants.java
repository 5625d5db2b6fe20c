/*
 * WeChat payment settings as static final Strings: app id, app secret, merchant number, API key
 * and app key. Being compile-time constants, they are inlined into every class that reads them.
 */
package cn.velvotor.pay.wechat;

public class Constants {

    // 应用申请的APPID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // AppSecret
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    // 商户号
    public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    // API密钥
    public static final String PARTNER_KEY = "YOUR_WECHAT_PARTNER_KEY";

    // 应用密钥
    public static final String APP_KEY = "YOUR_WECHAT_APP_KEY";

}
