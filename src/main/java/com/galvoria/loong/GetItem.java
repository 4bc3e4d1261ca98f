package com.galvoria.loong;

import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.MessageDialogue;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得物品的提示。A notice of something gained that comes while the player is in a battle is held
 * until the battle is cleared, so that it does not cover the fight.
 */
public class GetItem {

	private static final List<String> held = new ArrayList<String>();

	/** Shows the notice now, or once the battle is over when the player is in one. */
	public static synchronized void notice(String text) {
		if (CommonData.player.inBattle) {
			held.add(text);
		} else {
			MessageDialogue.openInfo("", text, null);
		}
	}

	/** Shows the notices held during the battle just cleared, in one box. */
	public static synchronized void processBattleGetItem() {
		if (held.isEmpty()) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String s : held) {
			text.append(text.length() > 0 ? "\n" : "").append(s);
		}
		held.clear();
		MessageDialogue.openInfo("", text.toString(), null);
	}
}
