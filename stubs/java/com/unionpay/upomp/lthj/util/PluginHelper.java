/*
 * Stand-in for the UnionPay UPOMP pay plugin, which no registry serves. LaunchPlugin opens the
 * plugin's screen for a result, as the plugin does; the screen (PayPlugin, declared in the app's
 * manifest) answers at once as the plugin does when the payer backs out: an "xml" extra whose
 * respCode is 0001 (not 0000, so nothing is paid). Only a test may set another answer
 * (answerNextPayment). Each order it is given is recorded in PluginHelper.orders and written to the
 * log (tag "UnionPay").
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts the pay plugin. */
public class PluginHelper {

    /** The answer when the payer cancels: not paid. */
    public static final String CANCELLED =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>0001</respCode>"
            + "<respDesc>The payment was cancelled.</respDesc></upomp>";

    /** The request code of the plugin's screen. */
    static final int REQUEST_PAY = 0x55;

    /** Every order (the "xml" of the bundle) given to the plugin, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private static String nextAnswer;

    /** Opens the plugin with the bundle ("xml": the signed order, "action_cmd"); it answers to context's onActivityResult. */
    public static void LaunchPlugin(Activity context, Bundle bundle) {
        String order = new String(bundle.getByteArray("xml"), StandardCharsets.UTF_8);
        orders.add(order);
        Log.i("UnionPay", bundle.getString("action_cmd") + " " + order);
        Intent intent = new Intent(context, PayPlugin.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, REQUEST_PAY);
    }

    /** For a test only: the answer to the next payment. */
    public static synchronized void answerNextPayment(String xml) {
        nextAnswer = xml;
    }

    private static synchronized String answer() {
        String answer = nextAnswer != null ? nextAnswer : CANCELLED;
        nextAnswer = null;
        return answer;
    }

    /** The plugin's screen: gives its answer and closes. */
    public static class PayPlugin extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String answer = answer();
            Log.i("UnionPay", "answer " + answer);
            setResult(RESULT_OK, new Intent().putExtra("xml", answer.getBytes(StandardCharsets.UTF_8)));
            finish();
        }
    }
}
