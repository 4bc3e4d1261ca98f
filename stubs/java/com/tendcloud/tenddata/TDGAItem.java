/*
 * Stand-in for the TalkingData game analytics SDK (item purchases): records the calls in
 * TalkingDataGA.events and the log, sends nothing.
 */
package com.tendcloud.tenddata;

/** Purchases made with virtual currency. */
public class TDGAItem {

    public static void onPurchase(String item, int number, int price) {
        TalkingDataGA.record("onPurchase " + item + " x" + number + " price " + price);
    }
}
