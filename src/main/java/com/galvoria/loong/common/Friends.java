/*
 * Holds the client's three friend lists (friends, pending applications, ignored players) as shared
 * static state, fills them from server data, answers lookups by player id and sends friend
 * requests. Lists are rebuilt wholesale, either from a length-prefixed DataInputStream or from
 * per-entry byte arrays that parseShowFriendSegment pulls out of a UWAPSegment. List type codes 0,
 * 1 and 2 select friends, applications and ignores in the same way in parseShowFriendSegment,
 * processPlayerOnlineNotify and getListMax. Every request goes out through Utilities.sendRequest
 * with command 85 and a sub-command byte.
 */
package com.galvoria.loong.common;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.data.Friend;
import com.galvoria.loong.net.UWAPSegment;
import com.torberio.games.xiaojiangtencents.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Friends {
	public final static byte FRIEND_FLAG_QQFRIEND = 0x01;//QQ好友
	
	public static List<Friend> friends = new ArrayList<Friend>();
	public static List<Friend> friendApply = new ArrayList<Friend>();
	public static List<Friend> ignores = new ArrayList<Friend>();
	
	public static int friendMax = 50;
	public static int applyMax = 50;
	public static int ignoreMax = 50;
	
	/**
	 * Each byte array is one serialised Friend; the list is cleared first, so an empty input
	 * leaves it empty rather than keeping old entries.
	 */
	public static void loadFriendList(List<byte[]> datas) {
		friends.clear();
		for (byte[] data:datas) {
			Friend friend = new Friend(new DataInputStream(new ByteArrayInputStream(data)));
			friends.add(friend);
		}
	}
	public static void loadApplyList(List<byte[]> datas) {
		friendApply.clear();
		for (byte[] data:datas) {
			Friend friend = new Friend(new DataInputStream(new ByteArrayInputStream(data)));
			friendApply.add(friend);
		}
	}
	public static void loadIgnoreList(List<byte[]> datas) {
		ignores.clear();
		for (byte[] data:datas) {
			Friend friend = new Friend(new DataInputStream(new ByteArrayInputStream(data)));
			ignores.add(friend);
		}
	}
	
	/**
	 * Stream form: an int count followed by that many Friend records read back to back. On an
	 * IOException the entries read so far stay in the list and the rest are dropped.
	 */
	public static void loadFriendList(DataInputStream dis){
		friends.clear();
		
		try{
			int len = dis.readInt();		
			for(int i = 0; i < len; i++){
				Friend friend = new Friend(dis);
				friends.add(friend);				
			}		
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void loadApplyList(DataInputStream dis){
		friendApply.clear();
		
		try{
			int len = dis.readInt();
			for(int i = 0; i < len; i++){
				Friend friend = new Friend(dis);
				friendApply.add(friend);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void loadIgnoreList(DataInputStream dis){
		ignores.clear();
		
		try{
			int len = dis.readInt();
			for(int i = 0; i < len; i++){
				Friend friend = new Friend(dis);
				ignores.add(friend);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A player can be added only when it is neither a friend nor ignored; pending applications are
	 * not checked.
	 */
	public static boolean canAddFriend(int id){
		
		if(isMyFriend(id) == null && isIgnore(id) == null)
			return true;
		
		return false;
	}
	
	public static Friend removeFriend(int id){
		// Removing inside the for-each works only because the method returns right away;
		// continuing the loop after remove would throw ConcurrentModificationException.
		for(Friend f : friends){
			if(f.getId() == id){
				friends.remove(f);
				return f;
			}
		}
		
		return null;
	}
	
	public static Friend removeApply(int id){
		for(Friend f : friendApply){
			if(f.getId() == id){
				friendApply.remove(f);
				return f;
			}
		}
		
		return null;
	}
	
	public static Friend removeIgnore(int id){
		for(Friend f : ignores){
			if(f.getId() == id){
				ignores.remove(f);
				return f;
			}
		}
		
		return null;
	}
	
	/**
	 * An empty keyword returns the live friends list itself, so changes to the result change the
	 * shared list. Otherwise the result is a new list of the friends whose name contains the
	 * keyword. A null keyword throws NullPointerException.
	 */
	public static List<Friend> getFriends(String keyWorld){
		List<Friend> ret;
		
		if(keyWorld.equals("")){
			ret = friends;
		}else{
			ret = new ArrayList<Friend>();
			for(Friend f : friends){
				if(f.getName().indexOf(keyWorld) != -1)
					ret.add(f);
			}
		}
		
		return ret;
	}
	
	public static boolean canAddIgnore(int id){
		if(isIgnore(id) == null)
			return true;
		
		return false;
	}
	
	// 好友列表从不视为已满
	public static boolean isFriendFull(){
		return false;
	}
	
	public static boolean isApplyFull(){
		// Full once the size reaches the limit, e.g. 50 entries with applyMax at 50.
		if(friendApply.size() >= applyMax)
			return true;
		else
			return false;
	}
	
	public static boolean isIgnoreFull(){
		if(ignores.size() >= ignoreMax)
			return true;
		else
			return false;
	}

	public static Friend isMyFriend(int id){
		Friend ret = null;
		
		for(Friend f : friends){
			if(f.getId() == id){
				ret = f;
				break;
			}
		}
		
		return ret;
	}
	
	public static Friend isApply(int id){
		Friend ret = null;
		
		for(Friend f : friendApply){
			if(f.getId() == id){
				ret = f;
				break;
			}
		}
		
		return ret;
	}
	
	public static Friend isIgnore(int id){
		Friend ret = null;
		
		for(Friend f : ignores){
			if(f.getId() == id){
				ret = f;
				break;
			}
		}
		
		return ret;
	}
	
	public static int getListMax(int listType){
		int max;
		
		// Unknown list types fall back to the friend limit.
		switch(listType){
		case 0:
			max = friendMax;
			break;
		case 1:
			max = applyMax;
			break;
		case 2:
			max = ignoreMax;
			break;
		default:
			max = friendMax;
			break;	
		}
		
		return max;
	}
	
	public static void requestAddFriend(String name){
		if(isFriendFull()){
			String msg = Utilities.getLocalizeString(R.string.Friends_friendsfull);
			MessageDialogue.openInfo("", msg, null);
		}else{
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_shenqing), null);
			// This request carries the player's name, while accept, reject and delete carry the
			// numeric id.
			Utilities.sendRequest((byte)85, (byte)3, name);
		}
	}
	
	public static void requestAcceptFriend(int id){
		if(isFriendFull()){
			String msg = Utilities.getLocalizeString(R.string.Friends_friendsfull2);
			MessageDialogue.openInfo("", msg, null);
		}else{
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_tianjia), null);
			Utilities.sendRequest((byte)85, (byte)5, id);
		}
	}
	
	public static void requestRejectFriend(int id){
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_hulve), null);
		// Reject and delete share sub-command 7 and differ only in the trailing byte: 1 here, 0 in
		// requestDeleteFriend.
		Utilities.sendRequest((byte)85, (byte)7, id, (byte)1);
		
	}
	
	public static void requestPkFriend(int id){
		Utilities.sendRequest((byte)85, (byte)16, id);
	}
	
	public static void requestSendPowerFriend(int id){
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
		Utilities.sendRequest((byte)85, (byte)20, id);
	}
	
	public static void requestGetPowerFriend(int id){
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
		Utilities.sendRequest((byte)85, (byte)22, id);
	}
	
	public static void requestIgnorePlayer(int id, byte state, String name){
		if(Friends.isIgnoreFull()){
			String msg = Utilities.getLocalizeString(R.string.Friends_pingbifull);
			MessageDialogue.openInfo("", msg, null);
		}else{
			// The target's id and name are recorded in CommonData before the request is sent.
			CommonData.ingoreFriendId = id;
			CommonData.ignoreFriendName = name;
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
			Utilities.sendRequest((byte)85, (byte)18, id, state);
		}
	}
	
	public static void requestDeleteFriend(int id, String name){
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_deletefriend, name), null);
		Utilities.sendRequest((byte)85, (byte)7, id, (byte)0);
	}
	
	public static void processAddResponse(byte result){
		// Only result 0 shows a message; any other result returns without feedback.
		if(result == 0)
			MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.Friends_friendshenqing), null);
	}
	
	/**
	 * Segment layout: a list type byte, a short entry count, then that many byte arrays. All
	 * entries are read before dispatch, so an unknown type still consumes them but changes no
	 * list. The type is returned to the caller.
	 */
	public static byte parseShowFriendSegment(UWAPSegment segment){
		byte type = segment.readByte();
		short len = segment.readShort();
		List<byte[]> datas = new ArrayList<byte[]>();
		for (int i = 0; i<len; ++i) {
			datas.add(segment.readBytes());
		}
		
		switch(type){
		case 0:
			loadFriendList(datas);
			break;
		case 1:
			loadApplyList(datas);
			break;
		case 2:
			loadIgnoreList(datas);
			break;
		}
		
		return type;
	}
	
	public static byte processPlayerOnlineNotify(UWAPSegment segment) {
		int pid = segment.readInt();
		byte state = segment.readByte();
		byte type = segment.readByte();
		
		// State 0 marks the player online and any non-zero state offline; a player not found in
		// the chosen list is left alone.
		switch(type){
		case 0:
			Friend f = Friends.isMyFriend(pid);
			if(f != null)
				f.setOnline(state != 0 ? false:true);
			break;
		case 1:
			f = Friends.isApply(pid);
			if(f != null)
				f.setOnline(state != 0 ? false:true);
			break;
		case 2:
			f = Friends.isIgnore(pid);
			if(f != null){
				f.setOnline(state != 0 ? false:true);
			}
			
			break;
		}	
		
		return type;
	}
}
