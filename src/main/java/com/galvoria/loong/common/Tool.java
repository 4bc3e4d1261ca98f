package com.galvoria.loong.common;

import android.util.Log;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.data.AbstractUnit;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing, colour and text helpers shared by the game screens.
 */
public class Tool {
	// 配色方案，由 LoongActivity.initClrPlan 设置
	public static int CLR_TINT;
	public static int CLR_LIGHT;
	public static int CLR_DARK;
	public static int CLR_TITLE;
	public static int CLR_TEXT_NORMAL;
	public static int CLR_TEXT_LIGHT;
	public static int CLR_TEXT_DARK;
	public static int CLR_VERYDARK;
	public static int CLR_GRAY;
	public static int CLR_L_DARK;
	public static int CLR_L_LIGHT;
	public static int CLR_GRAY_DARK;
	public static int CLR_GRAY_LIGHT;
	public static int[][] CLR_BORDER;

	/** 3D text style: outline drawn at all eight neighbours (the plain calls use four). */
	public static final int DRAW3D_STRING_BEST = 1;

	private static final int[][] AROUND4 = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
	private static final int[][] AROUND8 = { { -1, -1 }, { 0, -1 }, { 1, -1 }, { -1, 0 }, { 1, 0 },
			{ -1, 1 }, { 0, 1 }, { 1, 1 } };

	/** Text colour by item quality: white, green, blue, purple, orange, red (highest). */
	private static final int[] QUALITY_COLORS = { 0xffffff, 0x00ff00, 0x00a2ff, 0xc646ff, 0xff9000, 0xff2020 };

	/** Outlined text at (x, y), top-left anchored. */
	public static void draw3DString(Graphics g, String str, int x, int y, int color, int outlineColor) {
		draw3DString(g, str, x, y, color, outlineColor, Graphics.TOP | Graphics.LEFT);
	}

	/** Outlined text with a Graphics anchor. */
	public static void draw3DString(Graphics g, String str, int x, int y, int color, int outlineColor, int anchor) {
		draw3DString(g, str, x, y, color, outlineColor, anchor, 0);
	}

	/**
	 * Outlined text: the outline colour one pixel around, then the text colour on top; leaves the
	 * text colour set. style DRAW3D_STRING_BEST outlines the diagonals too.
	 */
	public static void draw3DString(Graphics g, String str, int x, int y, int color, int outlineColor, int anchor,
			int style) {
		g.setColor(outlineColor);
		for (int[] d : style == DRAW3D_STRING_BEST ? AROUND8 : AROUND4)
			g.drawString(str, x + d[0], y + d[1], anchor);
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * Soft-edged rectangle in the current colour: with edge, its outline and spread more outlines
	 * around it, each fainter than the one inside; with fill, the inside tinted at a quarter
	 * strength. Leaves the alpha opaque.
	 */
	public static void drawBlurRect(Graphics g, int x, int y, int w, int h, int spread, boolean edge, boolean fill) {
		if (fill) {
			g.setAlphaValue(64);
			g.fillRect(x, y, w, h);
		}
		if (edge) {
			for (int i = 0; i <= spread; i++) {
				g.setAlphaValue(255 * (spread + 1 - i) / (spread + 1));
				g.drawRoundRect(x - i, y - i, w - 1 + 2 * i, h - 1 + 2 * i, 0, 0);
			}
		}
		g.setAlphaValue(255);
	}

	/** Quality below 0 counts as the lowest, above the table as the highest. */
	public static int getQuanlityColor(int quality) {
		return QUALITY_COLORS[Math.max(0, Math.min(quality, QUALITY_COLORS.length - 1))];
	}

	/** Kind of unit for getUnit: the player's side and the enemy side of the battle. */
	public static final int UNIT_OWN = 10;
	public static final int UNIT_ENEMY = 11;

	/** The battle unit with this id on the player's side (kind 10) or the enemy side (11); null when none. */
	public static AbstractUnit getUnit(int id, int kind) {
		if (kind == UNIT_OWN) {
			return Battle.findBattlePet(id);
		} else if (kind == UNIT_ENEMY) {
			return Battle.findBattleArmy(id);
		}
		return null;
	}

	/** Debug log line. */
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** Splits text into its lines. */
	public static String[] splitString(String str) {
		return str.split("\n");
	}
}
