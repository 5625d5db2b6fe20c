package cn.velvotor;

import cn.velvotor.server.Merchant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * An order that is paid, which only a test may make happen: with the Alipay stand-in answering
 * "paid", Alipay/notify marks the order paid; once the shop has shipped it, the buyer receives it,
 * asks for a return and gives the return up (S6, S7).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPaidOrderTest {

    @Test
    @Config(shadows = PaidPayments.Alipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidOrderIsShippedReceivedAndReturned() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        run(phone, "/shop/paid-order.txt");
        assertEquals(1, Merchant.shipPaidOrders(Phone.server));
        run(phone, "/shop/received-order.txt");
    }

    private static void run(Phone phone, String script) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                ShopPaidOrderTest.class.getResourceAsStream(script), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                phone.run(line);
            }
        }
        reader.close();
    }
}
