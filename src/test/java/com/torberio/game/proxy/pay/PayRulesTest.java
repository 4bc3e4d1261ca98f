package com.torberio.game.proxy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.SecurePayService;
import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMCurrency;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMOrderCreateParmas;
import com.torberio.game.proxy.XMOrderCreator;
import com.torberio.game.proxy.alipay.ResultChecker;
import com.torberio.game.proxy.alipay.Rsa;
import com.torberio.game.proxy.login.SdkServer;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The rules the payments rest on: the game's price becomes fen, yuan and an item count the same way
 * on every screen and in the order; only a paid result signed with the order's result key counts as
 * paid (Alipay), only respCode 0000 (UnionPay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayRulesTest {
    @Rule
    public SdkServer server = new SdkServer();

    private final String[] told = new String[1];

    private final PayCallBack result = new PayCallBack() {
        public void onSuccess(String info) {
            told[0] = "ok " + info;
        }

        public void onFail(String info) {
            told[0] = "fail " + info;
        }
    };

    private Activity startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TalritiaChannelPlugins.inst().onCreate(game);
        return game;
    }

    private static void charge(Activity game, float price) {
        TalritiaChannelPlugins.inst().charge(game, "", "", "", "Ayla", price, "1,4609", new IChargeCallback() {
            public void onSuccess(String info) {
            }

            public void onFail(String info) {
            }
        }, "Security");
    }

    @Test
    public void aFixedPriceIsTenFenAnItemAndTheOrderTotalIsThatPrice() {
        charge(startGame(), 300);
        XMChoosePayMethodActivity choose = SdkServer.awaitStarted(XMChoosePayMethodActivity.class);

        assertEquals(30f, choose.getIntent().getFloatExtra("money", 0), 0);
        assertEquals(300, choose.getIntent().getIntExtra("num", 0));
        XMChargeParams params = XMChargeParamsStatic.getChargeParams();
        assertEquals("XMFixPay", params.getChargeDesc());
        assertEquals(3000, params.getChargeId());
        assertEquals(0.1f, params.getUnitPriceMoney().valueOfRMBYuan().floatValue(), 0);
        // a fixed price is the order's total, whatever count a payment screen works out
        assertEquals(3000, new XMOrderCreateParmas(params, 299).getTotal().valueOfRMBFen().intValue());
    }

    @Test
    public void aChosenAmountIsItsCountOfItemsAtTheUnitPrice() {
        charge(startGame(), 0);
        XinMeiPayActivity amount = SdkServer.awaitStarted(XinMeiPayActivity.class);
        amount.findViewById(R.id.bt_choose_money_50yuan).performClick();
        amount.findViewById(R.id.bt_confirm_money).performClick();
        SdkServer.awaitStarted(XMChoosePayMethodActivity.class);

        XMChargeParams params = XMChargeParamsStatic.getChargeParams();
        assertFalse("XMFixPay".equals(params.getChargeDesc()));
        assertEquals(10, params.getUnitPriceMoney().valueOfRMBFen().intValue());
        assertEquals(new BigDecimal(1), params.getUnitPriceInChargeFromCurrency());
        assertEquals(5000, new XMOrderCreateParmas(params, 500).getTotal().valueOfRMBFen().intValue());
    }

    @Test
    public void onlyAPaidResultSignedWithTheResultKeyCountsAsPaid() throws Exception {
        KeyPair alipay = keys();
        KeyPair forger = keys();
        Alipay.getInstance().alipayRsaPublic = base64(alipay.getPublic().getEncoded());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String content = "partner=\"2088000000000000\"&out_trade_no=\"SO00000001\"&total_fee=\"10\"&success=\"true\"";

        assertEquals(ResultChecker.RESULT_CHECK_SIGN_SUCCEED, new ResultChecker(paid(content, alipay)).checkSign(a));
        assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(paid(content, forger)).checkSign(a));
        assertEquals("changed after signing", ResultChecker.RESULT_CHECK_SIGN_FAILED,
                new ResultChecker(paid(content, alipay).replace("total_fee=\"10\"", "total_fee=\"1\"")).checkSign(a));
        assertEquals("paid, not signed", ResultChecker.RESULT_CHECK_SIGN_FAILED,
                new ResultChecker("resultStatus={9000};memo={};result={" + content + "}").checkSign(a));
        assertEquals(ResultChecker.RESULT_NOT_PAID, new ResultChecker(SecurePayService.CANCELLED).checkSign(a));
    }

    @Test
    public void alipayTellsTheGameOfAPaymentOnlyWhenTheResultIsSigned() throws Exception {
        KeyPair merchant = keys();
        KeyPair alipay = keys();
        Alipay.getInstance().alipayRsaPrivate = base64(merchant.getPrivate().getEncoded());
        Alipay.getInstance().alipayRsaPublic = base64(alipay.getPublic().getEncoded());
        String content = "partner=\"2088000000000000\"&out_trade_no=\"SO00000002\"&success=\"true\"";
        XMChargeParams params = tenYuan();
        XMOrderCreator.XMOrder order = new XMOrderCreator.XMOrder("SO00000002", null, new JSONObject());

        SecurePayService.answerNextPayment(paid(content, keys()));
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("fail sign check failed", told[0]);

        told[0] = null;
        SecurePayService.answerNextPayment("resultStatus=_9000};memo={};result={" + content + "}");
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("read as 9000, not signed", "fail sign check failed", told[0]);

        told[0] = null;
        SecurePayService.answerNextPayment(paid(content, alipay));
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("ok success : 9000", told[0]);
    }

    @Test
    public void unionPayCountsOnlyRespCode0000AsPaid() {
        String[][] cases = {
                { PluginHelper.CANCELLED, "fail fail: 0001" },
                { "<upomp><respCode>0000</respCode></upomp>", "ok success:" },
                { "<upomp><respDesc>no code</respDesc></upomp>", "fail no respcode found" },
                { "not xml", "fail xml parse error" } };
        for (String[] c : cases) {
            told[0] = null;
            XMChargeParamsStatic.regist(tenYuan());
            XMChoosePayMethodActivity choose = Robolectric.buildActivity(XMChoosePayMethodActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), XMChoosePayMethodActivity.class)
                            .putExtra("money", 10f).putExtra("num", 100)).setup().get();
            choose.findViewById(R.id.yinghangka).performClick();
            ShadowActivity shadow = shadowOf(choose);
            SdkServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            PluginHelper.answerNextPayment(c[0]);
            PluginHelper.PayPlugin plugin = Robolectric.buildActivity(PluginHelper.PayPlugin.class, started.intent).setup().get();
            shadow.receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            assertTrue(c[0] + ": " + told[0], told[0].startsWith(c[1]));
        }
    }

    /** A fixed charge of 10 yuan (100 items at 10 fen) whose result goes to told. */
    private XMChargeParams tenYuan() {
        XMMoney tenFen = XMMoney.createFromRMBFen(new BigDecimal(10));
        return new XMChargeParams("1,4609", tenFen, 1000, "", "XMFixPay", "gold", "self", "", "", result,
                new XMCurrency("RMB", "gold", tenFen));
    }

    /** A paid result as the secure-pay service gives it, its content signed with key. */
    private static String paid(String content, KeyPair key) {
        String sign = Rsa.sign(content, base64(key.getPrivate().getEncoded()));
        return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    private static String base64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
