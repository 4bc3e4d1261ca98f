/*
 * Stand-in for the TalkingData game analytics SDK (account part): records the calls in
 * TalkingDataGA.events and the log, sends nothing.
 */
package com.tendcloud.tenddata;

/** The analytics account of the player. */
public class TDGAAccount {

    public enum AccountType { REGISTERED, QQ, ND91, TYPE1, TYPE2, TYPE3, TYPE4 }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /** Starts reporting for this account id. */
    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("account " + accountId + " type " + type);
    }

    public void setAccountName(String name) {
        TalkingDataGA.record("account " + accountId + " name " + name);
    }

    public void setGameServer(String server) {
        TalkingDataGA.record("account " + accountId + " server " + server);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("account " + accountId + " level " + level);
    }
}
