/*
 * Checks the two payment rules through the game's PayCallBack, which writes "ok " or "fail " plus
 * its info into the one-slot told array. Each case follows the same order: clear told, queue a
 * canned answer with answerNextPayment on SecurePayService or PluginHelper, start the payment,
 * poll SdkServer.await until told is set, then compare. The Alipay case must pass only when the
 * result's content carries an RSA signature that verifies against alipayRsaPublic. The UnionPay
 * case goes through the pay-method chooser and the plugin activity, and its outcome depends on
 * respCode alone.
 */
package com.torberio.game.proxy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.SecurePayService;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMCurrency;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMOrderCreator;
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
 * The rules the payments rest on: only a paid result signed with the order's result key counts as
 * paid (Alipay), only respCode 0000 (UnionPay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayRulesTest {
    @Rule
    public SdkServer server = new SdkServer();

    /**
     * Outcome of the last callback; null means the game has not been told yet, which is the
     * condition each await polls for.
     */
    private final String[] told = new String[1];

    private final PayCallBack result = new PayCallBack() {
        public void onSuccess(String info) {
            told[0] = "ok " + info;
        }

        public void onFail(String info) {
            told[0] = "fail " + info;
        }
    };

    @Test
    public void alipayTellsTheGameOfAPaymentOnlyWhenTheResultIsSigned() throws Exception {
        // Each call to keys gives a new pair, so a signature from one pair never verifies with the
        // public key of another.
        KeyPair merchant = keys();
        KeyPair alipay = keys();
        Alipay.getInstance().alipayRsaPrivate = base64(merchant.getPrivate().getEncoded());
        // The result is checked against the alipay public key only; the merchant key is set so the
        // request side has a private key to sign with.
        Alipay.getInstance().alipayRsaPublic = base64(alipay.getPublic().getEncoded());
        String content = "partner=\"2088000000000000\"&out_trade_no=\"SO00000002\"&success=\"true\"";
        XMChargeParams params = tenYuan();
        XMOrderCreator.XMOrder order = new XMOrderCreator.XMOrder("SO00000002", null, new JSONObject());

        // Signed with a third, unrelated pair, so verification against the configured public key
        // fails.
        SecurePayService.answerNextPayment(paid(content, keys()));
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("fail sign check failed", told[0]);

        told[0] = null;
        // This answer has no sign and its status is written oddly; it must still be refused, not
        // read as a paid 9000.
        SecurePayService.answerNextPayment("resultStatus=_9000};memo={};result={" + content + "}");
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("read as 9000, not signed", "fail sign check failed", told[0]);

        told[0] = null;
        // Signed with the private half of the configured public key, so the check passes and
        // success carries the status 9000.
        SecurePayService.answerNextPayment(paid(content, alipay));
        Alipay.onPay(params, 100, XMMoney.createFromRMBFen(new BigDecimal(1000)), order, Robolectric.buildActivity(Activity.class).setup().get());
        SdkServer.await(() -> told[0] != null);
        assertEquals("ok success : 9000", told[0]);
    }

    @Test
    public void unionPayCountsOnlyRespCode0000AsPaid() {
        // Each row holds the plugin's raw answer and the prefix that told must start with.
        String[][] cases = {
                { "<upomp><respCode>0000</respCode></upomp>", "ok success:" },
                { "<upomp><respDesc>no code</respDesc></upomp>", "fail no respcode found" },
                { "not xml", "fail xml parse error" } };
        for (String[] c : cases) {
            told[0] = null;
            // A fresh charge is registered before each chooser is built, so the cases share
            // nothing but told.
            XMChargeParamsStatic.regist(tenYuan());
            XMChoosePayMethodActivity choose = Robolectric.buildActivity(XMChoosePayMethodActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), XMChoosePayMethodActivity.class)
                            .putExtra("money", 10f).putExtra("num", 100)).setup().get();
            choose.findViewById(R.id.yinghangka).performClick();
            ShadowActivity shadow = shadowOf(choose);
            // The click starts the plugin for a result, possibly later, so the test waits for the
            // start to be recorded.
            SdkServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            PluginHelper.answerNextPayment(c[0]);
            PluginHelper.PayPlugin plugin = Robolectric.buildActivity(PluginHelper.PayPlugin.class, started.intent).setup().get();
            // The plugin's result code and intent go back to the chooser as the system would
            // deliver them, and the chooser then calls the callback.
            shadow.receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            // A prefix is checked because the success and failure texts may carry more after it.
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
        // The signature is appended inside the result braces as sign_type and sign after the
        // signed content, with status 9000.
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
