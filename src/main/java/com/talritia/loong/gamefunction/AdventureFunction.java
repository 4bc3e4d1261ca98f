package com.talritia.loong.gamefunction;

/** Adventure activity: the outcome of the last battle. */
public class AdventureFunction {

	/** 战斗胜利：the last battle was won (set when a battle's result is read). */
	public static boolean bolZhanDouShengLi;
}
