package com.galvoria.loong.common;

/**
 * 玩家某项 VIP 功能的次数：免费次数、付费次数和付费价格。
 */
public class VIPInfo {

	/**
	 * Read only through getId; the constructor sets it once.
	 */
	private final int id;
	private int freeCount;
	private int payCount;
	private int payCost;

	/**
	 * Counts and cost start at 0 until their setters are called.
	 */
	public VIPInfo(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	/** Paid uses; some features use it as a value (e.g. id 20: 1 = battles may be skipped). */
	public int getPayCount() {
		return payCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public void setPayCost(int payCost) {
		this.payCost = payCost;
	}
}
