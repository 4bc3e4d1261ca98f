package com.talritia.loong.gamefunction;

/** Find-gold activity: the result of its last battle. */
public class FindGoldFunction {

	private int winMoney;
	private int winCredit;
	private String winMsg = "";

	/** Forgets the last result (back at the title screen). */
	public void clear() {
		winMoney = 0;
		winCredit = 0;
		winMsg = "";
	}
}
