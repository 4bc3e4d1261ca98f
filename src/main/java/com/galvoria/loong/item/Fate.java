package com.galvoria.loong.item;

/**
 * 天命：装备在单位上的命格，按等级给单位加属性。
 */
public class Fate {

	public String name;
	/** Quality (text colour via Tool.getQuanlityColor). */
	public int quality;
	public int level;
	/** Attribute ids it adds, and the amount of each. */
	public int[] attrAdd = new int[0];
	public int[] attrAddValue = new int[0];
}
