package com.galvoria.loong;

/**
 * 关卡中的一个副本。
 */
public class StageItems {

	public final int id;

	/** Highest progress point beaten, -1 = none. */
	public int passedProgress = -1;

	public StageItems(int id) {
		this.id = id;
	}
}
