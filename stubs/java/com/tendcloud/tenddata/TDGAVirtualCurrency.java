/*
 * Stand-in for the TalkingData game analytics SDK (charges): records the calls in
 * TalkingDataGA.events and the log, sends nothing.
 */
package com.tendcloud.tenddata;

/** Real-money charges for virtual currency. */
public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
            int virtualAmount, String paymentType) {
        TalkingDataGA.record("charge request " + orderId + " " + iapId + " " + amount + " " + currency
                + " -> " + virtualAmount + " via " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("charge success " + orderId);
    }
}
