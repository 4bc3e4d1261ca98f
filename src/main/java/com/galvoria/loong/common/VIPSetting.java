package com.galvoria.loong.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 一项 VIP 功能（id、类型）及其各等级的次数表。
 */
public class VIPSetting {

	private final int id;
	private final int type;
	private final Map<Byte, VIPLevelInfo> levelInfo = new HashMap<Byte, VIPLevelInfo>();

	public VIPSetting(int id, int type) {
		this.id = id;
		this.type = type;
	}

	public void addLevelInfo(VIPLevelInfo info) {
		// Cast back to byte so the key matches getLevelInfo(int). A second row for the same level
		// replaces the first.
		levelInfo.put((byte) info.getVipLevel(), info);
	}

	/** All rows, keyed by VIP level. */
	public Map<Byte, VIPLevelInfo> getLevelInfo() {
		// Returns the live map, not a copy, so changes through it change this setting.
		return levelInfo;
	}

	/** The row of one VIP level, or null. */
	public VIPLevelInfo getLevelInfo(int vipLevel) {
		return levelInfo.get((byte) vipLevel);
	}

	/** Highest VIP level with a row, -1 when there is none. */
	public int getMaxLevel() {
		int max = -1;
		for (Byte level : levelInfo.keySet()) {
			// Each key unboxes to int here. With no rows the loop never runs and -1 stays.
			max = Math.max(max, level);
		}
		return max;
	}
}
