/*
 * Stand-in for the Alipay secure-pay service (the wallet app's payment service, to which the SDK's
 * MobileSecurePayer hands a signed order), which can't be had. It is there (isInstalled) and
 * answers every payment as the service does when the payer backs out: status 6001, cancelled, with
 * no signed result, so nothing is ever paid. Only a test may set another answer
 * (answerNextPayment). Each order it is given is recorded in SecurePayService.orders and written to
 * the log (tag "SecurePay").
 */
package com.alipay.android.app;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The secure-pay service's payment call. */
public final class SecurePayService {

    /** The answer when the payer cancels: not paid. */
    public static final String CANCELLED = "resultStatus={6001};memo={The payment was cancelled.};result={}";

    /** Every signed order given to the service, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private static String nextAnswer;

    private SecurePayService() {
    }

    /** The service is on this device. */
    public static boolean isInstalled(Context context) {
        return true;
    }

    /** Takes a signed order; answers with the result text (blocks while the payer decides). */
    public static synchronized String pay(Context context, String orderInfo) {
        orders.add(orderInfo);
        Log.i("SecurePay", "order " + orderInfo);
        String answer = nextAnswer != null ? nextAnswer : CANCELLED;
        nextAnswer = null;
        Log.i("SecurePay", "answer " + answer);
        return answer;
    }

    /** For a test only: the answer to the next payment. */
    public static synchronized void answerNextPayment(String result) {
        nextAnswer = result;
    }
}
