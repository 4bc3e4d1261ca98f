package com.talritia.loong.ui.frm.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 神兽数据（CommonData.deityBeastData）：每只神兽每级加的属性。
 * Beasts 1-4: Azure Dragon, White Tiger, Vermilion Bird, Black Tortoise.
 */
public class DeityBeastData {

	/** Per beast (index = id - 1): attribute ids and the amount each level adds. */
	private static final int[][] ATTRS = { { 1 }, { 3 }, { 4 }, { 1, 3 } };
	private static final int[][] PER_LEVEL = { { 10 }, { 10 }, { 50 }, { 5, 5 } };

	/**
	 * The attributes the beast adds at this level: attribute id to amount, in the beast's order;
	 * empty for an unknown beast.
	 */
	public Map<Byte, Integer> getNumenAddAttributes(int id, int level) {
		Map<Byte, Integer> add = new LinkedHashMap<Byte, Integer>();
		if (id >= 1 && id <= ATTRS.length) {
			for (int i = 0; i < ATTRS[id - 1].length; i++) {
				add.put((byte) ATTRS[id - 1][i], PER_LEVEL[id - 1][i] * level);
			}
		}
		return add;
	}
}
