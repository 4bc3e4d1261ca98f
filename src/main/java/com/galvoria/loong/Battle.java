/*
 * Runs one turn-based battle screen, from the server segment that describes it to the result
 * dialog. Static readers parse a segment into left and right unit arrays and fill battleMovieAll
 * with battle or talk films. init() then loads images and copies those films into the battleMovie
 * queue. Each cycle() sorts units by screen position, ticks them and plays the head film, removing
 * it when its round ends; paint() draws background, units, the current film and stun effects. When
 * the queue is empty, openBattleEndUI picks a result screen from battleResult and battleType, and
 * release() hands the player and pets back to normal play through clearBattle().
 */
package com.galvoria.loong;

import android.media.MediaPlayer;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.gamefunction.AdventureFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Npc;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;
import com.torberio.games.xiaojiangtencents.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Runs as a GameFunction, so the framework drives it through init, cycle, paint and release. Most
 * battle data is static and shared with the films, while formation arrays, UI and timing live on
 * the instance returned by GameFunction.getBattle().
 */
public class Battle extends GameFunction {

	/**
	 * The BattleFilm that battleMovieCheck started most recently; it stays set after that film
	 * leaves the queue.
	 */
	private static BattleFilm currentBattleFilm;

	/**
	 * True while a result container pushed by openBattleEndUI is open; its exit handlers and
	 * release() set it back to false.
	 */
	public static boolean openResultUI = false;

	/**
	 * Master list of films from the last parsed segment. initBattle() rebuilds battleMovie from
	 * it, and battleMovie is drained during playback, so restore() can replay the same films. It
	 * is cleared before each parse and by clearBattle.
	 */
	public static Vector battleMovieAll = new Vector();

	/**
	 * PREPARE counts down prepareTime and PLAYMOVIE drains battleMovie. WIN, LOSE and WAIT_END are
	 * set by openBattleEndUI and stop film playback in cycleBattle.
	 */
	public static final byte STATE_PREPARE = 0;

	public static final byte STATE_PLAYMOVIE = 1;

	public static final byte STATE_WAIT_END = 2;

	public static final byte STATE_PLAY_WIN = 3;

	public static final byte STATE_PLAY_LOSE = 4;

	public static final byte STATE_PLAY_TALK = 5;

	/** 生命条目 */
	public static final int STATUS_NULL = 0;

	/** 死亡条目 */
	public static final int STATUS_DIE = 1;

	/** 击晕条目 */
	public static final int STATUS_STUN = 2;

	/** 诱惑条目 */
	public static final int STATUS_TEMPT = 4;

	/** 睡眠条目 */
	public static final int STATUS_SLEEP = 8;

	/**
	 * Digit font for the battle; loadBattleImage loads it and turns it into a full buffer, and
	 * releaseBattleImage frees it through ImageLoadManager.
	 */
	public static ImageSet battleFont;

	public static Image buf_up;

	/**
	 * Delay before films start. cycleBattle counts it down by World.lastRunTime, so it is in the
	 * same units as that value.
	 */
	public static final int PREPARE_TIME = 1000;

	/**
	 * Server id of the current battle, -1 when no battle is active; the skip-purchase request
	 * sends it back.
	 */
	public static int battleID = -1;

	/**
	 * Reward values stored by gotPrizeBattleLater. openBattleEndUI writes exp, money and see into
	 * the normal result screen, and money and credit into the PK win screen.
	 */
	private static int prizeExp;

	private static int prizeMoney;

	private static int prizeSee;

	private static int prizeCredit;

	/**
	 * Items shown in the result grid. gotPrizeBattleLater adds at most one, and the result screen
	 * exit handlers clear the list.
	 */
	private static List<GameItem> prizeitems = new ArrayList<GameItem>();

	/**
	 * Value returned by the playing film's cycle(). drawBattle uses 1, 2 and 3 to choose a
	 * screen-shake table, and restore resets it to 0.
	 */
	public static int cycleEvent;

	/**
	 * Left-side units built by initLeft; entry i has id petId[i], its 1-based formation slot.
	 */
	public static Pet[] battlePet;

	/**
	 * Right-side units built by initRight; entry i has id armyId[i].
	 */
	public static Pet[] battleArmy;

	/**
	 * Status value per unit. drawBattle draws stun effects only for entries equal to STATUS_STUN,
	 * and clearBattle empties the map.
	 */
	public static Map<Pet, Integer> stunlist = new HashMap<Pet, Integer>();

	/**
	 * Segment holding a talk to play after the last battle film. cycleMovie, exitBattle or the
	 * guild war skip button consume it, and reset() drops it.
	 */
	public static UWAPSegment talk4WinSegment;

	public static CartoonPlayer emotePlayerLeft;

	public static CartoonPlayer emotePlayerRight;

	public MediaPlayer mediaPlayer;

	/**
	 * Elite battles get music track 3 in init and a looser skip-button rule in cycleMovie.
	 */
	public boolean isEliteBattle = false;

	/**
	 * Also selects music track 3 in init.
	 */
	public boolean isPlayMediaBoss = false;

	/**
	 * Battle segment stored by readInitSegment while a pre-fight talk (battleResult 3) is playing;
	 * openBattleEndUI parses it when the talk ends.
	 */
	private static UWAPSegment initSegment;

	/**
	 * All units of both sides in paint order. init and restore rebuild it, and orderPets sorts it
	 * again every cycle.
	 */
	private Pet[] drawOrder;

	/**
	 * The left and right per-unit arrays below keep the parsed segment so restore can rebuild the
	 * units. They are indexed by unit order, not by formation slot.
	 */
	private int[] leftHpMax;

	private int[] rightHpMax;

	private String[] leftName;

	private String[] rightName;

	private byte[] leftQuality;

	private byte[] rightQuality;

	private byte[] leftmp;

	private byte[] rightmp;

	private int[] lefthp;

	private int[] righthp;

	/**
	 * Slot masks as received; a 1 marks an occupied slot, and clacFormation turns them into slot
	 * numbers.
	 */
	private byte[] leftFormation;

	private byte[] rightFormation;

	private int[] lefticon;

	private int[] righticon;

	private int[] leftlevel;

	private int[] rightlevel;

	/**
	 * Round number shown as huiHe/30; it is taken from each finished BattleFilm.
	 */
	private int huiHe = 1;

	/**
	 * Frames the head film has played. Value 0 makes the check methods start the film, and the
	 * counter returns to 0 whenever a film is removed.
	 */
	private int battleFrame = 0;

	/**
	 * Accumulated time that drives the three-frame stun animation; it grows only while stunlist
	 * has entries.
	 */
	private int stunTime;

	private int frame;

	private boolean exitBattle = false;

	public static Image skillLiner;

	public static Image stun_bird[];

	public static Image stun_light[];

	public static Image[] buf_add_effect;

	public static Image[] buf_dec_effect;

	/**
	 * Set once a segment has been parsed; isPrepared reports it and reset clears it.
	 */
	private boolean battleInited = false;

	// 战斗状态
	public byte battleStatus;

	private boolean battleOver = false;

	/**
	 * Remaining pre-battle delay; restore and reset refill it to PREPARE_TIME.
	 */
	private int prepareTime = 0;

	/**
	 * Working queue for the current playback. The head is played and removed, and an empty queue
	 * ends the battle.
	 */
	private static Vector battleMovie = new Vector();

	/**
	 * NPC id from requestBattle; it is used to record stage progress and to report stage wins and
	 * losses to the analytics helper.
	 */
	private int requestNpcId;

	/**
	 * Function id that most result screens switch back to.
	 */
	private int returnFunction;

	private int lostAniTime = 3000;

	/**
	 * Selects the background image_<id>.jpg inside stage.img.
	 */
	private int battleMapId;

	private Image battleBgImg;

	/**
	 * Resource package opened on first use by findImage and dropped in release().
	 */
	private ResourcePackage pkg;

	/**
	 * Server message shown on PK screens and on the unfinished-battle dialog.
	 */
	private String battleMsg;

	/**
	 * Chooses the result screen and the skip rules. initLeft reads it to set camp, so segment
	 * readers store it before building units.
	 */
	private byte battleType = 0;

	/**
	 * 0 leads to the win path and 1 to the lose path. 3 means a pre-fight talk with the real fight
	 * still to come, and any other value shows battleMsg in a dialog.
	 */
	private int battleResult;

	private boolean isFired = true;

	/**
	 * Container holding the skip button, made by initExitReplay or exitGuildWar; cycleMovie skips
	 * it when it is null.
	 */
	private UIContainer exitContainer = null;

	/**
	 * Set by fireBattleTalk so that initBattle, called from restore, adds no skip button during a
	 * post-fight talk.
	 */
	private boolean isTalk = false;

	/**
	 * Skip button built by initExitReplay; exitGuildWar builds its own local button instead.
	 */
	private Button btnTiaoguo;

	// 回合数计算
	private int huiHeCount;

	public static Image block_effect[];

	public static Image hp_dec[];

	public static Image hp_add[];

	public static Image mpFullEffect[];

	public static Image skillEffect[];

	public static Image hit_effect[];

	/**
	 * Three glyph tables (large, mid, small), each holding 11 pairs of (source x, width): the sign
	 * first, then digits 0 to 9.
	 */
	public static int hp_posi[][];

	/**
	 * 19 scaled offsets from the screen centre. Entries 1 to 9 are left slots and 10 to 18 right
	 * slots; slot numbers are 1-based, so initUnitPosition never reads entry 0.
	 */
	private int[] inPositionX;

	private int[] inPositionY;

	public static int ixx = 0;

	public static Image buf_down;

	public static Image buf_font_attradd_11;

	public static Image buf_font_attrdec_11;

	public static Image buf_font_attradd_10;

	public static Image buf_font_attrdec_10;

	public static Image buf_font_attradd_7;

	public static Image buf_font_attrdec_7;

	public static Image buf_font_attradd_17;

	public static Image buf_font_attrdec_17;

	public static Image buf_font_attradd_12;

	public static Image buf_font_attrdec_12;

	public static Image buf_font_attradd_33;

	public static Image buf_font_attrdec_33;

	public static Image buf_font_attradd_13;

	public static Image buf_font_attrdec_13;

	public static Image buf_font_attradd_15;

	public static Image buf_font_attrdec_15;

	public static Image buf_font_attradd_16;

	public static Image buf_font_attrdec_16;

	public static Image buf_font_attradd_18;

	public static Image buf_font_attrdec_18;

	public static Image buf_font_attradd_5;

	public static Image buf_font_attrdec_5;

	public static Image buf_font_attradd_8;

	public static Image buf_font_attrdec_8;

	public static Image buf_font_attradd_32;

	public static Image buf_font_attrdec_32;

	/**
	 * 1-based numbers of the occupied right slots from clacFormation; they become battleArmy ids.
	 */
	public static int[] armyId;

	/**
	 * 1-based numbers of the occupied left slots; they become battlePet ids and drive
	 * initUnitPosition.
	 */
	public static int[] petId;

	/**
	 * Replaces any earlier status stored for the same pet.
	 */
	public static void putStun(Pet p, int i) {
		stunlist.put(p, i);
	}

	/**
	 * Returns -1 for a pet with no entry, which no STATUS constant uses.
	 */
	public static int getStun(Pet p) {
		if (stunlist.containsKey(p))
			return stunlist.get(p);
		else
			return -1;
	}

	public static void startBattle(Npc monster) {
	}

