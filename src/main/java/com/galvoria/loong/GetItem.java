package com.galvoria.loong;

/**
 * 获得物品的提示。Notices of something gained while in a battle would be shown once the battle is
 * cleared; nothing in this client sends such a notice, so there is none to show.
 */
public class GetItem {

	/** Shows the notices held during the battle just cleared. */
	public static void processBattleGetItem() {
	}
}
