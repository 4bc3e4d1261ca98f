package com.galvoria.loong.common.data;

/**
 * 登录的账号（CommonData.account）。
 */
public class AccountInfo {

	/**
	 * Both start null, as do extInfo and tencentNickName, until login fills them.
	 */
	public String name;
	public String password;

	/** Account id; sent as charge callback info. */
	public long talritiaId;

	/** Current game server id. */
	public int serverId;

	/** Channel extra info (UserInfo.getExtInfo()); [2..4] are sent in (48,97). */
	public String[] extInfo;

	/** Nickname shown on the logo screen (Tencent builds). */
	public String tencentNickName;
}
