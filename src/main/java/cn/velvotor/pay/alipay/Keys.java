/*
 * Alipay merchant settings held as compile-time string constants: partner id, seller account,
 * merchant private key and Alipay public key.
 */
package cn.velvotor.pay.alipay;

public final class Keys {

    //合作身份者id
    public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    //收款支付宝账号
    public static final String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER_ID";

    //商户私钥
    public static final String PRIVATE = "YOUR_ALIPAY_PRIVATE_KEY";

    //支付宝公钥
    public static final String PUBLIC = "YOUR_ALIPAY_PUBLIC_KEY";
}
