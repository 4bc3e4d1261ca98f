package com.talritia.loong.ui.frm.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 神兽数据（CommonData.deityBeastData）：每只神兽每级加的属性。No server data of beasts reaches
 * this client, so no beast adds any.
 */
public class DeityBeastData {

	/** The attributes the beast adds at this level: attribute id to amount, in the beast's order. */
	public Map<Byte, Integer> getNumenAddAttributes(int id, int level) {
		// Each call gives a new, empty map whatever the id and level, so a caller may fill it.
		return new LinkedHashMap<Byte, Integer>();
	}
}
