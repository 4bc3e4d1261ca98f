package com.galvoria.loong;

/**
 * 关卡地图的状态。
 */
public class NewStage {

	/** The map is being moved by a script (a battle's end stops it). */
	public static boolean scriptMoveMap;
}
