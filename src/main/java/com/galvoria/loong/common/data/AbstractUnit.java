package com.galvoria.loong.common.data;

import java.util.HashMap;
import java.util.Map;

import com.talritia.loong.ui.frm.data.RecruitRefingData;

/**
 * 游戏单位（玩家和宠物）的共同数据：id、名字、属性表和元神精炼数据。
 */
public class AbstractUnit {

	public int id;
	public String name;

	/** Attributes by id (e.g. 31 HP, 33 MP, 4 max HP, 30 level, 95 fight power, 96 quality). */
	private final Map<Byte, Integer> attributes = new HashMap<Byte, Integer>();

	private RecruitRefingData refingData;

	/** The attribute, 0 when not set. */
	public int getAttribute(byte attrId) {
		Integer v = attributes.get(attrId);
		return v == null ? 0 : v;
	}

	public void setAttribute(byte attrId, int value) {
		attributes.put(attrId, value);
	}

	public void setRefingData(RecruitRefingData refingData) {
		this.refingData = refingData;
	}
}
