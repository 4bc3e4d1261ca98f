/*
 * Holds the free and paid use counts of one VIP feature at one VIP level; the level is fixed when
 * built.
 */
package com.galvoria.loong.common;

/**
 * 某项 VIP 功能在一个 VIP 等级下的免费/付费次数。
 */
public class VIPLevelInfo {

	private final byte vipLevel;
	private int freeCount;
	private int payCount;

	public VIPLevelInfo(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Widens the byte level to int; VIPSetting.addLevelInfo casts it back to a byte key.
	 */
	public int getVipLevel() {
		return vipLevel;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public int getPayCount() {
		return payCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}
}