	/**
	 * Reverses what initBattle(int) and the segment readers set up. It is called from release(),
	 * after the battle images are dropped.
	 */
	public static void clearBattle() {
		battleID = -1;

		CommonData.player.runawayTime = 2000;
		NewStage.scriptMoveMap = false;
		int i = 0;

		// Battle Pets are separate objects from the player's own pet list, so they are flagged out
		// of battle here and both lists are handled.
		while (battlePet != null && i < battlePet.length) {
			battlePet[i].inBattle = false;
			i++;
		}

		battlePet = null;

		battleArmy = null;

		CommonData.player.inBattle = false;

		CommonData.player.resetFollowPetPosition();

		i = 0;

		// The player's own pets lose emotes, death display and status, so nothing left over from
		// the battle shows on the map.
		while ((CommonData.player.pets != null)
				&& (i < CommonData.player.pets.size())) {
			Pet pet = CommonData.player.pets.elementAt(i);
			pet.clearEmote();
			pet.visible = true;
			pet.showDie = false;
			pet.clearStatus();
			i++;
		}

		GetItem.processBattleGetItem();

		// Goes back to 0, matching the 1 set by initBattle(int).
		GlobalVar.setGlobalValue("BATTLEFLG", 0);

		battleMovieAll.removeAllElements();
		stunlist.clear();
	}

	/**
	 * Parses the talk that follows the last battle film. The layout is the same as
	 * readInitSegmentResult, but the byte and int that carry battle type and result there are read
	 * and discarded. That keeps the fight's battleType and battleResult for openBattleEndUI once
	 * the talk ends. battleMovieAll receives talk films, and battleStatus is left for
	 * fireBattleTalk's restore to set.
	 */
	public static void readInitBattleTalk4OverSegment(UWAPSegment segment) {
		battleID = segment.readInt();
		initBattle(battleID);
		String message = segment.readString();
		// These reads are discarded, but they keep the read position aligned with the other
		// layouts.
		segment.readByte();
		segment.readInt();
		int battleMapId = segment.readInt();
		byte[] fomation1 = segment.readBytes();
		byte[] fomation2 = segment.readBytes();
		String[] battleUnitName1 = segment.readStrings();
		int[] battleUnitHp1 = segment.readInts();
		int[] battleUnitCurHp1 = segment.readInts();
		byte[] battleUnitMP1 = segment.readBytes();
		int[] battleUnitIcon1 = segment.readInts();
		int[] battleUnitLevel1 = segment.readInts();
		byte[] battleUnitQuality1 = segment.readBytes();
		// Must come before initBattleMyself, because initLeft takes unit ids from petId.
		petId = clacFormation(fomation1);

		String[] battleUnitName2 = segment.readStrings();
		int[] battleUnitHp2 = segment.readInts();
		int[] battleUnitCurHp2 = segment.readInts();
		byte[] battleUnitMP2 = segment.readBytes();
		int[] battleUnitIcon2 = segment.readInts();
		int[] battleUnitLevel2 = segment.readInts();
		byte[] battleUnitQuality2 = segment.readBytes();
		armyId = clacFormation(fomation2);

		GameFunction.getBattle().initBattleMyself(fomation1, battleUnitName1,
				battleUnitHp1, battleUnitCurHp1, battleUnitMP1, battleUnitIcon1,
				battleUnitLevel1, battleUnitQuality1);

		GameFunction.getBattle().initBattleEnemy(fomation2, battleUnitName2,
				battleUnitHp2, battleUnitCurHp2, battleUnitMP2, battleUnitIcon2,
				battleUnitLevel2, battleUnitQuality2);

		// Clearing first means only this segment's films are replayed.
		battleMovieAll.clear();
		readTalkContent(segment);

		// initPoint builds the tables that initUnitPosition indexes, so it must run first.
		GameFunction.getBattle().initPoint();
		GameFunction.getBattle().setBattleMapId(battleMapId);
		GameFunction.getBattle().initUnitPosition(fomation1, fomation2);

		GameFunction.getBattle().battleMsg = message;
		GameFunction.getBattle().battleInited = true;
	}

	/**
	 * Parses a battle that opens with a talk. winID becomes battleResult. A value of 3 makes
	 * readInitSegment hold back the next battle segment, and makes openBattleEndUI start that
	 * fight once the talk films run out. HP bars are hidden while the talk plays.
	 */
	public static void readInitBattleTalkSegment(UWAPSegment segment) {
		battleID = segment.readInt();
		initBattle(battleID);
		String message = segment.readString();
		byte battleType = segment.readByte();
		// Stored before initLeft and initRight run, as in readInitSegmentResult.
		GameFunction.getBattle().battleType = battleType;
		int winID = segment.readInt();
		int battleMapId = segment.readInt();
		byte[] fomation1 = segment.readBytes();
		byte[] fomation2 = segment.readBytes();
		String[] battleUnitName1 = segment.readStrings();
		int[] battleUnitHp1 = segment.readInts();
		int[] battleUnitCurHp1 = segment.readInts();
		byte[] battleUnitMP1 = segment.readBytes();
		int[] battleUnitIcon1 = segment.readInts();
		int[] battleUnitLevel1 = segment.readInts();
		byte[] battleUnitQuality1 = segment.readBytes();
		petId = clacFormation(fomation1);

		String[] battleUnitName2 = segment.readStrings();
		int[] battleUnitHp2 = segment.readInts();
		int[] battleUnitCurHp2 = segment.readInts();
		byte[] battleUnitMP2 = segment.readBytes();
		int[] battleUnitIcon2 = segment.readInts();
		int[] battleUnitLevel2 = segment.readInts();
		byte[] battleUnitQuality2 = segment.readBytes();
		armyId = clacFormation(fomation2);

		GameFunction.getBattle().initBattleMyself(fomation1, battleUnitName1,
				battleUnitHp1, battleUnitCurHp1, battleUnitMP1, battleUnitIcon1,
				battleUnitLevel1, battleUnitQuality1);

		GameFunction.getBattle().initBattleEnemy(fomation2, battleUnitName2,
				battleUnitHp2, battleUnitCurHp2, battleUnitMP2, battleUnitIcon2,
				battleUnitLevel2, battleUnitQuality2);

		battleMovieAll.clear();
		readTalkContent(segment);

		GameFunction.getBattle().initPoint();
		GameFunction.getBattle().setBattleMapId(battleMapId);
		GameFunction.getBattle().initUnitPosition(fomation1, fomation2);

		GameFunction.getBattle().battleStatus = STATE_PREPARE;
		GameFunction.getBattle().battleMsg = message;
		GameFunction.getBattle().battleResult = winID;
		GameFunction.getBattle().battleInited = true;

		// initLeft and initRight switch showHp on, so it is turned off only after both have run.
		for (Pet pet : battlePet) {
			pet.showHp = false;
		}

		for (Pet pet : battleArmy) {
			pet.showHp = false;
		}

		// 关闭 E 状态
		CommonComponent.closeMessage();
	}

	/**
	 * While a pre-fight talk is playing (battleResult 3), the segment is stored instead of parsed,
	 * because parsing now would replace the talk's units and films mid-play.
	 */
	public static void readInitSegment(UWAPSegment segment) {
		if (GameFunction.getBattle().battleResult == 3) {
			initSegment = segment;
		} else {
			readInitSegmentResult(segment);
		}

	}

	/**
	 * Reads, in order: battle id, message, battle type, result, map id and the left and right slot
	 * masks. Then, for each side, names, max HP, current HP, MP, icon, level and quality arrays,
	 * followed by the battle films. Each side's arrays list units in the order of the occupied
	 * slots in its mask.
	 */
	private static void readInitSegmentResult(UWAPSegment segment) {
		battleID = segment.readInt();
		initBattle(battleID);
		String message = segment.readString();
		byte battleType = segment.readByte();
		GameFunction.getBattle().battleType = battleType;
		int winID = segment.readInt();
		int battleMapId = segment.readInt();
		byte[] fomation1 = segment.readBytes();
		byte[] fomation2 = segment.readBytes();
		String[] battleUnitName1 = segment.readStrings();
		int[] battleUnitHp1 = segment.readInts();
		int[] battleUnitCurHp1 = segment.readInts();
		byte[] battleUnitMP1 = segment.readBytes();
		int[] battleUnitIcon1 = segment.readInts();
		int[] battleUnitLevel1 = segment.readInts();
		byte[] battleUnitQuality1 = segment.readBytes();
		petId = clacFormation(fomation1);

		String[] battleUnitName2 = segment.readStrings();
		int[] battleUnitHp2 = segment.readInts();
		int[] battleUnitCurHp2 = segment.readInts();
		byte[] battleUnitMP2 = segment.readBytes();
		int[] battleUnitIcon2 = segment.readInts();
		int[] battleUnitLevel2 = segment.readInts();
		byte[] battleUnitQuality2 = segment.readBytes();
		armyId = clacFormation(fomation2);

		GameFunction.getBattle().initBattleMyself(fomation1, battleUnitName1,
				battleUnitHp1, battleUnitCurHp1, battleUnitMP1, battleUnitIcon1,
				battleUnitLevel1, battleUnitQuality1);

		GameFunction.getBattle().initBattleEnemy(fomation2, battleUnitName2,
				battleUnitHp2, battleUnitCurHp2, battleUnitMP2, battleUnitIcon2,
				battleUnitLevel2, battleUnitQuality2);

		battleMovieAll.clear();

		readFilm(segment);

		GameFunction.getBattle().initPoint();
		GameFunction.getBattle().setBattleMapId(battleMapId);
		GameFunction.getBattle().initUnitPosition(fomation1, fomation2);

		GameFunction.getBattle().battleStatus = STATE_PREPARE;
		GameFunction.getBattle().battleMsg = message;
		GameFunction.getBattle().battleResult = winID;
		GameFunction.getBattle().battleInited = true;

		// 关闭 E 状态
		CommonComponent.closeMessage();

		// Results other than 0 and 1 leave the adventure flag unchanged.
		if (winID == 0) {
			AdventureFunction.bolZhanDouShengLi = true;
		} else if (winID == 1) {
			AdventureFunction.bolZhanDouShengLi = false;
		}
	}

	/**
	 * Starts talk music (track 6). Because isBattleTalk stays true, init() leaves that music
	 * playing instead of switching to battle music.
	 */
	public static void initBattleTalk(UWAPSegment segment) {

		readInitBattleTalkSegment(segment);
		isBattleTalk = true;
		if (isBattleTalk) {
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(6);
		}
	}

	/**
	 * isBattleTalk is cleared only if the segment was parsed now. A stored segment (battleResult
	 * 3) keeps the talk state, so the talk music is not replaced.
	 */
	public static void initBattle(UWAPSegment segment) {
		readInitSegment(segment);
		if (GameFunction.getBattle().battleResult != 3) {
			isBattleTalk = false;
		}
	}

	private static boolean isBattleTalk;

	/**
	 * Reads four ints and a byte block. A non-empty block is loaded as exactly one GameItem, and
	 * an empty block leaves prizeitems empty. Each call overwrites the earlier prize values.
	 */
	public static void gotPrizeBattleLater(UWAPSegment segment) {
		int exp = segment.readInt();
		int money = segment.readInt();
		int see = segment.readInt();
		int credit = segment.readInt();
		byte[] goods = segment.readBytes();

		prizeExp = exp;
		prizeMoney = money;
		prizeSee = see;
		prizeCredit = credit;

		prizeitems.clear();

		if (goods.length != 0) {
			GameItem gi = new GameItem();
			gi.load(new DataInputStream(new ByteArrayInputStream(goods)));
			prizeitems.add(gi);
		}
		Tool.log("Battle", "exp=" + exp + " money=" + money + " see=" + see);
	}

	/**
	 * Marks the player as in battle. clearBattle reverses the inBattle flag, the BATTLEFLG value
	 * and battleID.
	 */
	public static void initBattle(int bId) {
		battleID = bId;

		CommonData.player.inBattle = true;

		GlobalVar.setGlobalValue("BATTLEFLG", 1);

		CommonData.player.setActionState((byte) 3);

	}

