/*
 * Holds the client's shared static state: server and channel settings, login and account flags,
 * player and team objects, VIP tables and charge-prize data. initGlobalVars reads the app's
 * package metadata once at startup. It also picks the CSB address and publishes model, version,
 * channel and server ids through GlobalVar. Because versionString is rebuilt there, the channel
 * checks (the is…Version methods) give the configured answer only after that call. The VIP tables
 * are filled from server byte arrays by the load methods, and the find/get methods then read them.
 */
package com.galvoria.loong.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.DeityBeastData;
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.frm.data.GemstoneData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.Team;
import com.galvoria.loong.common.data.AccountInfo;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonData {

	/**
	 * 服务器码
	 */
	public static int serviceCode = 1;

	/**
	 * 手机型号
	 */
	public static String modelString = "";

	/**
	 * 客户端版本
	 */
	public static String version = "1.7.0";

	/**
	 * 渠道号
	 */
	public static String channel = "ACCJOYGAME";

	/**
	 * 包含版本的字符串
	 */
	public static String versionString = version + "-" + channel;

	/**
	 * 玩家上线
	 */
	public static boolean bLogined = false;

	/**
	 * 玩家是否第一次登陆
	 */
	public static boolean bLoginedHasAccount = false;
	
	public static byte showUIState;

	public static boolean bLoginedRepeat;

	public static boolean bagChangeNotifyFlag = false;

	public static TDGAAccount tdAccount = null;

	public static AccountInfo account = new AccountInfo();

	public static boolean firstChargeTipOpened = false;

	public static Player player = new Player();

	public static UWAPSegment refiningDataSegment = null;

	public static Team team = new Team();

	/**
	 * 是否接到了新的任务
	 */
	public static boolean newFinishTaskFlag = false;

	public static long serverTime;

	public static long startGameTime;

	public static String DEVICE_MODEL = "";

	public static String downLoadPage;

	public static String exitURL = "";

	public static String wapURL = "";

	/**
	 * Gets wapURL's value when the class is loaded, which is an empty string, so later changes to
	 * wapURL do not change this field.
	 */
	public static String openOnExit = wapURL;

	public static String csbAddress = "socket://203.0.113.10:18889,100";

	public static int moduleId = 0xA001;

	public static int accountCenterId = 0x1001;

	public static int ipdServerId = 0x1101;

	public static String[] logoImages;

	public static byte chargeState = 0;

	public static String chargeMsg = "";

	/**
	 * Stays -1 until setSeverIndex picks a position in serverNum, and that method never leaves it
	 * at -1.
	 */
	public static int loginServerIDIndex = -1;
	
	public static short mouthday;
	
	public static byte isShowMonthBtn;//是否显示月卡图标
	
	public static String VERSION = "varVersion";

	public static String loginSeverName = "";

	public static byte isOpenNewCharage = 1;

	public static byte curGuildType;

	public static boolean[] maintain;

	/**
	 * 是否显示VIP按钮
	 */
	public static byte isShowVIPBtn;

	public static int showFriendCount = 0;

	public static int ingoreFriendId = 0;

	public static String ignoreFriendName = "";

	public static int voteCount;

	public static String[] qqInfo;

	public static String officialStr;

	/**
	 * serverNum and serverName are read as parallel arrays: the name at index i belongs to the
	 * server id at index i.
	 */
	public static int[] serverNum;
	
	public static String[] serverName;

	public static int[] serverLoad;

	public static int newServerActivity;
	
	public static int playerPkId;
	
	public static byte playerPkBtnState;
	
	public static String playerPkLoseName = "";
	
	 public static int INITIATIVE_REQUEST_TIME = 5000;

	public static DeityBeastData deityBeastData = new DeityBeastData();

	public static boolean isPlayerUpStar = false;

	/*
	 * 狩猎真气值
	 */
	public static byte huntZise = 0;
	public static byte huntChengse = 0;
	public static byte huntHuise = 0;

	public static byte[] prizeState_360 = new byte[5];
	public static byte btnState_360;

	/**
	 * setSeverIndex compares only the first entry, as an unsigned 16-bit id, and
	 * closeConnectionToLogo sets the array to null when it matches a channel.
	 */
	public static short[] loginBakForServerID;

	public static GemstoneData gemstoneData = new GemstoneData();
	
	/**
	 * 标识充值返利是否可用标记0表示可用 1表示不可用
	 */
	public static byte isShowChargePrize;

	/**
	 * Holds one candidate CSB address and its weight for the weighted pick in initGlobalVars.
	 */
	static class CSBInfo {
		private String address;
		private int rate;
	}

	/**
	 * CDID，CDData
	 */
	public static Map<Byte, CooldownData> cdMap = new HashMap<Byte, CooldownData>();

	/**
	 * VIP feature ids, passed as the id to findVipInfoById, findVipLevel, findVipLevelInfo and
	 * getPlayerVipInfo.
	 */
	public static int VIP_ID_MONEYTREE = 1;
	public static int VIP_ID_EQUIP_UPGRADE_RATE = 2;
	public static int VIP_ID_EQUIP_UPGRADE_CD = 3;
	public static int VIP_ID_BAG_SIZE = 4;
	public static int VIP_ID_FATEBAG_SIZE = 5;
	public static int VIP_ID_ARENA_TIME = 6;
	public static int VIP_ID_ARENA_WIN_CD = 7;
	public static int VIP_ID_ARENA_LOSE_CD = 8;
	public static int VIP_ID_ELITE_STAGE_RESET = 9;
	public static int VIP_ID_PHYSICAL_POWER_BUY = 10;
	public static int VIP_ID_MAKEITEM = 11;
	public static int VIP_ID_FARM_EXTEND = 12;
	public static int VIP_ID_FARM_SEED_REFRESH = 13;
	public static int VIP_ID_FARM_SEED_REFRESH_DIRECTLY = 14;
	public static int VIP_ID_FARM_PLANT_CD = 15;
	public static int VIP_ID_FARM_PLANT_CION_TIME = 16;
	public static int VIP_ID_DRAGON_BALL_TOTAL = 17;
	public static int VIP_ID_DRAGON_BALL_EXP_RATE = 18;
	public static int VIP_ID_HUNT_AUTO = 19;
	public static int VIP_ID_BATTKE_SKIP = 20;
	public static int VIP_ID_TREASURE_LOOT = 21;
	public static int VIP_ID_TREASURE_SEND = 22;
	public static int VIP_ID_TREASURE_REFRESH = 23;
	public static int VIP_ID_TREASURE_REFRESH_DIRECTLY = 24;
	public static int VIP_ID_YUANSHEN_ATTR3 = 25;
	public static int VIP_ID_FILL_SIGN = 26;
	public static int VIP_ID_HUNT_FOURSTAT = 27;
	public static int VIP_ID_YUANSHEN_ATTR4 = 29;
	public static int VIP_ID_YUANSHEN_ATTR4_TXT = 30;
	public static int VIP_ID_YUANSHEN_ATTR3_TXT = 31;

	public static int VIP_ID_HUNT_AUTO_LEVEL = 32;

	// 购买体力
	public static int VIP_ID_POWER_BUY = 33;
	
	//寻宝令免费
	
	public static int VIP_ID_GEM_SEEK = 34;

	// 寻宝令暴击率加成
	public static int VIP_ID_GEM_SEEK_ADD = 35;
	
	// vip功能数据
	public static List<VIPInfo> vipInfos = new ArrayList<VIPInfo>();

	// vip等级表
	public static SparseArray<VIPLevel> vipLevels = new SparseArray<VIPLevel>();

	// vip等级功能表
	private static SparseArray<VIPSetting> vipSettings = new SparseArray<VIPSetting>();

	/**
	 * Returned as the live list by getChargePrizes, so callers that change it change the data that
	 * getCanGetPrizeCount counts.
	 */
	private static List<ChargePrize> chargePrizes = new ArrayList<ChargePrize>();

	/**
	 * Clears the three friend lists and fills them with made-up entries: 13 friends for i from 0
	 * to 12, 6 applicants and 9 ignored players. Odd indexes get a guild name and even ones an
	 * empty guild, job cycles 1–3, and every third index is online.
	 */
	public static void makeFakeFriends() {
		Friends.friends.clear();
		Friends.ignores.clear();
		Friends.friendApply.clear();
		for (int i = 0; i < 13; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setId(i);
			// Level grows by 10 per index and is capped at 80. For example, i=3 gives 40, and i=12
			// gives 130, which is clamped to 80.
			int level = (i + 1) * 10;
			if (level > 80) {
				level = 80;
			}
			f.setJob((i % 3) + 1);
			f.setLevel(level);
			f.setName("玩家" + i);
			// VIP level is i+1 up to index 8 and then stays at 9, so i=8 gives 9 and i=12 also
			// gives 9.
			f.setVipLevel(i > 8 ? 9 : i + 1);
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));
			Friends.friends.add(f);
		}

		for (int i = 1; i <= 6; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setId(i);
			// Here the step is 20, so i=3 already reaches 80 and every later index is clamped.
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			f.setJob((i % 3) + 1);
			f.setLevel(level);
			f.setName("玩家申请中" + i);
			f.setVipLevel(i > 8 ? 9 : i + 1);
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));
			Friends.friendApply.add(f);
		}
		for (int i = 1; i <= 9; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setJob((i % 3) + 1);
			f.setId(i);
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			f.setLevel(level);
			f.setName("玩家屏蔽了" + i);
			f.setVipLevel(i > 8 ? 9 : i + 1);
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));
			Friends.ignores.add(f);
		}
	}

	/**
	 * 同步腾讯用户信息
	 */
	public static void txSyncInfo() {
		// Sends the sync only on builds whose tag contains both AM and TENCENT, and only when
		// extInfo has at least five entries, since it sends entries 2, 3 and 4.
		if (isMsdkVersion())
		{
			if (account.extInfo == null || account.extInfo.length < 5)
				return;
			Utilities.sendRequest((byte) 48, (byte) 97, account.extInfo[2],
					account.extInfo[3], account.extInfo[4]);
		}
	}

	/**
	 * Resets the player and friend lists, then reads version, channel and update path from package
	 * metadata, and picks the CSB address. Module, account-center and IPD ids fall back to the
	 * current field values when a metadata key is missing. If the package lookup fails, all
	 * metadata steps are skipped, but the model and the existing defaults are still published to
	 * GlobalVar.
	 */
	public static void initGlobalVars(Context context) {
		player = new Player();
		Friends.friends = new ArrayList<Friend>();
		Friends.ignores = new ArrayList<Friend>();
		Friends.friendApply = new ArrayList<Friend>();
		PackageManager manager = context.getPackageManager();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			CommonData.version = pi.versionName;
			ApplicationInfo info = manager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = (String) info.metaData.get("CHANNEL_CODE");
			CommonData.versionString = CommonData.version + "-"
					+ CommonData.channel;

			String updatePath = info.metaData.getString("UpdatePath");
			if (updatePath != null) {
				ResourcePackage.LOCALIZE_PATH = updatePath;
				ResourcePackage.resourcePath += "/" + updatePath;
			}

			// These ids are read into locals first and assigned to the fields only after the CSB
			// address is settled.
			int clientId = info.metaData.getInt("CLINT_MODULEID", moduleId);
			int accCenterId = info.metaData.getInt("ACCOUNT_CENTER_ID",
					accountCenterId);
			int ipdId = info.metaData.getInt("IPD_SERVER_ID", ipdServerId);
			String csbAddStr = info.metaData.getString("CSB_ADDRESS");

			// A non-empty address saved under DB_CSB_ADDRESS takes the place of the metadata
			// address, and any read error just keeps the metadata value.
			try {
				byte[] data = GTVM.loadRMSFile("DB_CSB_ADDRESS");
				if (data != null) {
					String saveCsb = new String(data);
					if (saveCsb != null && !saveCsb.equals("")) {
						csbAddStr = saveCsb;
					}
				}
			} catch (Exception e) {

			}
			// A string with commas is read as address,weight pairs and one address is picked by
			// weight. A string without commas is used unchanged.
			if (csbAddStr != null) {
				if (csbAddStr.indexOf(",") != -1) {

					// 负载平衡，读取所有地址，
					// 由csbAddStr = "addr-1,rate-1,addr-2,rate-2,...,addr-n,rate-n"组成
					// addr是csb地址，rate是权重

					int totalRate = 0;
					// An unparsable weight becomes -1 and is still added to the total.
					List<CSBInfo> csbs = new ArrayList<CSBInfo>();
					String[] strs = csbAddStr.split(",");
					for (int i = 0; i < strs.length; i += 2) {
						String add = strs[i];
						int rate = -1;
						try {
							// Pairs are read by stepping two entries at a time, so the weight
							// always sits right after its address.
							rate = Integer.parseInt(strs[i + 1]);
						} catch (NumberFormatException e) {
							rate = -1;
						}
						CSBInfo csbInfo = new CSBInfo();
						csbInfo.address = add;
						csbInfo.rate = rate;
						totalRate += rate;

						csbs.add(csbInfo);
					}

					// 通过权重获取一个地址
					int random = Utilities.random(0, totalRate);
					int curr = 0;
					String useAddr = null;

					// Adds up the weights in list order and takes the first address whose running
					// sum reaches the random value. For example, with "a,3,b,1" the total is 4: a
					// value of 2 gives a, and a value of 4 passes a (sum 3) and gives b (sum 4).
					for (CSBInfo ci : csbs) {
						curr += ci.rate;
						if (curr >= random) {
							useAddr = ci.address;
							break;
						}
					}

					// If no running sum reached the random value, the first listed address is
					// used.
					if (null == useAddr && csbs.size() > 0) {
						useAddr = csbs.get(0).address;
					}

					csbAddress = useAddr;
				} else {
					csbAddress = csbAddStr;
				}
			}
			
			// Unless openNotifyService is 2, a non-null proxy address from the channel plugin
			// takes the place of the address chosen above.
			if (NotifyService.openNotifyService != 2) {
				String add = TalritiaChannelPlugins.inst().getproxyAddress();
				if (add != null)
					csbAddress = add;
			}
					
			Log.i("CSB_ADDRESS", csbAddress);

			// 测试csb代理地址
			Utilities sRead = new Utilities(csbAddress, 1, false, null);
			// Runs a Utilities instance built from the chosen address on its own thread, so
			// startup does not wait for it.
			new Thread(sRead).start();

			moduleId = clientId;
			accountCenterId = accCenterId;
			ipdServerId = ipdId;

			// A missing or empty splashScreen value gives an empty array, so callers can loop over
			// logoImages without a null check. The same applies to qqInfo below.
			String str = info.metaData.getString("splashScreen");
			if (str == null || str.equals("")) {
				logoImages = new String[0];
			} else {
				logoImages = str.split(",");
			}
			exitURL = info.metaData.getString("exitUrl");
			if (exitURL == null) {
				exitURL = "";
			}

			String qqstr = info.metaData.getString("qqinfo");
			if (qqstr == null) {
				qqInfo = new String[0];
			} else {
				qqInfo = qqstr.split(",");
			}

		} catch (PackageManager.NameNotFoundException e) {
			// Only a failed package lookup is caught here. The model and GlobalVar steps below
			// still run.
			e.printStackTrace();
		}

		// 获取手机型号
		modelString = Build.MODEL;

		// Published after metadata parsing, so these values reflect the channel and ids read above
		// or their defaults.
		GlobalVar.setGlobalValue("varModel", modelString);
		GlobalVar.setGlobalValue("varVersion", versionString);
		GlobalVar.setGlobalValue("verCode", version);
		GlobalVar.setGlobalValue("chlCode", channel);
		GlobalVar.setGlobalValue("SERVERID_ACCCENTER", accountCenterId);
		GlobalVar.setGlobalValue("SERVERID_IPD", ipdServerId);

	}

	/**
	 * 通过id查找vip功能
	 * 
	 * @param id
	 * @return
	 */
	public static VIPInfo findVipInfoById(int id) {
		// Linear search in load order, so the first entry with a matching id wins. Returns null
		// when none matches.
		for (VIPInfo info : vipInfos) {
			if (info.getId() == id) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 通过功能id找到所有等级数据
	 * 
	 * @param id
	 * @return
	 */
	public static VIPSetting findVipLevel(int id) {
		// Returns null for a feature id that loadVIPLevelsInfo has not stored.
		return vipSettings.get(id);
	}

	/**
	 * 通过功能id和vip等级获取vip项
	 * 
	 * @param id
	 * @param vipLevel
	 * @return
	 */
	public static VIPLevelInfo findVipLevelInfo(int id, int vipLevel) {
		VIPSetting vl = findVipLevel(id);
		// Null when either the feature or that VIP level has no entry.
		return vl != null ? vl.getLevelInfo(vipLevel) : null;
	}

	/**
	 * 判断是否最大vip
	 * 
	 * @param level
	 * @return
	 */
	public static boolean isMaxVIPLevel(int level) {
		// A level counts as the maximum when no entry exists for the next level. For example, with
		// levels 0 to 10 loaded, level 10 is the maximum, and with an empty table every level is.
		return vipLevels.get(level + 1) == null;
	}

	/**
	 * 读取服务器发来的vip等级信息
	 * 
	 * @param vipLevels
	 */
	public static void loadVIPLevels(byte[] vipLevels) {
		// Each record is read as an int level, a long minimum and a UTF string description, keyed
		// by level. A truncated array keeps the records read before the error.
		ByteArrayInputStream bis = new ByteArrayInputStream(vipLevels);
		DataInputStream dis = new DataInputStream(bis);
		try {
			CommonData.vipLevels.clear();
			// The count is a single signed byte, so a negative value skips the loop and leaves the
			// table empty.
			byte size = dis.readByte();
			for (int i = 0; i < size; i++) {
				int level = dis.readInt();
				long min = dis.readLong();
				String desc = dis.readUTF();
				VIPLevel vl = new VIPLevel();
				vl.level = level;
				vl.min = min;
				vl.desc = desc;
				CommonData.vipLevels.put(vl.level, vl);
			}

		} catch (IOException e) {

		}

	}

	/**
	 * 加载vip等级功能配置
	 * 
	 * @param vipLevelInfo
	 */
	public static void loadVIPLevelsInfo(byte[] vipLevelInfo) {
		// Each feature is read as an id, a type byte, then a counted list of (level byte, free
		// count) and a counted list of (level byte, pay count). The table is not cleared, so a
		// repeated id replaces the earlier setting.
		ByteArrayInputStream bis = new ByteArrayInputStream(vipLevelInfo);
		DataInputStream dis = new DataInputStream(bis);
		try {
			int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				int id = dis.readInt();
				int type = dis.readByte();
				VIPSetting vl = new VIPSetting(id, type);
				vipSettings.put(id, vl);
				int freeCount = dis.readInt();
				for (int j = 0; j < freeCount; j++) {
					byte vipLevel = dis.readByte();
					int useCount = dis.readInt();
					// Reuses an entry already made for this level, so the free and pay counts of
					// the same level end up in one object.
					VIPLevelInfo vli = vl.getLevelInfo().get(vipLevel);
					if (vli == null) {
						vli = new VIPLevelInfo(vipLevel);
						vl.addLevelInfo(vli);
					}
					vli.setFreeCount(useCount);
				}
				int payCount = dis.readInt();
				for (int j = 0; j < payCount; j++) {
					byte vipLevel = dis.readByte();
					int useCount = dis.readInt();
					VIPLevelInfo vli = vl.getLevelInfo().get(vipLevel);
					if (vli == null) {
						vli = new VIPLevelInfo(vipLevel);
						vl.addLevelInfo(vli);
					}
					vli.setPayCount(useCount);
				}
			}
		} catch (IOException e) {

		}
	}

	/**
	 * 加载玩家vip功能
	 * 
	 * @param vipInfo
	 */
	public static void loadVIPInfos(byte[] vipInfo) {
		ByteArrayInputStream bis = new ByteArrayInputStream(vipInfo);
		DataInputStream dis = new DataInputStream(bis);
		// Cleared before parsing, so a read error leaves only the records read up to that point.
		vipInfos.clear();
		try {
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				int free = dis.readInt();
				int pay = dis.readInt();
				int cost = dis.readInt();
				VIPInfo info = new VIPInfo(id);
				info.setFreeCount(free);
				info.setPayCount(pay);
				info.setPayCost(cost);
				vipInfos.add(info);
			}
		} catch (IOException e) {

		}
	}

	/**
	 * 获取玩家的vip功能
	 * 
	 * @param vipId
	 * @param findNext
	 *            是否需要在当前vip等级的基础上往下找
	 * @return
	 */
	public static VIPLevelInfo getPlayerVipInfo(int vipId, boolean findNext) {
		// Starts from the entry for the player's current VIP level. With findNext, it moves to the
		// first higher level whose pay count is larger. For example, if the player is at level 3
		// with pay 2 and levels 4 and 5 have pay 2 and 4, it returns level 5.
		VIPLevelInfo vli = CommonData.findVipLevelInfo(vipId, player.vipLevel);
		if (vli != null && findNext) {
			VIPSetting vl = CommonData.findVipLevel(vipId);
			if (vl != null) {
				int max = vl.getMaxLevel();
				// Only searches upward when a higher level exists. When no higher level has a
				// larger pay count, the current level's entry is returned.
				if (max > vli.getVipLevel()) {
					for (int level = vli.getVipLevel() + 1; level <= max; level++) {
						VIPLevelInfo next = vl.getLevelInfo(level);
						if (next != null
								&& next.getPayCount() > vli.getPayCount()) {
							vli = next;
							break;
						}
					}
				}
			}
		}
		return vli;
	}

	public static boolean isTencentHallVersion() {
		return versionString.contains("AHATENCENT");
	}

	public static boolean isTencentVersion() {
		return versionString.contains("TENCENT") || isMsdkVersion();
	}
	
	

	public static boolean isUCVersion() {
		return versionString.contains("UC");
	}

	public static boolean isFSKVersion() {
		return versionString.contains("FSK");
	}

	public static boolean isDownJoyVersion() {
		return versionString.contains("DOWNJOY");
	}

	public static boolean is360Version() {
		return versionString.contains("360");
	}

	public static boolean isXIAOMIVersion() {
		return versionString.contains("XIAOMI");
	}

	public static boolean isCMCCVersion() {
		return versionString.contains("ACCMCC");
	}

	public static boolean isCMCCMMVersion() {
		return versionString.contains("ACCMM");
	}

	public static boolean isSogouVersion() {
		return versionString.contains("SOGOU");
	}

	public static boolean isXinMeiVersion() {
		return false;
	}

	public static boolean isGatewayVersion() {
		return versionString.contains("GATEWAY");
	}

	public static boolean isTalritiaVersion() {
		return versionString.contains("TALRITIA")
				|| versionString.contains("ACCTW")
				|| versionString.contains("ACJG");
	}

	public static boolean is91Version() {
		return versionString.contains("91");
	}

	public static boolean isBaiduVersion() {
		return versionString.contains("BAIDU");
	}

	/**
	 * Logs its result under the tag isMsdkHallVersion. Any tag matching here also matches
	 * isMsdkVersion, because AMH contains AM.
	 */
	public static boolean isMsdkHallVersion() {

		boolean z = versionString.contains("AMH")
				&& versionString.contains("TENCENT");
		Log.i("isMsdkHallVersion", String.valueOf(z));
		return z;
	}

	public static boolean isMsdkVersion() {
		return versionString.contains("AM")
				&& versionString.contains("TENCENT");
	}
	
	/**
	 * 取全部战斗力（玩家与阵上宠物的战斗力总和）
	 * 
	 * @return
	 */
	public static int getAllFightPower() {
		// 取玩家战斗力（属性95）
		int playerPower = CommonData.player
				.getAttribute((byte) 95);
		// 总战斗力等于人物的战斗力，加上阵上宠物战斗力总和
		for (int i = 0; CommonData.player.formationSlots != null
				&& i < CommonData.player.formationSlots.length; i++) {
			// A negative slot value is skipped as an empty slot. Other values are pet ids whose
			// attribute 95 is added to the player's own.
			if (CommonData.player.formationSlots[i] >= 0) {
				Pet pet = CommonData.player
						.getPet(CommonData.player.formationSlots[i]);
				playerPower += pet.getAttribute((byte) 95);
			}
		}
		return playerPower;
	}
	
	/**
	 * 将UI上的登录名和密码保存在本地
	 * @param userName
	 * @param password
	 */
	public static void saveLoginData(String userName,String password){
		// Stores the pair as key=value lines joined by a newline, written as one UTF string to the
		// settings record that getLoginData reads.
		String str = "loginname="+userName+"\n"+"password="+password;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeUTF(str);
		} catch (IOException e) {

		}
		byte[] data = bos.toByteArray();
		GTVM.saveRMSFile("settings", data); 
	}
	
	/**
	 * 读取本地保存的登录名和密码
	 * @return
	 */
	public static Map<String,String> getLoginData(){
		Map<String,String> setting = new HashMap<String,String>();
		// With no stored record, an empty map is returned.
		byte[] data = GTVM.loadRMSFile("settings");
		if (data != null) {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				String str = dis.readUTF(); 
				String[] loginInfo = Tool.splitString(str);
				int count = loginInfo.length;
				for(int i=0;i<count;i++){
					// Only pieces with a key before the first '=' are kept, and the value is
					// everything after that '='.
					int pos = loginInfo[i].indexOf("=");
					if(pos>0){
						String key = loginInfo[i].substring(0, pos);
						String value = loginInfo[i].substring(pos+1, loginInfo[i].length());
						setting.put(key, value);
					}
				}
			} catch (IOException e) {
			}
			return setting;
		} else {
			return setting;
		}		
	}
	
	

	public static List<ChargePrize> getChargePrizes() {
		return chargePrizes;
	}

	/**
	 * 获取可领取的数量
	 * 
	 * @return
	 */
	public static int getCanGetPrizeCount() {
		// Counts prizes whose charge threshold is no higher than the player's total charge and
		// whose state is 0. For example, thresholds 10, 50 and 100 with a total of 60 count the
		// first two if both are in state 0.
		int ret = 0;
		for (ChargePrize cp : chargePrizes) {
			if (cp.getChargeAmt() <= CommonData.player.totalCharge
					&& cp.getState() == 0) {
				ret++;
			}
		}
		return ret;
	}

	/**
	 * 通过服务器id查询服务器名
	 * 
	 * @param serverModuleId
	 * @return
	 */
	public static String findServerName(int serverModuleId) {
		if (serverName != null) {
			// Returns the name at the index of the first matching id, and an empty string when
			// serverName is null or no id matches.
			for (int i = 0; i < serverNum.length; i++) {
				if (serverNum[i] == serverModuleId) {
					return serverName[i];
				}
			}
		} else {
			return "";
		}
		return "";
	}

	/**
	 * 如果从本地读取的服务器ID不在数值范围内，就取默认的第一个服务器
	 */
	public static void setSeverIndex() {
		// The stored id is masked with 0xffff so a short above 32767, which Java reads as
		// negative, still matches; for example -1 becomes 65535.
		if (loginBakForServerID.length != 0) {
			for (int i = 0; i < serverNum.length; i++) {
				if ((loginBakForServerID[0] & 0xffff) == serverNum[i]) {
					loginServerIDIndex = i;
					break;
				}
			}
		} else {
			loginServerIDIndex = 0;
		}
		// An unmatched stored id, or no stored id, falls back to index 0.
		if (loginServerIDIndex == -1) {
			loginServerIDIndex = 0;
		}
	}

	public static void parseRefiningData(UWAPSegment segment) {
		short size = segment.readShort();
		for (int i = 0; i < size; i++) {
			byte[] recruitData = segment.readBytes();
			RecruitRefingData data = new RecruitRefingData();
			try {
				data.loadRecruitData(new DataInputStream(
						new ByteArrayInputStream(recruitData)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 主角的精炼相关信息
			if (data.getOwnerId() == -1) {
				// An owner id of -1 marks the player's own refining data. Other ids go to the
				// matching pet, and data for a pet the player does not have is dropped.
				player.setRefingData(data);
			}
			// 宠物的精炼相关信息
			else {
				Pet pet = player.getPet(data.getOwnerId());
				if (pet != null) {
					pet.setRefingData(data);
				}
			}
		}
	}

	

	/**
	 * 切换服务器时重置当前渠道的登录状态
	 */
	public static void closeConnectionToLogo() {
		// Checks run in this order and only the first matching channel tag is reset, along with
		// the stored server id.
		if (isXIAOMIVersion()) {
			LoongActivity.XIAOMI_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		} else if (isBaiduVersion()) {
			LoongActivity.BAIDU_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		} else if (isUCVersion()) {
			LoongActivity.ucLoginOk = false;
			CommonData.loginBakForServerID = null;
		} else if (is360Version()) {
			LoongActivity.TT360_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		} else if (isGatewayVersion()) {
			LoongActivity.GATEWAY_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}
		else if (isXinMeiVersion()) {
			LoongActivity.XINMEI_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}
	}
}
