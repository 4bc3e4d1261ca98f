package com.talritia.loong.gamefunction;

/** Stage map: whether it has a notification waiting to be shown. */
public class StageFunction {

	/**
	 * False by default; this class only reads it.
	 */
	private boolean notify;

	/** A stage notification is waiting (the stage is then shown after a battle). */
	public boolean hasNotify() {
		return notify;
	}
}
