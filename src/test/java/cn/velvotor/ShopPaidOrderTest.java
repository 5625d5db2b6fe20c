package cn.velvotor;

import android.content.Intent;

import cn.velvotor.activity.purchase.EmptyPayActivity;
import cn.velvotor.model.Order;
import cn.velvotor.model.Product;
import cn.velvotor.server.Merchant;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Orders past what a job script reaches (S6, S7). An order that is paid, which only a test may
 * make happen: with the Alipay stand-in answering "paid", Alipay/notify marks the order paid; once
 * the shop has shipped it, the buyer receives it, asks for a return and gives the return up. And
 * the older screen that pays an order again by another method, which no screen of this version
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPaidOrderTest {

    @Test
    @Config(shadows = PaidPayments.Alipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidOrderIsShippedReceivedAndReturned() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        run(phone, "/shop/order.txt");
        run(phone, "/shop/paid-order.txt");
        assertEquals(1, Merchant.shipPaidOrders(Phone.server));
        run(phone, "/shop/received-order.txt");
    }

    @Test
    public void unpaidOrderIsPaidAgainByAnotherMethod() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        run(phone, "/shop/order.txt");
        // the order as the older order list hands it on: Alipay was its method
        Order order = new Order();
        order.order_id = 5001;
        order.payment_code = "alipay";
        order.price_total = 536f;
        Product product = new Product();
        product.name = "玫瑰保湿面霜";
        order.products = Collections.singletonList(product);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyPayActivity.class);
        phone.start(intent.putExtra(EmptyPayActivity.KEY_ORDER, order), -1);
        phone.run("expect 选择支付方式");
        phone.run("press 微信支付");
        phone.run("wait");
        assertTrue(Phone.server.log().contains("POST order/5001/payment"));
        phone.run("expect 未安装微信，支付未完成");
        phone.run("expect 待付款");
    }

    private static void run(Phone phone, String script) throws Exception {
        phone.run(new InputStreamReader(ShopPaidOrderTest.class.getResourceAsStream(script), StandardCharsets.UTF_8));
    }
}
