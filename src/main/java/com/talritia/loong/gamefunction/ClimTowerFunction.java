package com.talritia.loong.gamefunction;

/** Tower climbing activity: the result of its last battle. */
public class ClimTowerFunction {

	/** 1 = won, 2 = lost, 0 = none yet. */
	private byte towerBattleResult;

	public void setTowerBattleResult(byte result) {
		// Stored as given; values outside 0-2 are kept unchanged.
		towerBattleResult = result;
	}
}
