package com.talritia.loong.gamefunction;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.ui.MessageDialogue;

/**
 * 登录流程的服务器应答：账号登录、服务器列表、进入游戏。Registered by Utilities when the link
 * starts, before any form's handler; it consumes only these replies.
 * <p>
 * Each reply has the main and sub type of its request. Layouts (fields in order, as UWAPSegment
 * reads them):
 * <pre>
 * 16,sub  account login (sub = the plugin's login code, else 1)
 *         byte result: 0 = ok, then String loginKey; else String message
 *         ok: setLoginKey, then the server list is asked for (17,3)
 * 17,3    server list
 *         int[] server ids; String[] server names; short n, n x short last-used server ids
 *         fills CommonData.serverNum, serverName, loginBakForServerID; refreshServerInfo picks
 *         the server index; updateButtonStatus shows it and closes the wait box
 * 48,1    enter the game
 *         byte result: 0 = ok, then int account id, int player id, String player name,
 *         int level, byte VIP level, int total charge; else String message
 *         ok: the player data, then the home function (99)
 * Analytics (TalkingDataHelper): the account login and the entry into the game, with the account,
 * its server and the player's level.
 * </pre>
 * A failed result closes the wait box and shows the message. Handlers run on the link's reader
 * thread, under the World's lock.
 */
public class LogoMessageHandler implements IMessageHandler {

	/**
	 * Shared instance; the handler keeps no state of its own.
	 */
	public static final LogoMessageHandler instance = new LogoMessageHandler();

	public boolean handleSegment(UWAPSegment segment) {
		// Returns true only for the three replies below; any other main/sub pair gives false.
		if (segment.mainType == 16 && segment.subType == loginCode()) {
			onLogin(segment);
		} else if (segment.mainType == 17 && segment.subType == 3) {
			onServerList(segment);
		} else if (segment.mainType == 48 && segment.subType == 1) {
			onEnterGame(segment);
		} else {
			return false;
		}
		return true;
	}

	/** The sub type LogoFunction.requestLogin sends. */
	private static int loginCode() {
		// -1 means the plugin has no login code of its own, so the default 1 is used.
		byte code = TalritiaChannelPlugins.inst().getLoginMessageCode();
		// Unsigned, so a plugin byte of -2 matches sub type 254; the plugin can never select 255,
		// since -1 means "none".
		return code != -1 ? code & 0xFF : 1;
	}

	private void onLogin(UWAPSegment segment) {
		// Closes the wait box before either outcome, so a failure leaves only the message dialogue
		// open.
		CommonComponent.getUIPanel().clearMessageDialogue();
		// Fields are read in order, so the result byte must be read before the key or the message.
		if (segment.readByte() != 0) {
			MessageDialogue.openInfo("", segment.readString(), null);
			return;
		}
		TalkingDataHelper.getHelper().event_inotgame_loginok();
		LogoFunction logo = GameFunction.getLogo();
		// The key must be stored before the server list is asked for.
		logo.setLoginKey(segment.readString());
		logo.initServerListRequest();
	}

	private void onServerList(UWAPSegment segment) {
		int[] ids = segment.readInts();
		String[] names = segment.readStrings();
		// The count is a signed short, so a negative value throws NegativeArraySizeException here,
		// before CommonData is touched.
		short[] bak = new short[segment.readShort()];
		for (int i = 0; i < bak.length; i++) {
			bak[i] = segment.readShort();
		}
		// Assigned only after every field is read, so a read that fails part way leaves the
		// previous list in place.
		CommonData.serverNum = ids;
		CommonData.serverName = names;
		CommonData.loginBakForServerID = bak;
		LogoFunction logo = GameFunction.getLogo();
		// Must run after the three fields above are set and before updateButtonStatus, which shows
		// the index it picks.
		logo.refreshServerInfo();
		logo.updateButtonStatus();
	}

	private void onEnterGame(UWAPSegment segment) {
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (segment.readByte() != 0) {
			MessageDialogue.openInfo("", segment.readString(), null);
			return;
		}
		// Read order must match the reply: account id, player id, name, level, VIP level, total
		// charge.
		CommonData.account.talritiaId = segment.readInt();
		// The server is not in the reply; it is the one the link sends to.
		CommonData.account.serverId = UWAPSegment.defaultDstId;
		CommonData.player.id = segment.readInt();
		CommonData.player.name = segment.readString();
		CommonData.player.level = segment.readInt();
		CommonData.player.vipLevel = segment.readByte();
		CommonData.player.totalCharge = segment.readInt();
		// The flags are set before the analytics and the switch, which may read the player data.
		CommonData.player.login = true;
		CommonData.bLogined = true;
		TalkingDataHelper td = TalkingDataHelper.getHelper();
		// The account name comes from CommonData, not from this reply.
		td.refreshTDAccount(CommonData.account.talritiaId, CommonData.account.name);
		td.refreshGameServer(CommonData.account.serverId, CommonData.findServerName(CommonData.account.serverId));
		td.updatePlayer(CommonData.player);
		td.event_inotgame_enterhome();
		// Last step, so the home function starts with the player data complete.
		GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
	}
}
