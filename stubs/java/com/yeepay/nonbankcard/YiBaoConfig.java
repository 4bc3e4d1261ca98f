/*
 * Stand-in for the YeePay prepaid-card SDK's settings, which no registry serves: the callback URL
 * is the one the SDK's order reply names (Epay keeps it).
 */
package com.yeepay.nonbankcard;

import android.app.Activity;

import com.torberio.game.proxy.pay.Epay;

/** The card service's settings. */
public class YiBaoConfig {

    /** Where the card service reports the result: the order reply's yeeCbUrl. */
    public static String getYeeCbUrl(Activity context) {
        return Epay.getInstance().yeeCbUrl;
    }
}
