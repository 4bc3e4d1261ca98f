package com.galvoria.loong.common;

/**
 * VIP 等级表的一行。
 */
public class VIPLevel {

	/**
	 * The level a player reaches once the total charge is at least min.
	 */
	public int level;

	/** Total charge needed for this level. */
	public long min;

	public String desc;
}
