/*
 * Stand-in for the TalkingData game analytics SDK (missions): records the calls in
 * TalkingDataGA.events and the log, sends nothing.
 */
package com.tendcloud.tenddata;

/** Mission (quest, stage) begin and end. */
public class TDGAMission {

    public static void onBegin(String mission) {
        TalkingDataGA.record("mission begin " + mission);
    }

    public static void onCompleted(String mission) {
        TalkingDataGA.record("mission completed " + mission);
    }

    public static void onFailed(String mission, String cause) {
        TalkingDataGA.record("mission failed " + mission + ": " + cause);
    }
}
