package com.talritia.loong.gamefunction;

/** Find-gold activity: the result of its last battle. */
public class FindGoldFunction {

	private int winMoney;
	private int winCredit;
	private String winMsg = "";

	public int getWinMoney() {
		return winMoney;
	}

	public int getWinCredit() {
		return winCredit;
	}

	/** Text of the last result, for the battle's end screen. */
	public String getWinMsg() {
		return winMsg;
	}

	/** Forgets the last result (back at the title screen). */
	public void clear() {
		winMoney = 0;
		winCredit = 0;
		// Reset to the empty string as at the start, so getWinMsg never returns null.
		winMsg = "";
	}
}