	/**
	 * Loads every image the draw helpers use; those helpers index the arrays without null checks,
	 * so this must run first. init() calls it, and releaseBattleImage undoes it.
	 */
	public static void loadBattleImage() {
		battleFont = ImageLoadManager.getImage("battleFont.pip");
		// 设置为完整Image
		battleFont.pipImg.toFullBuffer("battleFont.pip");

		hp_add = new Image[3];
		hp_dec = new Image[3];
		mpFullEffect = new Image[6];
		skillEffect = new Image[4];

		hp_add[0] = ImageManager.getImage("hpaddlarge");
		hp_add[1] = ImageManager.getImage("hpaddmid");
		hp_add[2] = ImageManager.getImage("hpaddsmall");

		hp_dec[0] = ImageManager.getImage("hpdeclarge");
		hp_dec[1] = ImageManager.getImage("hpdecmid");
		hp_dec[2] = ImageManager.getImage("hpdecsmall");

		// Pairs are (source x, width) at base resolution. Pair 0 is the sign glyph and pairs 1 to
		// 10 are digits 0 to 9, matching getCharIdx.
		int[] hp_posi_large = { 0, 38, 47, 46, 106, 30, 145, 43, 196, 43, 248,
				44, 302, 43, 356, 44, 413, 40, 461, 44, 515, 42 };

		int[] hp_posi_mid = { 0, 29, 29, 36, 70, 23, 95, 32, 131, 31, 166, 32,
				201, 32, 237, 33, 274, 32, 307, 30, 342, 32 };

		// Scaled in place so the source rectangles in drawHpNumber fit the scaled images.
		for (int i = 0; i < hp_posi_large.length; i++) {
			hp_posi_large[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(hp_posi_large[i]);
		}

		for (int i = 0; i < hp_posi_mid.length; i++) {
			hp_posi_mid[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(hp_posi_mid[i]);
		}

		int[] hp_posi_small = { 0, 24, 24, 29, 53, 20, 73, 25, 100, 25, 127,
				25, 154, 24, 181, 25, 209, 24, 233, 25, 260, 25 };

		for (int i = 0; i < hp_posi_small.length; i++) {
			hp_posi_small[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(hp_posi_small[i]);
		}

		for (int i = 0; i < mpFullEffect.length; i++) {
			mpFullEffect[i] = ImageManager.getImage("mpfull" + i);
		}

		skillEffect[0] = ImageManager.getImage("skilleffect1");
		skillEffect[1] = ImageManager.getImage("skilleffect2");
		skillEffect[2] = ImageManager.getImage("skilleffect3");
		skillEffect[3] = ImageManager.getImage("skilleffect4");

		hit_effect = new Image[3];
		hit_effect[0] = ImageManager.getImage("skill_hit_effect_0");
		hit_effect[1] = ImageManager.getImage("skill_hit_effect_1");
		hit_effect[2] = ImageManager.getImage("skill_hit_effect_2");

		block_effect = new Image[7];
		for (int i = 0; i < block_effect.length; i++) {
			block_effect[i] = ImageManager.getImage("skill_block_effect_" + i);
		}

		// Row order large, mid, small matches hp_add and hp_dec, so one hpType selects both the
		// strip image and its table.
		hp_posi = new int[][] { hp_posi_large, hp_posi_mid, hp_posi_small };

		skillLiner = ImageManager.getImage("jinengdichen");

		buf_add_effect = new Image[5];
		for (int i = 0; i < buf_add_effect.length; i++) {
			buf_add_effect[i] = ImageManager.getImage("buf_add_" + i);
		}

		buf_dec_effect = new Image[5];
		for (int i = 0; i < buf_dec_effect.length; i++) {
			buf_dec_effect[i] = ImageManager.getImage("buf_dec_" + i);
		}

		stun_bird = new Image[3];
		stun_light = new Image[3];
		for (int i = 0; i < stun_bird.length; i++) {
			stun_bird[i] = ImageManager.getImage("stun_" + i);
			stun_light[i] = ImageManager.getImage("stun_light_" + i);
		}

		buf_up = ImageManager.getImage("buf_up");
		buf_down = ImageManager.getImage("buf_down");

		buf_font_attradd_11 = ImageManager.getImage("buf_font_attradd_11");
		buf_font_attrdec_11 = ImageManager.getImage("buf_font_attrdec_11");

		buf_font_attradd_10 = ImageManager.getImage("buf_font_attradd_10");
		buf_font_attrdec_10 = ImageManager.getImage("buf_font_attrdec_10");

		buf_font_attradd_7 = ImageManager.getImage("buf_font_attradd_7");
		buf_font_attrdec_7 = ImageManager.getImage("buf_font_attrdec_7");

		buf_font_attradd_17 = ImageManager.getImage("buf_font_attradd_17");
		buf_font_attrdec_17 = ImageManager.getImage("buf_font_attrdec_17");

		buf_font_attradd_12 = ImageManager.getImage("buf_font_attradd_12");
		buf_font_attrdec_12 = ImageManager.getImage("buf_font_attrdec_12");

		buf_font_attradd_33 = ImageManager.getImage("buf_font_attradd_33");
		buf_font_attrdec_33 = ImageManager.getImage("buf_font_attrdec_33");

		buf_font_attradd_13 = ImageManager.getImage("buf_font_attradd_13");
		buf_font_attrdec_13 = ImageManager.getImage("buf_font_attrdec_13");

		buf_font_attradd_15 = ImageManager.getImage("buf_font_attradd_15");
		buf_font_attrdec_15 = ImageManager.getImage("buf_font_attrdec_15");

		buf_font_attradd_16 = ImageManager.getImage("buf_font_attradd_16");
		buf_font_attrdec_16 = ImageManager.getImage("buf_font_attrdec_16");

		buf_font_attradd_18 = ImageManager.getImage("buf_font_attradd_18");
		buf_font_attrdec_18 = ImageManager.getImage("buf_font_attrdec_18");

		buf_font_attradd_5 = ImageManager.getImage("buf_font_attradd_5");
		buf_font_attrdec_5 = ImageManager.getImage("buf_font_attrdec_5");

		buf_font_attradd_8 = ImageManager.getImage("buf_font_attradd_8");
		buf_font_attrdec_8 = ImageManager.getImage("buf_font_attrdec_8");

		buf_font_attradd_32 = ImageManager.getImage("buf_font_attradd_32");
		buf_font_attrdec_32 = ImageManager.getImage("buf_font_attrdec_32");
	}

	/**
	 * 结束战斗的时候，释放战斗图片
	 * */

	public static void releaseBattleImage() {
		// Only the pip font goes through ImageLoadManager.release; the other images are only
		// dereferenced here.
		ImageLoadManager.release("battleFont.pip");
		battleFont = null;
		hp_add = null;
		hp_dec = null;
		mpFullEffect = null;
		skillEffect = null;
		hit_effect = null;
		block_effect = null;
		skillLiner = null;
		buf_add_effect = null;
		buf_dec_effect = null;
		buf_up = null;
		buf_down = null;
		stun_bird = null;
		stun_light = null;

		buf_font_attradd_11 = null;

		buf_font_attrdec_11 = null;

		buf_font_attradd_10 = null;

		buf_font_attrdec_10 = null;

		buf_font_attradd_7 = null;

		buf_font_attrdec_7 = null;

		buf_font_attradd_17 = null;

		buf_font_attrdec_17 = null;

		buf_font_attradd_12 = null;

		buf_font_attrdec_12 = null;

		buf_font_attradd_33 = null;

		buf_font_attrdec_33 = null;

		buf_font_attradd_13 = null;

		buf_font_attrdec_13 = null;

		buf_font_attradd_15 = null;

		buf_font_attrdec_15 = null;

		buf_font_attradd_16 = null;

		buf_font_attrdec_16 = null;

		buf_font_attradd_18 = null;

		buf_font_attrdec_18 = null;

		buf_font_attradd_5 = null;

		buf_font_attrdec_5 = null;

		buf_font_attradd_8 = null;

		buf_font_attrdec_8 = null;

		buf_font_attradd_32 = null;

		buf_font_attrdec_32 = null;

	}

	/**
	 * Advances one frame every 4 ticks and wraps over the 6 frames: World.tick 25 gives 6 % 6 = 0.
	 * Anchor 33 is HCENTER | BOTTOM by the key below, so (x, y) is the bottom centre.
	 */
	public static void drawMpFullEffect(Graphics g, int x, int y) {

		int frame = (World.tick / 4) % mpFullEffect.length;

		g.drawImage(mpFullEffect[frame], x, y, 33);

	}

	/**
	 * Draws the up arrow, then the label for attribute id; ids missing from the switch show the
	 * arrow alone. Anchor 33 places both above (x, y).
	 */
	public static void drawBufAddFontEffect(Graphics g, int x, int y, int id) {

		g.drawImage(buf_up, x, y, 33);

		switch (id) {

		case 11:
			g.drawImage(buf_font_attradd_11, x, y, 33);
			break;

		case 10:
			g.drawImage(buf_font_attradd_10, x, y, 33);
			break;

		case 7:
			g.drawImage(buf_font_attradd_7, x, y, 33);
			break;
		case 17:
			g.drawImage(buf_font_attradd_17, x, y, 33);
			break;
		case 12:
			g.drawImage(buf_font_attradd_12, x, y, 33);
			break;
		case 33:
			g.drawImage(buf_font_attradd_33, x, y, 33);
			break;
		case 13:
			g.drawImage(buf_font_attradd_13, x, y, 33);
			break;
		case 15:
			g.drawImage(buf_font_attradd_15, x, y, 33);
			break;
		case 16:
			g.drawImage(buf_font_attradd_16, x, y, 33);
			break;
		case 18:
			g.drawImage(buf_font_attradd_18, x, y, 33);
			break;
		case 5:
			g.drawImage(buf_font_attradd_5, x, y, 33);
			break;
		case 8:
			g.drawImage(buf_font_attradd_8, x, y, 33);
			break;
		case 32:
			g.drawImage(buf_font_attradd_32, x, y, 33);
			break;

		}
	}

	/**
	 * Uses anchor 17, HCENTER | TOP, so the down arrow and label hang below (x, y), while the add
	 * variant sits above it.
	 */
	public static void drawBufDecFontEffect(Graphics g, int x, int y, int id) {

		g.drawImage(buf_down, x, y, 17);
		switch (id) {

		case 11:
			g.drawImage(buf_font_attrdec_11, x, y, 17);
			break;
		case 10:
			g.drawImage(buf_font_attrdec_10, x, y, 17);
			break;
		case 7:
			g.drawImage(buf_font_attrdec_7, x, y, 17);
			break;
		case 17:
			g.drawImage(buf_font_attrdec_17, x, y, 17);
			break;
		case 12:
			g.drawImage(buf_font_attrdec_12, x, y, 17);
			break;
		case 33:
			g.drawImage(buf_font_attrdec_33, x, y, 17);
			break;
		case 13:
			g.drawImage(buf_font_attrdec_13, x, y, 17);
			break;
		case 15:
			g.drawImage(buf_font_attrdec_15, x, y, 17);
			break;
		case 16:
			g.drawImage(buf_font_attrdec_16, x, y, 17);
			break;
		case 18:
			g.drawImage(buf_font_attrdec_18, x, y, 17);
			break;
		case 5:
			g.drawImage(buf_font_attrdec_5, x, y, 17);
			break;
		case 8:
			g.drawImage(buf_font_attrdec_8, x, y, 17);
			break;
		case 32:
			g.drawImage(buf_font_attrdec_32, x, y, 17);
			break;

		}

	}

	/**
	 * index must fit the frame counts loaded in loadBattleImage: four skill frames, five for each
	 * buff effect and three for each stun effect.
	 */
	public static void drawSkillEffect(Graphics g, int x, int y, int index) {

		g.drawImage(skillEffect[index], x, y, 33);

	}

	public static void drawBufAddEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_add_effect[index], x, y, 33);
	}

	public static void drawBufDecEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_dec_effect[index], x, y, 33);
	}

	public static void drawStunBirdEffect(Graphics g, int x, int y, int index) {
		g.drawImage(stun_bird[index], x, y, 33);
	}

	public static void drawStunLightEffect(Graphics g, int x, int y, int index) {
		g.drawImage(stun_light[index], x, y, 33);
	}

	// anchor 1 HCENTER 2 VCENTER 4 LEFT 8 RIGHT 16 TOP 32 BOTTOM
	public static void drawHpNumber(Graphics g, String hpNumber, int x, int y,
			int hpType, int anchor, int alpha) {

		// hpType 0 to 2 pick the decrease strips (large, mid, small) and 3 to 5 the increase
		// strips. The anchor bits move (x, y) to a top-left corner, and glyphs are then drawn with
		// anchor 20. Example: "-12" with anchor 33 moves x left by half the summed glyph widths
		// and y up by the strip height.
		Image img;
		int[] posi;

		if (hpType < 3) {
			img = hp_dec[hpType];
			posi = hp_posi[hpType];
		} else {
			img = hp_add[hpType - 3];
			posi = hp_posi[hpType - 3];
		}

		int width = getHpNumberWidth(posi, hpNumber);

		// Bit 1 centres the number and bit 8 right-aligns it; with neither bit, x is the left
		// edge.
		if ((anchor & 0x1) != 0) {
			x -= (width >> 1);
		} else if ((anchor & 0x8) != 0) {
			x -= width;
		}

		// Bit 0x20 treats y as the bottom and bit 2 as the vertical centre; otherwise y is the
		// top.
		if ((anchor & 0x20) != 0) {
			y -= img.getHeight();
		} else if ((anchor & 0x2) != 0) {
			y -= img.getHeight() >> 1;
		}

		// Both 0 and 255 draw the strip unchanged; only values in between use a translucent copy
		// from img.alpha.
		if (alpha != 0 && alpha != 255) {

			img = img.alpha((byte) alpha);
		}

		char[] strs = hpNumber.toCharArray();
		int dx = x;

		// Each glyph copies its slice from the strip and moves dx on by that slice's width. For
		// '5', getCharIdx gives 6, so the slice starts at posi[12] and is posi[13] wide.
		for (int i = 0; i < strs.length; i++) {
			int idx = getCharIdx(strs[i]);
			g.drawRegion(img, posi[idx << 1], 0.0F, posi[(idx << 1) + 1], img
					.getHeight(), 0, dx, y, 20);
			dx += posi[(idx << 1) + 1];
		}
	}

	/**
	 * Sums the width entries of each glyph; drawHpNumber needs this total before drawing so it can
	 * apply the centre and right anchors.
	 */
	public static int getHpNumberWidth(int[] posi, String hpNumber) {

		int width = 0;
		char[] strs = hpNumber.toCharArray();

		for (int i = 0; i < strs.length; i++) {
			int idx = Battle.getCharIdx(strs[i]);
			width += posi[(idx << 1) + 1];
		}

		return width;

	}

	/**
	 * '0' to '9' map to 1 to 10, and '+' and '-' both map to 0. Only these characters land inside
	 * the 11-pair tables.
	 */
	public static int getCharIdx(char c) {

		int idx = c - '0' + 1;

		if (c == '+') {
			idx = 0;
		} else if (c == '-') {
			idx = 0;
		}

		return idx;

	}

	/**
	 * Counts only entries exactly equal to 1; other values count as empty slots.
	 */
	public static int clacUnitCount(byte[] masks) {
		int count = 0;
		for (byte b : masks) {
			if (b == 1)
				count++;
		}
		return count;
	}

	/**
	 * Returns the 1-based numbers of the slots equal to 1, in slot order. Example: {0, 1, 1, 0, 1}
	 * gives count 3 and {2, 3, 5}. An empty mask gives an empty array.
	 */
	public static int[] clacFormation(byte[] masks) {
		int[] ids = new int[clacUnitCount(masks)];
		int k = 0;
		for (int i = 0; i < masks.length; i++) {

			if (masks[i] == 1) {
				ids[k] = i + 1;
				k++;
			}
		}
		return ids;
	}

	/**
	 * Linear search by slot id; returns null when there is no array or no match.
	 */
	public static Pet findBattlePet(int id) {
		if (battlePet != null) {
			for (int i = 0; i < battlePet.length; i++) {
				if (battlePet[i].id == id) {
					return battlePet[i];
				}
			}
		}
		return null;
	}

	public static Pet findBattleArmy(int id) {
		if (battleArmy != null) {
			for (int i = 0; i < battleArmy.length; i++) {
				if (battleArmy[i].id == id) {
					return battleArmy[i];
				}
			}
		}
		return null;
	}

	/**
	 * Both sides use 1-based slot ids, so an id present on both sides returns the left unit, which
	 * is searched first.
	 */
	public static Pet findBattleUnit(int id) {
		Pet ret = findBattlePet(id);
		if (ret == null) {
			ret = findBattleArmy(id);
		}
		return ret;
	}

	/**
	 * Positive ids are looked up on the left side. Zero or negative ids are shifted by 128 and
	 * looked up on the right: -127 finds army slot 1 and -126 slot 2.
	 */
	public static Pet finBattleUnitByPointId(int pId) {
		Pet ret;
		if (pId > 0) {
			ret = findBattlePet(pId);
		} else {
			ret = findBattleArmy(pId + 128);
		}
		return ret;
	}

	public static Vector getBattleMovie() {
		return battleMovie;
	}

	public Battle(int functionId) {
		super(functionId);
	}

	/**
	 * Keeps references to the right-side arrays so restore can rebuild battleArmy from them later,
	 * then builds the units now.
	 */
	public void initBattleEnemy(byte[] fomation2, String[] battleUnitName2,
			int[] battleUnitHp2, int[] battleUnitCurHp2,
			byte[] battleUnitMP2, int[] battleUnitIcon2,
			int[] battleUnitLevel2, byte[] battleUnitQuality2) {
		this.rightFormation = fomation2;
		this.rightName = battleUnitName2;
		this.rightHpMax = battleUnitHp2;
		this.righthp = battleUnitCurHp2;
		this.rightmp = battleUnitMP2;
		this.righticon = battleUnitIcon2;
		this.rightlevel = battleUnitLevel2;
		this.rightQuality = battleUnitQuality2;
		initRight();
	}

	/**
	 * Builds one Pet per occupied left slot from the stored arrays at the same index. petId must
	 * come from the same mask, and battleType must already be set.
	 */
	private void initLeft() {
		int unitCount = clacUnitCount(leftFormation);

		// A new array is made unless the current one is longer than unitCount. Either way, each
		// used entry gets a new Pet.
		if (battlePet == null || battlePet.length <= unitCount) {
			battlePet = new Pet[unitCount];
		}

		for (int i = 0; i < unitCount; i++) {
			// 只能在战斗场景中使用的宠物，此处加入

			battlePet[i] = new Pet();
			battlePet[i].id = petId[i];
			battlePet[i].setAttribute((byte) 31, lefthp[i]);
			battlePet[i].setAttribute((byte) 33, leftmp[i]);
			battlePet[i].setAttribute((byte) 4, leftHpMax[i]);
			battlePet[i].setAttribute((byte) 30, leftlevel[i]);
			battlePet[i].setAttribute((byte) 96, leftQuality[i]);
			battlePet[i].quality = leftQuality[i];
			battlePet[i].name = leftName[i];
			battlePet[i].visible = true;
			battlePet[i].inBattle = true;
			battlePet[i].showHp = true;
			battlePet[i].showName = true;

			// 负数图标按位存放性别与职业
			if (lefticon[i] < 0) {
				// Example: icon -5 gives sex (-5 & 1) = 1 and job (-5 & 0x7f) >> 1 = 123 >> 1 =
				// 61.
				int sex = (lefticon[i]) & 1;
				int job = ((lefticon[i]) & 0x7f) >> 1;
				battlePet[i].jobId = job;
				battlePet[i].sex = (byte) sex;
				battlePet[i].setIconIDFromBattle(-1);
			} else {
				battlePet[i].setIconIDFromBattle((short) lefticon[i]);
			}

			battlePet[i].setDir((byte) 1);
			battlePet[i].canCatch = false;

			// From type 2 upward, own units join camp 1, which initRight always gives the enemy.
			if (this.battleType >= 2) {
				battlePet[i].camp = 1;
			}

			// Only in type 5 battles are units with zero HP shown as dead from the start; in other
			// types they appear as usual.
			if (lefthp[i] == 0) {
				if (this.battleType == 5) {
					battlePet[i].clearEmote();
					battlePet[i].showDie = true;
					battlePet[i].visible = true;
					battlePet[i].clearStatus();
				}
			}
		}
	}

	/**
	 * Builds the right side like initLeft. New Pets are created only when the array is
	 * reallocated; when the existing array is longer than unitCount, its Pets are updated field by
	 * field. restore nulls battleArmy first, so replays always get fresh Pets.
	 */
	private void initRight() {
		int unitCount = clacUnitCount(rightFormation);

		boolean createPet = false;

		if (battleArmy == null || battleArmy.length <= unitCount) {
			battleArmy = new Pet[unitCount];
			createPet = true;
		}

		for (int i = 0; i < unitCount; i++) {

			if (createPet) {
				battleArmy[i] = new Pet();
			}
			battleArmy[i].id = armyId[i];
			battleArmy[i].setAttribute((byte) 31, righthp[i]);
			battleArmy[i].setAttribute((byte) 33, rightmp[i]);
			battleArmy[i].setAttribute((byte) 4, rightHpMax[i]);
			battleArmy[i].setAttribute((byte) 30, rightlevel[i]);
			battleArmy[i].setAttribute((byte) 96, rightQuality[i]);
			battleArmy[i].quality = rightQuality[i];
			battleArmy[i].name = rightName[i];
			battleArmy[i].visible = true;
			battleArmy[i].inBattle = true;
			battleArmy[i].showHp = true;

			if (righticon[i] < 0) {
				int sex = (righticon[i]) & 1;
				int job = ((righticon[i]) & 0x7f) >> 1;
				battleArmy[i].jobId = job;
				battleArmy[i].sex = (byte) sex;
				battleArmy[i].setIconIDFromBattle(-1);
			} else {
				battleArmy[i].setIconIDFromBattle((short) righticon[i]);
			}
			battleArmy[i].setDir((byte) 0);
			battleArmy[i].canCatch = false;
			battleArmy[i].camp = 1;
			if (righthp[i] == 0) {
				if (this.battleType == 5) {
					battleArmy[i].clearEmote();
					battleArmy[i].showDie = true;
					battleArmy[i].visible = true;
					battleArmy[i].clearStatus();
				}
			}

		}
	}

	/**
	 * Keeps references to the left-side arrays for restore and builds battlePet now.
	 */
	public void initBattleMyself(byte[] fomation1, String[] battleUnitName1,
			int[] battleUnitHp1, int[] battleUnitCurHp1, byte[] battleUnitMP1,
			int[] battleUnitIcon1, int[] battleUnitLevel1,
			byte[] battleUnitQuality1) {

		this.leftFormation = fomation1;
		this.leftName = battleUnitName1;
		this.leftHpMax = battleUnitHp1;
		this.lefthp = battleUnitCurHp1;
		this.leftmp = battleUnitMP1;
		this.lefticon = battleUnitIcon1;
		this.leftlevel = battleUnitLevel1;
		this.leftQuality = battleUnitQuality1;
		initLeft();
	}

	/**
	 * Exchange sort by pixel Y, then by pixel X, both ascending. Units higher on screen are drawn
	 * first, so lower ones overlap them.
	 */
	public void orderPets() {
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			for (int j = i + 1; j < drawOrder.length; j++) {
				if (drawOrder[j].getPixelY() < drawOrder[i].getPixelY()) {
					Pet tmp = drawOrder[j];
					drawOrder[j] = drawOrder[i];
					drawOrder[i] = tmp;
				} else if (drawOrder[j].getPixelY() == drawOrder[i]
						.getPixelY()) {
					if (drawOrder[j].getPixelX() < drawOrder[i].getPixelX()) {
						Pet tmp = drawOrder[j];
						drawOrder[j] = drawOrder[i];
						drawOrder[i] = tmp;
					}
				}
			}
		}
	}

	/**
	 * Per-frame battle logic, called through cycle().
	 */
	public void cycleBattle() {
		if (exitBattle) {
			CommonComponent.closeAllUI();
		}
		// While the app is paused, units, films and the prepare countdown all stand still.
		if (LoongActivity.appPaused)
			return;
		orderPets();
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			drawOrder[i].doCycle();
		}

		// An empty queue calls openBattleEndUI. That moves battleStatus out of PLAYMOVIE, or back
		// to PREPARE for result 3, so it is called once per drained queue.
		if (battleStatus == STATE_PLAYMOVIE) {
			if (battleMovie.size() > 0)
				// 如果有影片未播放
				cycleMovie();
			else {
				openBattleEndUI();
			}
		} else if (battleStatus == STATE_PREPARE) {
			// 战前准备时间
			prepareTime -= World.lastRunTime;
			// Example: with PREPARE_TIME 1000 and 50 per cycle, the state switches to PLAYMOVIE on
			// the 20th cycle.
			if (prepareTime <= 0) {
				battleStatus = STATE_PLAYMOVIE;
			}
		} else if (battleStatus == STATE_PLAY_WIN) {
		} else if (battleStatus == STATE_PLAY_LOSE) {
		}
	}

	/**
	 * Starts a talk film once, on its first frame.
	 */
	private void talkMovieCheck(TalkFilm tf) {
		if (battleFrame == 0) {
			tf.startFrame = 0;
			tf.start();
		}
	}

	/**
	 * On a film's first frame, resets the source unit's skill dust and sound flags for this film,
	 * records it in currentBattleFilm, and starts it.
	 */
	private void battleMovieCheck(BattleFilm bf) {
		if (battleFrame == 0) {
			bf.startFrame = 0;
			Pet src = bf.srcPet;
			src.stopSkillDust = false;
			src.playSkillSound = 0;
			int dir = src.getFaceto() + 16;

			currentBattleFilm = bf;
			bf.start();
		}
	}

	private boolean isRoundOver(TalkFilm tf) {
		return tf.isFrameOver();
	}

	/**
	 * A battle film ends early once its source or any target is dead; otherwise it ends when the
	 * film reports its frames done.
	 */
	private boolean isRoundOver(BattleFilm bf) {

		if (bf.srcPet.isDie())
			return true;

		for (Pet p : bf.targetPet) {
			if (p.isDie())
				return true;
		}
		return bf.isFrameOver();
	}

	/**
	 * Plays one frame of the film at the head of battleMovie and removes the film when it ends.
	 */
	private void cycleMovie() {

		if ((battleMovie.elementAt(0)) instanceof BattleFilm) {
			BattleFilm bm = (BattleFilm) battleMovie.elementAt(0);
			// 播放战斗影片
			battleMovieCheck(bm);
			// An exception is logged and the frame still advances, so a failing film is ended by
			// the 100-frame cap.
			try {
				cycleEvent = bm.cycle(battleFrame);
			} catch (Exception e) {
				Log.e("cycleMovie", e.toString());
			}
			battleFrame++;
			// The cap ends a film after 101 frames even if it never reports completion.
			if (isRoundOver(bm) || battleFrame > 100) {

				// huiHe takes the finished film's round number, which drawBackGround shows.
				huiHe = ((BattleFilm) battleMovie.get(0)).huiHeShu;
				battleMovie.removeElement(bm);
				battleFrame = 0;
				// The next film's screen shake starts from its first offset.
				indexDrawBattle = 0;

				// After the last battle film, a pending post-fight talk replaces units and films
				// through fireBattleTalk, and the skip button is removed. openBattleEndUI then
				// waits until the talk films also run out.
				if (battleMovie.size() == 0 && talk4WinSegment != null) {
					readInitBattleTalk4OverSegment(talk4WinSegment);
					fireBattleTalk();
					talk4WinSegment = null;

					if (exitContainer != null) {
						Widget widget = exitContainer.findWidget("tiaoguo");

						if (widget != null) {
							CommonComponent.getUIPanel().clearMessageDialogue();
							exitContainer.getContainer().removeChild(widget);
						}
					}
				} else {
					// 一回合播放完成，按条件显示跳过按钮

					Button btnTiaoguo = exitContainer == null ? null : (Button) exitContainer
							.findWidget("tiaoguo");

					if (btnTiaoguo == null) {
						// A type 3 battle has no skip button, and a talk after the fight removes it.
					} else if (battleType == 0 && !isEliteBattle) {
						// For type 0 battles that are not elite, the button appears only when
						// global isPass is 1; every other type shows it after any finished battle
						// film.
						int isPass = GlobalVar.getGlobalInt("isPass");

						if (isPass == 1) {
							btnTiaoguo.setVisible(true);
						}

					} else {

						btnTiaoguo.setVisible(true);
					}

				}
			}
		} else if ((battleMovie.elementAt(0)) instanceof TalkFilm) {
			// 播放战斗内对话
			TalkFilm tf = (TalkFilm) battleMovie.elementAt(0);
			talkMovieCheck(tf);
			cycleEvent = tf.cycle(battleFrame);
			battleFrame++;
			// Talk films have no frame cap; they end on isFrameOver, or earlier when onClick
			// removes them.
			if (isRoundOver(tf)) {
				battleMovie.removeElement(tf);
				battleFrame = 0;

			}
		}
	}

	/**
	 * The order matters: loadBattleMap needs battleMapId from the segment, initBattle fills the
	 * queue, and drawOrder needs the battlePet and battleArmy built by the segment reader. A
	 * segment must therefore be parsed before init runs.
	 */
	public void init() {

		if (!isBattleTalk) {
			MediaManager.getInstance().pauseAllMediaNoResume();
			// Elite and boss battles use track 3 and others track 2. This is skipped while
			// isBattleTalk is set, so the talk's track 6 keeps playing.
			if (isEliteBattle || isPlayMediaBoss) {
				MediaManager.getInstance().playMedia(3);
			} else {
				MediaManager.getInstance().playMedia(2);
			}
		}

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);

		CommonComponent.getUIPanel()
				.switchUIEnable(false, false, false, false);

		loadBattleMap();

		loadBattleImage();

		initBattle();

		drawOrder = new Pet[battlePet.length + battleArmy.length];
		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length,
				battleArmy.length);
	}

	/**
	 * Frees what init loaded, then resets the static battle state through clearBattle.
	 */
	public void release() {
		// 允许背景纹理从缓存中移除
		if (gl.enable && battleBgImg != null && battleBgImg.texture != null) {

			// With GL on, the background texture is not freed here; it is flagged in the texture
			// cache so the cache may remove it.
			Texture tex = Texture.getTextureFromCache(battleBgImg.texture.resName);

			if (tex != null) {

				tex.canBeRemove = true;

			}

		}

		battleBgImg = null;

		releaseBattleImage();

		clearBattle();

		ImageLoadManager.clearTmpCache();

		drawOrder = null;
		pkg = null;
		openResultUI = false;
		huiHeCount = 0;
	}

	/**
	 * Resets per-playback counters and refills battleMovie from battleMovieAll; init and restore
	 * both call it. The skip button is added except in type 3 battles and post-fight talks.
	 */
	public void initBattle() {
		huiHe = 1;
		prepareTime = PREPARE_TIME;
		lostAniTime = 3000;
		battleFrame = 0;
		battleMovie.clear();

		if (battleType != 3 && !isTalk)
			initExitReplay();

		for (int i = 0; i < battleMovieAll.size(); i++) {
			if ((battleMovieAll.elementAt(i)) instanceof BattleFilm) {

				BattleFilm bf = (BattleFilm) battleMovieAll.elementAt(i);
				// Battle and talk films go in as copy() results, while SwitchFilm entries are
				// added as they are. huiHeCount ends up holding the last battle film's round
				// number.
				battleMovie.add(bf.copy());
				// 拿回合数
				huiHeCount = bf.huiHeShu;

			} else if ((battleMovieAll.elementAt(i)) instanceof TalkFilm) {
				TalkFilm tf = (TalkFilm) battleMovieAll.elementAt(i);
				battleMovie.add(tf.copy());
			} else if ((battleMovieAll.elementAt(i)) instanceof SwitchFilm) {
				SwitchFilm sf = (SwitchFilm) battleMovieAll.elementAt(i);
				battleMovie.add(sf);
			}
		}
	}

	public void setBattleMapId(int battleMapId) {
		this.battleMapId = battleMapId;
	}

	/**
	 * If the data is missing or creating the image fails, battleBgImg stays null. drawBackGround
	 * then draws nothing, not even the round counter.
	 */
	private void loadBattleMap() {
		try {
			String imgName = "image_" + battleMapId + ".jpg";
			byte[] ddata = findImage(imgName);
			try {
				battleBgImg = Image.createFullScreenImage(ddata, "battle:" + imgName);
			} catch (Throwable e) {
				Log.i("OOM", "Create battleBgImg oom");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens stage.img once and keeps it in pkg until release; returns null if any exception
	 * occurs.
	 */
	public byte[] findImage(String imgName) {
		byte[] ret = null;
		try {
			if (pkg == null) {
				pkg = new ResourcePackage("stage.img");
			}
			ret = pkg.getResourceData(imgName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Expects readInitBattleTalk4OverSegment to have just replaced the stored arrays and
	 * battleMovieAll. restore rebuilds units and queue from them, and isTalk keeps the skip button
	 * out. HP bars are hidden after restore because initLeft and initRight turn them back on.
	 */
	public void fireBattleTalk() {

		isTalk = true;

		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(6);
		restore();

		for (Pet pet : battlePet) {
			pet.showHp = false;
		}

		for (Pet pet : battleArmy) {
			pet.showHp = false;
		}

	}

	public void resetBattle() {
		restore();
	}

	/**
	 * Rebuilds the battle from the stored arrays and battleMovieAll. Both unit arrays are nulled
	 * so initLeft and initRight allocate fresh Pets; then drawOrder, films and positions are
	 * rebuilt, and the state returns to PREPARE with a full countdown.
	 */
	public void restore() {
		prepareTime = PREPARE_TIME;

		battlePet = null;
		battleArmy = null;

		initLeft();
		initRight();

		drawOrder = new Pet[battlePet.length + battleArmy.length];
		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length,
				battleArmy.length);

		initBattle();
		initPoint();
		initUnitPosition(leftFormation, rightFormation);

		battleStatus = STATE_PREPARE;
		battleFrame = 0;
		cycleEvent = 0;
	}

	/**
	 * Clears per-battle flags before another battle; dropping talk4WinSegment cancels a pending
	 * post-fight talk.
	 */
	public void reset() {
		battleInited = false;
		prepareTime = PREPARE_TIME;
		battleFrame = 0;
		isEliteBattle = false;
		isPlayMediaBoss = false;
		isTalk = false;
		talk4WinSegment = null;
	}

	public boolean isPrepared() {
		return battleInited;
	}

	/**
	 * A tap while a talk film is at the head skips it: the film is removed and released, and the
	 * next film starts at frame 0. Taps during battle films only reach the base handler.
	 */
	public void onClick(EventParam param) {

		// 点击跳过当前的战斗内对话
		if (battleMovie.size() > 0
				&& battleMovie.get(0) != null
				&& (battleMovie.get(0) instanceof TalkFilm)) {

			Object obj = battleMovie.remove(0);
			battleFrame = 0;
			if (obj instanceof TalkFilm) {
				TalkFilm tf = (TalkFilm) obj;
				tf.release();
			}

		}
		super.onClick(param);
	}

	public void stopTalk() {
		reset();
	}

	/**
	 * Places units at table offsets from the screen centre. Left unit i uses slot offence[i] (1 to
	 * 9), and right unit i uses slot defence[i] + 9 (10 to 18). Example: a left mask starting {0,
	 * 1} puts the first unit at slot 2, offset (-75, 110) before scaling. Requires initPoint
	 * first, and petId and armyId built from the same masks.
	 */
	private void initUnitPosition(byte[] offenceFormation,
			byte[] defenceFormation) {

		int[] origin = new int[] { World.viewWidth / 2, World.viewHeight / 2 };

		int[] offence = clacFormation(offenceFormation);

		for (int i = 0; i < petId.length; i++) {
			// Units that Tool.getUnit does not return are left where they are.
			AbstractUnit pet = Tool.getUnit(petId[i], Tool.UNIT_OWN);
			if (pet != null) {
				pet.setPosition(inPositionX[offence[i]] + origin[0],
						inPositionY[offence[i]] + origin[1]);
				pet.cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_RIGHT_WAIT_ATTACK);
			}
		}

		int[] defence = clacFormation(defenceFormation);

		// 敌方站位在位置表的后半段
		for (int i = 0; i < armyId.length; i++) {
			AbstractUnit pet = Tool.getUnit(armyId[i], Tool.UNIT_ENEMY);
			if (pet != null) {
				pet.setPosition(inPositionX[defence[i] + 9] + origin[0],
						inPositionY[defence[i] + 9] + origin[1]);
				pet.cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_LEFT_WAIT_ATTACK);
			}
		}

	}

	/**
	 * Entry 0 is the origin. Entries 1 to 9 form the left group in three columns of three rows,
	 * and 10 to 18 the right group. Example: slot 5 is (-185, 110), scaled through
	 * ResolutionHelper.
	 */
	public void initPoint() {
		inPositionX = new int[19];
		inPositionY = new int[19];

		int[][] positions = new int[][] { { 0, 0 }, { -100, 0 }, { -75, 110 },
				{ -50, 220 }, { -210, 0 }, { -185, 110 }, { -160, 220 },
				{ -325, 0 }, { -300, 110 }, { -275, 220 }, { 55, 0 },
				{ 80, 110 }, { 105, 220 }, { 165, 0 }, { 190, 110 },
				{ 215, 220 }, { 275, 0 }, { 300, 110 }, { 325, 220 } };

		for (int i = 0; i < positions.length; i++) {
			inPositionX[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(positions[i][0]);
			inPositionY[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(positions[i][1]);
		}
	}

	/**
	 * Type 1 sends sub-type 40 and every other type sends sub-type 1. The npc id and return
	 * function are stored for openBattleEndUI; if sending throws IOException, neither is stored.
	 */
	public static void requestBattle(int npcId, int returnFunction, int type) {

		byte subType = 1;

		if (type == 1) {
			subType = 40;
		}
		try {
			UWAPSegment segment = new UWAPSegment((byte) 49, subType);
			segment.writeInt(npcId);
			Utilities.sendRequest(segment);
			Battle battle = GameFunction.getBattle();
			battle.returnFunction = returnFunction;
			battle.requestNpcId = npcId;
		} catch (IOException e) {
		}
	}

	public static void requestBattle(int npcId, int returnFunction) {
		requestBattle(npcId, returnFunction, 0);
	}

	/**
	 * Without GL, the clip is reset to the whole view and filled black before the background is
	 * drawn centred (anchor 3 = HCENTER | VCENTER). The round counter reads huiHe/30, and from
	 * round 30 on a second line is added.
	 */
	private void drawBackGround(Graphics g) {
		if (battleBgImg != null) {
			if (!gl.enable) {
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setColor(0x00);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);

			}

			g.drawImage(battleBgImg, World.viewWidth >> 1,
					World.viewHeight >> 1, 3);

			g.setFont(Font.getFont(0, 0, 20));

			Tool.draw3DString(g, Utilities
					.getLocalizeString(R.string.Battle_huiHe)
					+ "："
					+ huiHe + "/30", ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(5), ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(5), 0xFFFF00, 0);

			if (huiHe >= 30) {
				Tool.draw3DString(
						g,
						Utilities
								.getLocalizeString(R.string.Battle_huiHeCont),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(130), ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(5),
						0xFFFFFFFF, 0);

			}
		}
	}

	/**
	 * Position in the current shake table; cycleMovie resets it when a film ends.
	 */
	private int indexDrawBattle;

	/**
	 * The shake call comes before all other drawing in the frame. For event 1, the index walks
	 * VIBRATE_SCREEN_CRIT and wraps to 0 after the last row. Events 2 and 3 move the index up to
	 * their tables' last row and stay there.
	 */
	public void drawBattle(Graphics g) {
		// 震动屏幕效果
		if (cycleEvent == 1) {
			Utilities.vibrateScreen(g,
					AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][0],
					AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][1]);
			if (indexDrawBattle >= AttackEffect.VIBRATE_SCREEN_CRIT.length - 1) {
				indexDrawBattle = 0;
			} else {
				indexDrawBattle++;
			}
		} else if (cycleEvent == 2) {
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length) {

			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length - 1) {
				indexDrawBattle++;
			}
		} else if (cycleEvent == 3) {
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length) {

			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length - 1) {
				indexDrawBattle++;
			}
		}

		drawBackGround(g);

		Pet[] order = drawOrder;

		// Units are drawn in the order orderPets set, so lower units cover higher ones.
		for (int i = 0; order != null && i < order.length; i++) {
			order[i].draw(g);
		}

		if (battleStatus == STATE_PLAYMOVIE) {
			// 如果有影片未播放
			if (battleMovie.size() > 0) {
				if ((battleMovie.elementAt(0)) instanceof BattleFilm) {
					BattleFilm bm = (BattleFilm) battleMovie.elementAt(0);
					// 播放战斗影片
					bm.paint(g);

				} else if ((battleMovie.elementAt(0)) instanceof TalkFilm) {
					// 播放战斗内对话
					TalkFilm tf = (TalkFilm) battleMovie.elementAt(0);
					tf.paint(g);

				} else if ((battleMovie.elementAt(0)) instanceof SwitchFilm) {
				}
			}
		} else if (battleStatus == STATE_PLAY_WIN) {
		} else if (battleStatus == STATE_PLAY_LOSE) {
		}

		// Effects appear only for entries exactly equal to STATUS_STUN, so a combined value such
		// as STATUS_STUN | STATUS_SLEEP (10) draws nothing. The frame is (stunTime / 100) % 3: a
		// stunTime of 250 gives frame 2.
		if (stunlist.size() > 0) {
			stunTime += World.lastRunTime;
			frame = (stunTime / 100) % 3;
			for (Pet petid : battlePet) {
				if (stunlist.containsKey(petid)) {
					if (stunlist.get(petid) == STATUS_STUN) {
						drawStunBirdEffect(g, petid.getPixelX(), petid
								.getPixelY()
								- (petid.getHeight()), frame);
						drawStunLightEffect(g, petid.getPixelX(), petid
								.getPixelY()
								- (petid.getHeight()), frame);
					}
				}
			}

			for (Pet p : battleArmy) {
				if (stunlist.containsKey(p)) {
					if (stunlist.get(p) == STATUS_STUN) {
						drawStunBirdEffect(g, p.getPixelX(), p.getPixelY()
								- (p.getHeight()), frame);
						drawStunLightEffect(g, p.getPixelX(), p.getPixelY()
								- (p.getHeight()), frame);
					}
				}
			}
		}
	}

	/**
	 * Reads a short count, then that many byte blocks, each parsed as a TalkFilm and appended to
	 * battleMovieAll. A block that fails is logged and the loop moves on to the next.
	 */
	public static void readTalkContent(UWAPSegment segment) {
		int size = segment.readShort();
		for (int i = 0; i < size; i++) {
			byte[] data;
			try {
				data = segment.readBytes();
				TalkFilm tf = TalkFilm.parseTalkFilm(data);
				battleMovieAll.addElement(tf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as readTalkContent, but each block is parsed as a BattleFilm.
	 */
	public static void readFilm(UWAPSegment segment) {
		int size = segment.readShort();

		for (int i = 0; i < size; i++) {
			byte[] data;
			try {
				data = segment.readBytes();
				BattleFilm bf = BattleFilm.parseBattleFilm(data);
				battleMovieAll.addElement(bf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cycle() {
		cycleBattle();
	}

	public void paint(Graphics g) {
		drawBattle(g);
	}

	public void setReturnFunction(int returnFunction) {
		this.returnFunction = returnFunction;
	}

	public void setRequestNpcId(int id) {
		requestNpcId = id;
	}

	/**
	 * Chooses the end screen from battleResult and battleType and sets battleStatus, which keeps
	 * cycleBattle from calling this again for the same queue.
	 */
	public void openBattleEndUI() {

		CommonComponent.getUIPanel().clearMessageDialogue();

		if (battleResult == 0) {

			battleStatus = STATE_PLAY_WIN;
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(9, false);

			// Stage progress and analytics are recorded only for types 0 and 6, using the npc id
			// from requestBattle.
			if (battleType == 0 || battleType == 6) {
				CommonData.player.stageProgress = requestNpcId;
				CommonData.player.stageInfo.progressPassed(requestNpcId);
				TalkingDataHelper.getHelper().action_stage_win(
						requestNpcId);
			}

			// Type 1 shows the PK win screen with battleMsg, prizeMoney and prizeCredit.
			if (battleType == 1) {

				// - frmPKWinUI
				// - ui_pkwinui

				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKWinUI", "ui_pkwinui");

				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0xFFFFFF);
				battleMessage.setTitle(battleMsg);
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				Widget widget = container.findWidget("btnTuichu");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							// - 播放按钮音效
							MediaManager.getInstance().playSound(0, 0);

							// 关闭窗口
							CommonComponent.getUIPanel().removeUI(container);

							GameFunction.switchToFunction(returnFunction);
							openResultUI = false;
						}

						return true;
					}
				});

				// - 更新铜钱
				Widget tongbi = container.findWidget("numTongbi");
				tongbi.setTitle(String.valueOf(prizeMoney));
				// - 更新悦历
				Widget yueli = container.findWidget("numYueli");
				yueli.setTitle(String.valueOf(prizeCredit));

				openResultUI = true;

			} else if (battleType == 4) {

				// - frmPKWinUI
				// - ui_pkwinui

				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKWinUI", "ui_pkwinui");

				// Type 4 reuses the PK win screen but takes its message and rewards from the
				// find-gold function instead of this battle's prizes.
				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0xFFFFFF);
				battleMessage.setTitle(GameFunction.getFindGold().getWinMsg());
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				Widget widget = container.findWidget("btnTuichu");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							// - 播放按钮音效
							MediaManager.getInstance().playSound(0, 0);

							// 关闭窗口
							CommonComponent.getUIPanel().removeUI(container);

							GameFunction.switchToFunction(returnFunction);
							openResultUI = false;
						}

						return true;
					}
				});

				// - 更新铜钱
				Widget tongbi = container.findWidget("numTongbi");
				tongbi.setTitle(String.valueOf(GameFunction.getFindGold()
						.getWinMoney()));
				// - 更新悦历
				Widget yueli = container.findWidget("numYueli");
				yueli.setTitle(String.valueOf(GameFunction.getFindGold()
						.getWinCredit()));

				openResultUI = true;

			} else if (battleType == 5) {
				// The loser's name comes from the guild war function matching curGuildType 1 or 2;
				// any other value leaves the name empty.
				String losename = "";
				if (CommonData.curGuildType == 1) {
					losename = GameFunction.getGuildWar().getLosePlayerName();
				} else if (CommonData.curGuildType == 2) {
					losename = GameFunction.getGuildStrideWar()
							.getLosePlayerName();
				}

				String strMsg = losename
						+ Utilities.getLocalizeString(R.string.Battle_lose);

				MessageDialogue md = new MessageDialogue("guildwarInfo", strMsg,
						true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {

					public void buttonPressed(int button) {

						if (button == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}
					}

				});

				md.adjustPosition();
				md.open();
			} else if (battleType == 7) {
				// Type 7 takes the loser's name stored in CommonData.
				String losename = CommonData.playerPkLoseName;
				String strMsg = losename
						+ Utilities.getLocalizeString(R.string.Battle_lose);

				MessageDialogue md = new MessageDialogue("pklosename", strMsg,
						true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {

					public void buttonPressed(int button) {

						if (button == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}
					}

				});

				md.adjustPosition();
				md.open();
			} else if (battleType == 8) {

				// Type 8 uses the normal result screen, but its exit also reports tower result 1
				// whenever the guide does not send the player home.
				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleResultUI",
								"ui_battleresultui");

				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				// 物品信息
				GridPanel gp = (GridPanel) container.findWidget("gridDrops");

				if (gp != null) {
					gp.setShowEmptyGrid(true);
				}

				// Click handling and grid content are set up only when there is at least one
				// prize.
				if (prizeitems.size() > 0) {

					gp.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == Event.RESELECT || e.event == Event.SELECT) {

								// eventX is the chosen cell index. Padding cells past the end of
								// the prize list do nothing.
								int sel = e.param.eventX;
								if (sel < prizeitems.size()) {
									// - 显示点击的物品信息
									ShowObjectDialog msg = new ShowObjectDialog(
											"",
											(IShowable) prizeitems.get(sel),
											-1,
											MessageDialogue.MSG_BUTTON_CANCEL,
											null,
											// - "关闭"
											new String[] { Utilities
													.getLocalizeString(R.string.Btn_close) },
											// - 横坐标
											e.param.pointX,
											// - 纵坐标
											e.param.pointY, null);

									msg.open();
								}
							}

							return false;
						}
					});

					gp.setContentProvider(new GridContentProvider() {

						// At least four cells are shown: 2 prizes give 4 cells, and 6 prizes give
						// 6.
						public int initOpenSize() {
							return prizeitems.size() >= 4 ? prizeitems.size()
									: 4;
						}

						public int initGridSize() {
							return prizeitems.size() >= 4 ? prizeitems.size()
									: 4;
						}

						public int getGridTitleColor(int gridIndex) {
							return 0x000000;
						}

						public String getGridTitle(int gridIndex) {
							return null;
						}

						public int getGridSubTitle2Color(int gridIndex) {
							return 0x000000;
						}

						public String getGridSubTitle2(int gridIndex) {
							return null;
						}

						public int getGridSubTitle1Color(int gridIndex) {
							return 0x000000;
						}

						public String getGridSubTitle1(int gridIndex) {
							return null;
						}

						public ImageSet getGridIcon(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex).getIcon() : null;
						}

						public Object getGridData(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex) : null;
						}

						public int getGridItemCount(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex).count : 0;
						}

					});

				}

				Widget dibian = container.findWidget("dibian3");

				dibian.setVisible(false);

				Widget jiahao = container.findWidget("jiahao3");

				jiahao.setVisible(false);

				// - 更新经验
				Widget jingyan = container.findWidget("numJingyan");
				jingyan.setTitle(String.valueOf(prizeExp));
				// - 更新铜钱
				Widget tongbi = container.findWidget("numTongbi");
				tongbi.setTitle(String.valueOf(prizeMoney));
				// - 更新悦历
				Widget yueli = container.findWidget("numYueli");
				yueli.setTitle(String.valueOf(prizeSee));
				yueli.setVisible(false);

				Widget widget = container.findWidget("btnTuichu");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							// - 播放按钮音效
							MediaManager.getInstance().playSound(0, 0);

							// 关闭窗口
							CommonComponent.getUIPanel().removeUI(container);

							// With a guide active, exit goes home when the stage has no pending
							// notify or returnFunction is not 0. Otherwise it returns to
							// returnFunction.
							if (GuideUI.hasGuide(false)
									&& (!GameFunction.getStage().hasNotify() || returnFunction != 0)) {
								GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
							} else {
								GameFunction.switchToFunction(returnFunction);
								GameFunction.getClimTowerFunction()
										.setTowerBattleResult((byte) 1);
							}

							// Clearing the prizes here means the next battle's grid starts empty.
							openResultUI = false;
							// 清空物品
							prizeitems.clear();
						}

						return true;
					}
				});

				// Both replay buttons are disabled, hidden and flagged invisible; their handlers
				// only show Battle_msg.
				Widget btnChongbo = container.findWidget("btnChongbo");
				btnChongbo.setEnabled(false);
				btnChongbo.setVisible(false);

				btnChongbo.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							MessageDialogue md = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.Battle_msg),
									true,
									MessageDialogue.MSG_BUTTON_OK,
									null);

							md.adjustPosition();

							CommonComponent.getUIPanel().pushMessageDialog(md);
						}

						return true;
					}
				});
				btnChongbo.addStyleFlag(Widget.STYLE_INVISIBLE);

				Widget btnZaizhan = container.findWidget("btnZaizhan");
				btnZaizhan.setEnabled(false);
				btnZaizhan.setVisible(false);

				btnZaizhan.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							MessageDialogue md = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.Battle_msg),
									true,
									MessageDialogue.MSG_BUTTON_OK,
									null);

							md.adjustPosition();

							CommonComponent.getUIPanel().pushMessageDialog(md);
						}

						return true;
					}
				});
				btnZaizhan.addStyleFlag(Widget.STYLE_INVISIBLE);

				openResultUI = true;

			} else {

				// - frmBattleResultUI
				// - ui_battleresultui

				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleResultUI",
								"ui_battleresultui");

				// Default win screen for every other type: it shows exp and money, and writes the
				// see value into a widget that is then hidden.
				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				// 物品信息
				GridPanel gp = (GridPanel) container.findWidget("gridDrops");

				if (gp != null) {
					gp.setShowEmptyGrid(true);
				}

				if (prizeitems.size() > 0) {

					gp.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == Event.RESELECT || e.event == Event.SELECT) {

								int sel = e.param.eventX;
								if (sel < prizeitems.size()) {
									// - 显示点击的物品信息
									ShowObjectDialog msg = new ShowObjectDialog(
											"",
											(IShowable) prizeitems.get(sel),
											-1,
											MessageDialogue.MSG_BUTTON_CANCEL,
											null,
											// - "关闭"
											new String[] { Utilities
													.getLocalizeString(R.string.Btn_close) },
											// - 横坐标
											e.param.pointX,
											// - 纵坐标
											e.param.pointY, null);

									msg.open();
								}
							}

							return false;
						}
					});

					gp.setContentProvider(new GridContentProvider() {

						public int initOpenSize() {
							return prizeitems.size() >= 4 ? prizeitems.size()
									: 4;
						}

						public int initGridSize() {
							return prizeitems.size() >= 4 ? prizeitems.size()
									: 4;
						}

						public int getGridTitleColor(int gridIndex) {
							return 0x000000;
						}

						public String getGridTitle(int gridIndex) {
							return null;
						}

						public int getGridSubTitle2Color(int gridIndex) {
							return 0x000000;
						}

						public String getGridSubTitle2(int gridIndex) {
							return null;
						}

						public int getGridSubTitle1Color(int gridIndex) {
							return 0x000000;
						}

						public String getGridSubTitle1(int gridIndex) {
							return null;
						}

						public ImageSet getGridIcon(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex).getIcon() : null;
						}

						public Object getGridData(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex) : null;
						}

						public int getGridItemCount(int gridIndex) {
							return gridIndex < prizeitems.size() ? prizeitems
									.get(gridIndex).count : 0;
						}

					});

				}

				Widget dibian = container.findWidget("dibian3");

				dibian.setVisible(false);

				Widget jiahao = container.findWidget("jiahao3");

				jiahao.setVisible(false);

				// - 更新经验
				Widget jingyan = container.findWidget("numJingyan");
				jingyan.setTitle(String.valueOf(prizeExp));
				// - 更新铜钱
				Widget tongbi = container.findWidget("numTongbi");
				tongbi.setTitle(String.valueOf(prizeMoney));
				// - 更新悦历
				Widget yueli = container.findWidget("numYueli");
				yueli.setTitle(String.valueOf(prizeSee));
				yueli.setVisible(false);

				Widget widget = container.findWidget("btnTuichu");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							// - 播放按钮音效
							MediaManager.getInstance().playSound(0, 0);

							// 关闭窗口
							CommonComponent.getUIPanel().removeUI(container);

							if (GuideUI.hasGuide(false)
									&& (!GameFunction.getStage().hasNotify() || returnFunction != 0)) {
								GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
							} else {
								GameFunction.switchToFunction(returnFunction);
							}

							openResultUI = false;
							// 清空物品
							prizeitems.clear();
						}

						return true;
					}
				});

				Widget btnChongbo = container.findWidget("btnChongbo");
				btnChongbo.setEnabled(false);
				btnChongbo.setVisible(false);

				btnChongbo.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							MessageDialogue md = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.Battle_msg),
									true,
									MessageDialogue.MSG_BUTTON_OK,
									null);

							md.adjustPosition();

							CommonComponent.getUIPanel().pushMessageDialog(md);
						}

						return true;
					}
				});
				btnChongbo.addStyleFlag(Widget.STYLE_INVISIBLE);

				Widget btnZaizhan = container.findWidget("btnZaizhan");
				btnZaizhan.setEnabled(false);
				btnZaizhan.setVisible(false);

				btnZaizhan.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {

							MessageDialogue md = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.Battle_msg),
									true,
									MessageDialogue.MSG_BUTTON_OK,
									null);

							md.adjustPosition();

							CommonComponent.getUIPanel().pushMessageDialog(md);
						}

						return true;
					}
				});
				btnZaizhan.addStyleFlag(Widget.STYLE_INVISIBLE);

				openResultUI = true;
			}
		} else if (battleResult == 1) {
			// On a loss, track 10 plays. Types 1 and 4 get the PK fail screen, types 5 and 7 a
			// dialog, and type 8 and the rest the fail screen with a level-based tip.
			battleStatus = STATE_PLAY_LOSE;
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(10, false);

			if (battleType == 1) {

				// frmPKFailUI
				// ui_pkfailui
				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKFailUI", "ui_pkfailui");
				Widget widget = container.findWidget("btnFanhui");

				// - 设置字体颜色
				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0x000000);
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							CommonComponent.getUIPanel().removeUI(container);

							GameFunction.switchToFunction(returnFunction);
						}

						return true;
					}
				});

				// - 设置字体颜色
				battleMessage.setFtColor(0x000000);

				battleMessage.setTitle(battleMsg);

				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				// The retry button would replay the same films through resetBattle, but it is
				// flagged invisible.
				widget = container.findWidget("btnChongbo");
				if (widget != null) {
					widget.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == Event.CLICK) {
								CommonComponent.getUIPanel().removeUI(container);

								// 重新开始战斗
								resetBattle();
							}

							return true;
						}
					});
					widget.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

			} else if (battleType == 4) {

				// frmPKFailUI
				// ui_pkfailui
				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKFailUI", "ui_pkfailui");
				Widget widget = container.findWidget("btnFanhui");

				// - 设置字体颜色
				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0xFFFFFF);
				battleMessage.setTitle(GameFunction.getFindGold()
						.getWinMsg());
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							CommonComponent.getUIPanel().removeUI(container);

							GameFunction.switchToFunction(returnFunction);
						}

						return true;
					}
				});

				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				widget = container.findWidget("btnChongbo");
				if (widget != null) {
					widget.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == Event.CLICK) {
								CommonComponent.getUIPanel().removeUI(container);

								// 重新开始战斗
								resetBattle();
							}

							return true;
						}
					});
					widget.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

			} else if (battleType == 5) {
				String losename = "";
				if (CommonData.curGuildType == 1) {
					losename = GameFunction.getGuildWar().getLosePlayerName();
				} else if (CommonData.curGuildType == 2) {
					losename = GameFunction.getGuildStrideWar()
							.getLosePlayerName();
				}
				String strMsg = losename
						+ Utilities.getLocalizeString(R.string.Battle_lose);
				MessageDialogue md = new MessageDialogue("guildwarInfo", strMsg,
						true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {

					public void buttonPressed(int button) {

						if (button == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}
					}
				});
				md.adjustPosition();
				md.open();
			} else if (battleType == 7) {
				String losename = CommonData.playerPkLoseName;
				String strMsg = losename
						+ Utilities.getLocalizeString(R.string.Battle_lose);

				MessageDialogue md = new MessageDialogue("pklosename", strMsg,
						true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {

					public void buttonPressed(int button) {

						if (button == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}
					}
				});
				md.adjustPosition();
				md.open();
			} else if (battleType == 8) {

				// Reports the stage loss for the requested npc before building the fail screen.
				TalkingDataHelper.getHelper().action_stage_lose(requestNpcId);

				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleFailUI", "ui_battlefailui");
				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				Widget widget = container.findWidget("btnFanhui");

				// - 设置字体颜色
				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0x000000);
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							CommonComponent.getUIPanel().removeUI(container);

							GameFunction.switchToFunction(returnFunction);

							GameFunction.getClimTowerFunction()
									.setTowerBattleResult((byte) 2);

						}

						return true;
					}
				});

				widget = container.findWidget("btnUpgradeEquip");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							GameFunction.getHome().setPopFuncWhenOpen(5);
							GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
						}

						return true;
					}
				});

				// The upgrade button stays visible only when function 5 is open; pressing it opens
				// home with function 5 popped up.
				if (!(GameFunction.isFunctionOpened(5) || GameFunction
						.isFunctionOpened(5))) {

					widget.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

				widget = container.findWidget("battlemessage");
				widget.addStyleFlag(Widget.STYLE_HCENTER);

				String msg = Utilities.getLocalizeString(R.string.Battle_msgLose);

				// Tip by player level: above 30 gives msgTwo, 21 to 30 gives msgThree, and
				// otherwise msgLose. Level 25 gives msgThree.
				if (CommonData.player.level > 30) {
					msg = Utilities.getLocalizeString(R.string.Battle_msgTwo);
				} else if (CommonData.player.level > 20) {
					msg = Utilities.getLocalizeString(R.string.Battle_msgThree);
				}

				// 设置字体颜色方法
				widget.setFtColor(0xFFFFFF);
				widget.setTitle(msg);
			} else {

				TalkingDataHelper.getHelper().action_stage_lose(requestNpcId);

				UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleFailUI", "ui_battlefailui");
				container.setTransparent(true);

				CommonComponent.getUIPanel().pushUI(container);

				Widget widget = container.findWidget("btnFanhui");

				// - 设置字体颜色
				Widget battleMessage = container.findWidget("battlemessage");
				battleMessage.setFtColor(0x000000);
				battleMessage.addStyleFlag(Widget.STYLE_HCENTER);

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							CommonComponent.getUIPanel().removeUI(container);

							// Unlike type 8, this default fail screen always exits to home, not to
							// returnFunction.
							GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);

						}

						return true;
					}
				});

				widget = container.findWidget("btnUpgradeEquip");

				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == Event.CLICK) {
							GameFunction.getHome().setPopFuncWhenOpen(5);
							GameFunction.switchToFunction(GameFunction.FUNCTION_HOME);
						}

						return true;
					}
				});

				if (!(GameFunction.isFunctionOpened(5))) {

					widget.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

				widget = container.findWidget("battlemessage");
				widget.addStyleFlag(Widget.STYLE_HCENTER);

				String msg = Utilities.getLocalizeString(R.string.Battle_msgLose);

				if (CommonData.player.level > 30) {
					msg = Utilities.getLocalizeString(R.string.Battle_msgTwo);
				} else if (CommonData.player.level > 20) {
					msg = Utilities.getLocalizeString(R.string.Battle_msgThree);
				}

				// 设置字体颜色方法
				widget.setFtColor(0xFFFFFF);
				widget.setTitle(msg);
			}
		} else if (battleResult == 3) {

			// Result 3 ends a pre-fight talk. The stored battle segment is parsed, which replaces
			// battleResult with the fight's result, and resetBattle rebuilds units and films for
			// the fight. initSegment must have been stored by readInitSegment.
			readInitSegmentResult(initSegment);

			isBattleTalk = false;

			resetBattle();

		} else {
			// 战斗未结束

			battleStatus = STATE_WAIT_END;

			// Any other result marks the battle as waiting, shows battleMsg, and returns to
			// returnFunction on OK.
			MessageDialogue md = new MessageDialogue("battleresult", battleMsg,
					true, MessageDialogue.MSG_BUTTON_OK, null);
			CommonComponent.getUIPanel().pushMessageDialog(md);

			md.setButtonHandler(new MsgButtonHandler() {

				public void buttonPressed(int button) {

					if (button == MessageDialogue.MSG_BUTTON_OK) {
						GameFunction.switchToFunction(returnFunction);
					}
				}
			});

		}
	}

	/**
	 * The skip button starts hidden and cycleMovie reveals it. Events DOWN and UP swap between
	 * the pressed and normal images.
	 */
	public void initExitReplay() {

		// Skipping needs the VIP skip entry's pay count to be 1. Otherwise a tip with the required
		// VIP level appears, and OK disables the button and sends request 49/62 with battleID.
		// Each call pushes a new container and replaces exitContainer and btnTiaoguo.
		VIPInfo skipInfo = CommonData
				.findVipInfoById(CommonData.VIP_ID_BATTKE_SKIP);

		VIPLevelInfo vli = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_BATTKE_SKIP, true);

		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);

		// The container uses fixed, unscaled coordinates, unlike the unit positions, which go
		// through ResolutionHelper.
		exitContainer.setBound(new Rectangle(620, 5, 166, 70));

		Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));

		exitContainer.setTransparent(true);

		btnTiaoguo = new Button("tiaoguo", Utilities
				.getLocalizeString(R.string.Bttle_skip));
		btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));

		btnTiaoguo.setbackgroudImage("tiaoguo");

		btnTiaoguo.setVisible(false);

		btnTiaoguo.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case Event.CLICK:
					// 无跳过权限时提示所需VIP等级
					if (skipInfo.getPayCount() == 1) {
						exitBattle();
					} else {
						String payTip;
						if (CommonData.isTencentVersion()) {
							payTip = Utilities.getLocalizeString(
									R.string.Battle_vipLevel_QQ, String
											.valueOf(vli.getVipLevel()));
						} else {
							payTip = Utilities.getLocalizeString(
									R.string.Battle_vipLevel, String.valueOf(vli
											.getVipLevel()));
						}
						MessageDialogue md = new MessageDialogue("pay_tip",
								payTip, true, MessageDialogue.MSG_BUTTON_OKCANCEL,
								null);

						md.adjustPosition();

						md.open();

						md.setButtonHandler(new MsgButtonHandler() {

							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// The button is disabled before sending, so it cannot be
									// pressed again while the request is pending.
									setBtnTiaoguoEnable(false);
									Utilities.sendRequest((byte) 49,
											(byte) 62, battleID);
								}
							}
						});

					}

					break;
				case Event.DOWN:
					btnTiaoguo.setbackgroudImage("tiaoguox");
					break;
				case Event.UP:
					btnTiaoguo.setbackgroudImage("tiaoguo");
					break;
				}
				return true;
			}
		});

		comp.addChild(btnTiaoguo);

		exitContainer.setContainer(comp);

		CommonComponent.getUIPanel().pushUI(exitContainer);

	}

	/**
	 * Builds a skip button lower on screen that is visible at once and has no VIP check. Clicking
	 * plays a pending post-fight talk, or goes straight to the result screen; if parsing the talk
	 * throws, the result screen opens instead.
	 */
	public void exitGuildWar() {
		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);

		exitContainer.setBound(new Rectangle(620, 400, 166, 70));

		Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));

		exitContainer.setTransparent(true);

		final Button btnTiaoguo = new Button("tiaoguo", Utilities.getLocalizeString(R.string.Bttle_skip));
		btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));

		btnTiaoguo.setbackgroudImage("tiaoguo");

		btnTiaoguo.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case Event.CLICK:

					if (talk4WinSegment != null) {
						try {
							readInitBattleTalk4OverSegment(talk4WinSegment);
							fireBattleTalk();
							talk4WinSegment = null;
						} catch (Exception ex) {
							openBattleEndUI();
						}

						// The button is removed once a pending talk has been tried, whether or not
						// it parsed.
						comp.removeChild(btnTiaoguo);
					} else {
						openBattleEndUI();

					}

					break;
				case Event.DOWN:
					btnTiaoguo.setbackgroudImage("tiaoguox");
					break;
				case Event.UP:
					btnTiaoguo.setbackgroudImage("tiaoguo");
					break;
				}
				return true;
			}
		});

		comp.addChild(btnTiaoguo);

		exitContainer.setContainer(comp);

		CommonComponent.getUIPanel().pushUI(exitContainer);
	}

	public boolean responseExit() {
		return true;
	}

	/**
	 * Same decision as the guild war button. With no pending talk, it opens the result screen at
	 * once, and the status that screen sets stops cycleBattle from playing the remaining films.
	 */
	public void exitBattle() {
		if (talk4WinSegment != null) {
			try {
				readInitBattleTalk4OverSegment(talk4WinSegment);
				fireBattleTalk();
				talk4WinSegment = null;
			} catch (Exception ex) {
				openBattleEndUI();
			}

			Widget widget = exitContainer.findWidget("tiaoguo");

			if (widget != null) {
				exitContainer.getContainer().removeChild(widget);
			}
		} else {
			openBattleEndUI();
		}
	}

	/**
	 * Enabled state and gray style change together. This does nothing until initExitReplay has
	 * created btnTiaoguo.
	 */
	public void setBtnTiaoguoEnable(boolean enable) {
		if (btnTiaoguo != null) {
			if (enable) {
				btnTiaoguo.setEnabled(true);
				btnTiaoguo.removeStyleFlag(Widget.STYLE_GRAY);
			} else {
				btnTiaoguo.setEnabled(false);
				btnTiaoguo.addStyleFlag(Widget.STYLE_GRAY);
			}
		}
	}
}
