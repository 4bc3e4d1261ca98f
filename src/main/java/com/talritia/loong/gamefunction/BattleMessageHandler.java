package com.talritia.loong.gamefunction;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.ui.MessageDialogue;

/**
 * 战斗消息：服务器算好的战斗。Registered by Utilities when the link starts. Segments (main type 49;
 * layouts of 1-5 as Battle reads them, see the protocol reference):
 * <pre>
 * 49,1 / 49,40  the battle (units and films), the answer to Battle.requestBattle (40: a PK)
 * 49,3          a talk before the battle (battle result 3: the battle follows); comes first
 * 49,4          the prize (exp, money, see, credit, one item); comes after the battle
 * 49,5          a talk after the battle, played when its last film has ended; comes last
 * 49,62         answer to the paid skip: byte result, 0 = skipped (the battle ends now), else
 *               String message (shown; the skip button can be used again)
 * </pre>
 * The first segment of a battle (its talk, else the battle) resets the battle function, which is
 * shown as soon as it has read its data; the end screens take the player back to the function
 * the request named. Handlers run on the link's reader thread, under the World's lock.
 */
public class BattleMessageHandler implements IMessageHandler {

	private static final int MAIN = 49;
	private static final int SUB_BATTLE = 1;
	private static final int SUB_PK = 40;
	private static final int SUB_TALK = 3;
	private static final int SUB_PRIZE = 4;
	private static final int SUB_TALK_AFTER = 5;
	private static final int SUB_SKIP = 62;

	public static final BattleMessageHandler instance = new BattleMessageHandler();

	/** A talk came; the battle it announces has not. */
	private boolean talkPending;

	public boolean handleSegment(UWAPSegment segment) {
		// Not a battle segment, so it is left for other handlers.
		if (segment.mainType != MAIN) {
			return false;
		}
		// Created on first use, so a segment can come before the battle screen exists.
		Battle battle = GameFunction.getBattle();
		switch (segment.subType) {
		case SUB_BATTLE:
		case SUB_PK:
			// After a 49,3 talk the battle was already reset when the talk came; only a battle
			// with no talk resets here.
			if (!talkPending) {
				battle.reset();
			}
			// Cleared in every case, so the next battle that comes without a talk resets again.
			talkPending = false;
			Battle.initBattle(segment);
			show(battle);
			break;
		case SUB_TALK:
			battle.reset();
			talkPending = true;
			Battle.initBattleTalk(segment);
			show(battle);
			break;
		case SUB_PRIZE:
			Battle.gotPrizeBattleLater(segment);
			break;
		case SUB_TALK_AFTER:
			// Kept whole and not read here; its fields are read when the battle's last film has
			// ended.
			Battle.talk4WinSegment = segment;
			break;
		case SUB_SKIP:
			// Result byte 0 means skipped; any other value is followed by the message string.
			if (segment.readByte() == 0) {
				battle.exitBattle();
			} else {
				MessageDialogue.openInfo("", segment.readString(), null);
				// The skip failed, so the button works again.
				battle.setBtnTiaoguoEnable(true);
			}
			break;
		default:
			// Other sub types of 49 go on to later handlers.
			return false;
		}
		return true;
	}

	/** Switches to the battle unless it is shown already (a second switch would restart it). */
	private static void show(Battle battle) {
		if (GameFunction.getCurrentFunction() != battle) {
			GameFunction.switchToFunction(GameFunction.FUNCTION_BATTLE);
		}
	}
}
