/*
 * Starts a charge through TalritiaChannelPlugins from a plain activity, with the SdkServer rule
 * answering the order service, and follows it into the SDK's pay screens. charge() asks for a
 * fixed price, waits for the pay-method screen and records in told what the game's IChargeCallback
 * hears. Each test then picks a method and checks the order text kept by that method's library,
 * the end of the screen and the callback's message. A price of 0 opens the amount screen instead,
 * where typed and preset amounts are checked. Prices are in game currency at 10 a yuan, so 100
 * shows as 10.00 yuan.
 */
package com.torberio.game.proxy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.SecurePayService;
import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.torberio.game.proxy.login.SdkServer;
import com.unionpay.upomp.lthj.util.PluginHelper;
import com.yeepay.nonbankcard.NonBankcardService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A charge from the game through the channel plugin and the SDK's pay screens: each payment method
 * makes an order with the order service and ends unpaid, and the game is told; the amount screen
 * refuses a bad amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayFlowTest {
    @Rule
    public SdkServer server = new SdkServer();

    private Activity game;
    private TalritiaChannelPlugins plugins;
    /** "ok ..." or "fail ..." as the game was told. */
    private final String[] told = new String[1];

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        plugins = TalritiaChannelPlugins.inst();
        // onCreate hands the game activity to the plugin before any charge.
        plugins.onCreate(game);
    }

    /** The game's charge of a fixed amount: price in game currency (10 a yuan). */
    private XMChoosePayMethodActivity charge(float price) {
        // With a price above 0, the pay-method screen opens directly, as awaitStarted below
        // checks. The callback writes its outcome with an ok or fail prefix.
        plugins.charge(game, "", "", "", "Ayla", price, "1,4609", new IChargeCallback() {
            public void onSuccess(String info) {
                told[0] = "ok " + info;
            }

            public void onFail(String info) {
                told[0] = "fail " + info;
            }
        }, "Security");
        return SdkServer.awaitStarted(XMChoosePayMethodActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The fill colour of a button's shape, used to tell a highlighted preset from a plain one.
     */
    private static int background(Activity a, int id) {
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void alipayMakesASignedOrderAndEndsCancelled() {
        XMChoosePayMethodActivity choose = charge(100);
        assertEquals("Amount: 10.00 yuan", text(choose, R.id.tv_choose_buy_money));
        assertEquals("Count: 100", text(choose, R.id.tv_choose_buy_num));

        choose.findViewById(R.id.zhifubao).performClick();
        SdkServer.await(() -> told[0] != null);

        assertEquals("fail trade failed:6001", told[0]);
        // orders is a static list that can hold earlier tests' orders, so the last entry is this
        // charge's.
        String order = SecurePayService.orders.get(SecurePayService.orders.size() - 1);
        // The order must carry a trade number of SO and eight digits, a total_fee of 10 for 10
        // yuan, and an RSA signature at its end.
        assertTrue(order, order.matches("partner=\".+\"&seller=\".+\"&out_trade_no=\"SO\\d{8}\".*&total_fee=\"10\".*"
                + "&sign=\"[^\"]+\"&sign_type=\"RSA\""));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void alipayOrdersTheAmountInWholeFen() {
        charge(12).findViewById(R.id.zhifubao).performClick();
        SdkServer.await(() -> told[0] != null);
        String order = SecurePayService.orders.get(SecurePayService.orders.size() - 1);
        // A price of 12 at 10 a yuan is 1.2 yuan, written as 1.2 and not rounded.
        assertTrue(order, order.contains("&total_fee=\"1.2\"&"));
    }

    @Test
    public void unionPayHandsTheOrderToThePluginAndEndsCancelled() {
        XMChoosePayMethodActivity choose = charge(300);
        // Drains the for-result starts recorded so far, so that the next one taken is the UnionPay
        // plugin's.
        while (shadowOf(choose).getNextStartedActivityForResult() != null) {
            // the screens started so far (the pay screen itself) are not the plugin
        }
        choose.findViewById(R.id.yinghangka).performClick();
        ShadowActivity shadow = shadowOf(choose);
        // peek waits without taking the intent, which is then taken once below.
        SdkServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        PluginHelper.PayPlugin plugin = Robolectric.buildActivity(PluginHelper.PayPlugin.class, started.intent).setup().get();
        // The plugin finishes at once with a result held on its shadow, which is fed back next.
        assertTrue(plugin.isFinishing());
        assertNull("no result before the plugin answers", told[0]);

        // Delivers the plugin's result to the pay screen as its activity result; only then does
        // the game hear the failure.
        shadow.receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());

        assertEquals("fail fail: 0001", told[0]);
        String order = PluginHelper.orders.get(PluginHelper.orders.size() - 1);
        // 30 yuan is sent as 3000, a hundred to the yuan.
        assertTrue(order, order.contains("<merchantOrderAmt>3000</merchantOrderAmt>"));
    }

    @Test
    public void aPrepaidCardIsRefusedAndTheGameHearsWhenItsScreenIsBack() {
        XMChoosePayMethodActivity choose = charge(500);
        choose.findViewById(R.id.chongzhika).performClick();
        XMChongZhiKaActivity card = SdkServer.awaitStarted(XMChongZhiKaActivity.class);
        card.findViewById(R.id.bt_chongzhika_confirm_charge).performClick();
        // Confirming before a card type is chosen is refused with a toast.
        assertEquals("Choose the card type.", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.bt_chongzhika_yidong).performClick();
        card.findViewById(R.id.bt_chongzhika_50).performClick();
        ((EditText) card.findViewById(R.id.et_chongzhika_num)).setText("12345678901234567");
        ((EditText) card.findViewById(R.id.et_chongzhika_password)).setText("1234567890");
        // Counting before the confirm proves that exactly one card order was sent.
        int before = NonBankcardService.orders.size();
        card.findViewById(R.id.bt_chongzhika_confirm_charge).performClick();
        // String.valueOf turns a missing toast into "null", so the poll never throws.
        SdkServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("failed:"));

        assertEquals("failed: -1 The card was not accepted.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, NonBankcardService.orders.size());
        // A refused card does not end the charge.
        assertNull("the card screen stays for another try", told[0]);

        card.findViewById(R.id.bt_chongzhika_back_game).performClick();
        // Going back to the game also finishes the pay-method screen.
        SdkServer.await(choose::isFinishing);
        plugins.onResume(game); // the game's screen is back
        // The cancel reaches the game only after onResume.
        assertEquals("fail user cancel", told[0]);
    }

    @Test
    public void theAmountScreenRefusesABadAmountAndTakesAGoodOne() {
        // A price of 0 opens the amount screen in place of the pay-method screen.
        plugins.charge(game, "", "", "", "Ayla", 0f, "1,4609", new IChargeCallback() {
            public void onSuccess(String info) {
                told[0] = "ok " + info;
            }

            public void onFail(String info) {
                told[0] = "fail " + info;
            }
        }, "Security");
        XinMeiPayActivity amount = SdkServer.awaitStarted(XinMeiPayActivity.class);
        assertEquals("Choose an amount: 1 yuan buys 10天币", text(amount, R.id.tv_item_name));
        EditText typed = amount.findViewById(R.id.et_input_money);

        // Zero and a negative amount are each refused with the same toast.
        for (String bad : new String[] { "0", "-30" }) {
            typed.setText(bad);
            amount.findViewById(R.id.bt_confirm_money).performClick();
            assertEquals(bad, "Choose an amount first.", ShadowToast.getTextOfLatestToast());
        }
        typed.setText("12.5");
        // This toast comes while typing, before any click.
        assertEquals("Enter a whole number of yuan.", ShadowToast.getTextOfLatestToast());
        amount.findViewById(R.id.bt_confirm_money).performClick();
        assertEquals("Choose an amount first.", ShadowToast.getTextOfLatestToast());
        // No refused amount started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        amount.findViewById(R.id.bt_choose_money_30yuan).performClick();
        typed.setText("25");
        // After 25 is typed, the 30 yuan preset has the same colour as the untouched 10 yuan one,
        // so it is no longer shown chosen.
        assertEquals("the preset is not shown chosen", background(amount, R.id.bt_choose_money_10yuan),
                background(amount, R.id.bt_choose_money_30yuan));
        amount.findViewById(R.id.bt_confirm_money).performClick();
        XMChoosePayMethodActivity choose = SdkServer.awaitStarted(XMChoosePayMethodActivity.class);
        assertEquals("Amount: 25.00 yuan", text(choose, R.id.tv_choose_buy_money));
        // The typed 25 yuan wins over the preset: 25 at 10 a yuan gives 250.
        assertEquals("Count: 250", text(choose, R.id.tv_choose_buy_num));
        // Reaching the pay-method screen tells the game nothing yet.
        assertNull(told[0]);
    }
}
