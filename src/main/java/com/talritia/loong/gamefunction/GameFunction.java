package com.talritia.loong.gamefunction;

import android.util.Log;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.CommonComponent;

import com.talritia.loong.ui.widget.EventParam;

import java.util.HashMap;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every game screen ("function"). Holds the functions by id and switches between them:
 * switchToFunction only names the next function; World's frame loop makes the switch (release
 * the old one and close its forms, init the new one) as soon as the new one is prepared.
 */
public class GameFunction {

	/** 登录/标题画面 */
	public static final int FUNCTION_LOGO = 91;

	/** 主城 */
	public static final int FUNCTION_HOME = 99;

	/** 战斗 */
	public static final int FUNCTION_BATTLE = 1;

	private static final HashMap<Integer, GameFunction> functions = new HashMap<Integer, GameFunction>();

	private static GameFunction currentFunction;
	/**
	 * volatile because switchToFunction runs on other threads, such as the link's reader, while
	 * applySwitch runs in World's frame loop.
	 */
	private static volatile GameFunction nextFunction;

	private static LogoFunction logo;
	private static FindGoldFunction findGold;
	private static HomeFunction home;
	private static Battle battle;
	private static StageFunction stage;
	private static ClimTowerFunction climTower;
	private static GuildWarFunction guildWar;
	private static GuildStrideWarFunction guildStrideWar;

	public GameFunction(int functionId) {
		// Each function registers itself by id when it is built; a second function with the same
		// id replaces the first.
		synchronized (functions) {
			functions.put(functionId, this);
		}
	}

	public static GameFunction getCurrentFunction() {
		return currentFunction;
	}

	/**
	 * Created lazily and synchronized, so two threads never make two instances, which would
	 * register the id twice.
	 */
	public static synchronized LogoFunction getLogo() {
		if (logo == null) {
			logo = new LogoFunction(FUNCTION_LOGO);
		}
		return logo;
	}

	public static synchronized HomeFunction getHome() {
		if (home == null) {
			home = new HomeFunction(FUNCTION_HOME);
		}
		return home;
	}

	/** The battle screen (function FUNCTION_BATTLE). */
	public static synchronized Battle getBattle() {
		if (battle == null) {
			battle = new Battle(FUNCTION_BATTLE);
		}
		return battle;
	}

	public static synchronized StageFunction getStage() {
		if (stage == null) {
			stage = new StageFunction();
		}
		return stage;
	}

	public static synchronized ClimTowerFunction getClimTowerFunction() {
		if (climTower == null) {
			climTower = new ClimTowerFunction();
		}
		return climTower;
	}

	public static synchronized GuildWarFunction getGuildWar() {
		if (guildWar == null) {
			guildWar = new GuildWarFunction();
		}
		return guildWar;
	}

	public static synchronized GuildStrideWarFunction getGuildStrideWar() {
		if (guildStrideWar == null) {
			guildStrideWar = new GuildStrideWarFunction();
		}
		return guildStrideWar;
	}

	/**
	 * True when the player has unlocked the feature (2 = shop, 5 = equipment upgrade). This client
	 * has neither feature, so none is unlocked.
	 */
	public static boolean isFunctionOpened(int functionId) {
		// Always false, whatever the id.
		return false;
	}

	public static FindGoldFunction getFindGold() {
		if (findGold == null) {
			findGold = new FindGoldFunction();
		}
		return findGold;
	}

	/**
	 * Asks for the function with this id; World switches to it once it is prepared. An id with no
	 * function is logged and the current function stays.
	 */
	public static void switchToFunction(int functionId) {
		GameFunction f;
		// Logo and home are made on demand here; any other id needs its function built already.
		if (functionId == FUNCTION_LOGO) {
			f = getLogo();
		} else if (functionId == FUNCTION_HOME) {
			f = getHome();
		} else {
			synchronized (functions) {
				f = functions.get(functionId);
			}
		}
		if (f == null) {
			Log.w("GameFunction", "no function " + functionId);
			return;
		}
		// Only the latest request counts: a second call before the switch replaces the first.
		nextFunction = f;
	}

	/** Called by World each frame before the cycle: switches to the asked function when it is prepared. */
	public static void applySwitch() {
		GameFunction next = nextFunction;
		// An unprepared function stays requested and is checked again next frame.
		if (next == null || !next.isPrepared()) {
			return;
		}
		// Cleared before release and init, so a switch asked for during them is kept for a later
		// frame.
		nextFunction = null;
		if (currentFunction != null) {
			// The old function is released before the forms close and before the new one's init.
			currentFunction.release();
		}
		CommonComponent.closeAllUI(); // the new function starts with none of the old one's forms
		// Set before init, so code in init already sees the new function as current.
		currentFunction = next;
		next.init();
	}

	/** Entering the function. */
	public void init() {
	}

	/** Whether the function may be shown (its data is there). */
	public boolean isPrepared() {
		// Defaults to true, so a function with no data to wait for is switched to in the next
		// frame.
		return true;
	}

	/** Per-frame logic. */
	public void cycle() {
	}

	public void paint(Graphics g) {
	}

	/** Leaving the function. */
	public void release() {
	}

	public void reset() {
	}

	/** Back key that the UI panel left; true when the function handled it. */
	public boolean responseExit() {
		// Defaults to false, leaving the back key unhandled.
		return false;
	}

	/** Touch down (screen pixels); param may be null. Nothing by default. */
	public void onActionDown(EventParam param) {
	}

	/** Touch up; param may be null. Nothing by default. */
	public void onActionUp(EventParam param) {
	}

	/** Tap; param may be null. Nothing by default. */
	public void onClick(EventParam param) {
	}
}
