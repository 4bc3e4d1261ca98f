package com.galvoria.loong.common;

import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.FrmFriend;
import com.torberio.games.xiaojiangtencents.R;

/**
 * 好友消息：the game server's friend lists, online notices and the replies to the Friends
 * requests (main type 85). Registered by Utilities when the link starts; it consumes only main
 * type 85.
 * <p>
 * Layouts (fields in order, as UWAPSegment reads them):
 * <pre>
 * 85,1    list, sent by the server when it changed (and after entering the game):
 *         Friends.parseShowFriendSegment (byte list type; short n; n x byte[] Friend record)
 * 85,2    a listed player came online or went offline: Friends.processPlayerOnlineNotify
 *         (int player id; byte state, 0 = online; byte list type)
 * 85,sub  the reply to request 85,sub (3 add, 5 accept, 7 reject/delete, 16 PK, 18 ignore,
 *         20 send stamina, 22 collect stamina): byte result, 0 = done; String message
 * </pre>
 * A PK that is fought is answered by the battle itself (BattleMessageHandler); 85,16 is its refusal.
 * The server sends the lists a request changed before its reply. A reply closes the request's
 * wait box; the add reply goes to Friends.processAddResponse, a done ignore shows the ignored
 * player's name (CommonData.ignoreFriendName), any other message is shown as it is. The open
 * friends screen is refreshed after each segment. Handlers run on the link's reader thread,
 * under the World's lock.
 */
public class FriendsMessageHandler implements IMessageHandler {

	private static final int MAIN = 85;
	private static final int LIST = 1, ONLINE = 2, ADD = 3, ACCEPT = 5, REMOVE = 7, PK = 16, IGNORE = 18,
			SEND_POWER = 20, GET_POWER = 22;

	public static final FriendsMessageHandler instance = new FriendsMessageHandler();

	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType != MAIN) {
			return false;
		}
		switch (segment.subType) {
		case LIST:
			Friends.parseShowFriendSegment(segment);
			break;
		case ONLINE:
			Friends.processPlayerOnlineNotify(segment);
			break;
		case ADD:
		case ACCEPT:
		case REMOVE:
		case PK:
		case IGNORE:
		case SEND_POWER:
		case GET_POWER:
			onReply(segment.subType, segment.readByte(), segment.readString());
			break;
		default:
			return false;
		}
		FrmFriend.refresh();
		return true;
	}

	private void onReply(int sub, byte result, String message) {
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (sub == ADD) {
			Friends.processAddResponse(result);
		}
		if (result == 0 && sub == IGNORE && Friends.isIgnore(CommonData.ingoreFriendId) != null) {
			message = Utilities.getLocalizeString(R.string.Friends_pingbi, CommonData.ignoreFriendName);
		}
		if (message.length() > 0) {
			MessageDialogue.openInfo("", message, null);
		}
	}
}
