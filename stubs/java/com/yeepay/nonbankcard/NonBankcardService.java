/*
 * Stand-in for the YeePay prepaid-card payment service, which no registry serves. It takes no card:
 * every payment fails as a refused card does (r1_Code "-1"), so nothing is ever paid. The order id of each request is recorded in
 * NonBankcardService.orders; the request is written to the log (tag "YeePay"), without the card's
 * password.
 */
package com.yeepay.nonbankcard;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The prepaid-card payment call (blocking: called off the UI thread). */
public class NonBankcardService {

    /** The order id of every payment asked for, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Pays an order with a prepaid card: order id, amount (yuan), whether the amount is checked,
     * product name, type and description, callback URL, merchant data, card value (yuan), card
     * number and password, card type code, whether an answer is wanted, user id and sign-up time.
     */
    public static synchronized NonBankcardPaymentResult pay(Activity context, String p2_Order, String p3_Amt,
            String p4_verifyAmt, String p5_Pid, String p6_Pcat, String p7_Pdesc, String p8_Url, String pa_MP,
            String pa7_cardAmt, String pa8_cardNo, String pa9_cardPwd, String pd_FrpId, String pr_NeedResponse,
            String pz_userId, String pz1_userRegTime) {
        orders.add(p2_Order);
        Log.i("YeePay", "order " + p2_Order + " amount " + p3_Amt + " card " + pd_FrpId + " " + pa8_cardNo
                + " value " + pa7_cardAmt + " callback " + p8_Url + " data " + pa_MP);
        NonBankcardPaymentResult answer = new NonBankcardPaymentResult("-1", p3_Amt, "The card was not accepted.");
        Log.i("YeePay", "answer " + answer.getR1_Code() + " " + answer.getRq_ReturnMsg());
        return answer;
    }
}
