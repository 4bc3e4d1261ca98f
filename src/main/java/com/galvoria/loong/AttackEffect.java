package com.galvoria.loong;

import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗特效：战斗影片（BattleFilm）排队播放的一个效果——飞出的数字、文字、闪光、抖动或技能名。
 * <p>
 * An effect lasts a fixed number of battle frames (cycle is called once a frame) and is then
 * die, so that the film drops it. Types:
 * <pre>
 *  0 flash on the attacker (critical hit)     9 flash on a target (critical hit)
 *  2 "Block" over the unit                    3 "Dodge" over the unit
 *  5 HP change rising over the unit (large digits for a critical hit, green for a gain)
 *  6 the hit unit shakes                      7 block effect frames at the unit
 *  8 the unit steps back (dodge)              14 the unit is pushed back (block, no shake)
 * 10 time of the critical screen shake        13 time of the small shake after a hit
 * 11 skill name banner over the caster, with the skill dust; the film waits for it (hasSplash)
 * 12 hit effect frames on the unit
 * 15 attribute up over the unit               16 attribute down (value = attribute id)
 * </pre>
 * The images are Battle's (loadBattleImage).
 */
public class AttackEffect {

	/** (dx, dy) steps of the screen shake of a critical hit, looped while it lasts. */
	public static final int[][] VIBRATE_SCREEN_CRIT = { { 6, 0 }, { -6, 0 }, { 0, 5 }, { 0, -5 }, { 4, 3 },
			{ -4, -3 }, { 0, 0 } };

	/** Small shakes after a plain hit, by the attacker's side. */
	public static final int[][] VIBRATE_SCREEN_LEFTTORIGHT = { { -3, 0 }, { 3, 0 }, { -2, 0 }, { 2, 0 }, { 0, 0 } };

	public static final int[][] VIBRATE_SCREEN_RIGHTTOLEFT = { { 3, 0 }, { -3, 0 }, { 2, 0 }, { -2, 0 }, { 0, 0 } };

	static final int CRIT_FLASH_ATTACKER = 0;
	static final int BLOCK = 2;
	static final int DODGE = 3;
	static final int HP = 5;
	static final int HIT_SHAKE = 6;
	static final int BLOCK_EFFECT = 7;
	static final int DODGE_EFFECT = 8;
	static final int CRIT_FLASH = 9;
	static final int CRIT_SHAKE = 10;
	static final int SKILL_NAME = 11;
	static final int HIT_FRAMES = 12;
	static final int TINY_SHAKE = 13;
	static final int BLOCK_PUSH = 14;
	static final int ATTR_UP = 15;
	static final int ATTR_DOWN = 16;

	/** Frames of battleFont: the words. */
	private static final int FONT_BLOCK = 0;
	private static final int FONT_DODGE = 1;
	private static final int FONT_CRIT = 2;

	/** Rise of flying numbers and words per frame, layout units. */
	private static final int RISE = 3;

	public final int type;

	/** The effect has ended. */
	public boolean die;

	private final Pet pet;
	private final BattleFilm film;
	/** HP change (5) or attribute id (15, 16). */
	private final int value;
	private final boolean crit;
	private final String text;
	private final int length;
	private int frame;
	/** How far the effect has moved its unit sideways now (6, 8, 14), screen pixels. */
	private int shift;

	/** Skill name banner (type 11) of the film's caster. */
	public AttackEffect(BattleFilm film, Pet pet, int type, String text) {
		this(film, pet, type, 0, false, text);
	}

	/** Attribute up (15) or down (16) over the unit. */
	public AttackEffect(Pet pet, int type, byte attr) {
		this(null, pet, type, attr, false, null);
	}

	public AttackEffect(Pet pet, int type) {
		this(null, pet, type, 0, false, null);
	}

	/** Effect on the whole screen (10). */
	public AttackEffect(int type) {
		this(null, null, type, 0, false, null);
	}

	/** HP change (5): negative is damage. */
	public AttackEffect(Pet pet, int type, int hp, boolean crit) {
		this(null, pet, type, hp, crit, null);
	}

	private AttackEffect(BattleFilm film, Pet pet, int type, int value, boolean crit, String text) {
		this.film = film;
		this.pet = pet;
		this.type = type;
		this.value = value;
		this.crit = crit;
		this.text = text;
		length = lengthOf(type);
	}

	/** Frames the effect lasts. */
	private static int lengthOf(int type) {
		switch (type) {
		case CRIT_FLASH_ATTACKER:
		case CRIT_FLASH:
		case BLOCK_PUSH:
			return 4;
		case HIT_SHAKE:
		case DODGE_EFFECT:
		case HIT_FRAMES:
			return 6;
		case BLOCK_EFFECT:
			return 7;
		case CRIT_SHAKE:
			return VIBRATE_SCREEN_CRIT.length;
		case TINY_SHAKE:
			return VIBRATE_SCREEN_LEFTTORIGHT.length;
		case SKILL_NAME:
			return 20;
		default:
			return 16;
		}
	}

	/** One battle frame. */
	public void cycle() {
		frame++;
		if (type == HIT_SHAKE) {
			moveUnit(frame >= length ? 0 : (frame % 2 == 1 ? 3 : -3));
		} else if (type == DODGE_EFFECT || type == BLOCK_PUSH) {
			// away from the side the unit faces, and back
			int away = pet.getFaceto() == 1 ? -1 : 1;
			int step = type == DODGE_EFFECT ? 8 : 4;
			moveUnit(away * step * Math.min(frame, length - frame));
		}
		if (frame >= length) {
			die = true;
			if (type == SKILL_NAME) {
				pet.stopSkillDust = true;
				film.hasSplash = false;
			}
		}
	}

	/** Moves the unit so that it stands the given layout units beside its place. */
	private void moveUnit(int to) {
		int px = ResolutionHelper.sharedResolutionHelper().toScaledPixel(to);
		pet.pixelX += px - shift;
		shift = px;
	}

	public void draw(Graphics g) {
		if (pet == null) {
			return;
		}
		int x = pet.getPixelX();
		int y = pet.getPixelY();
		int h = pet.getHeight();
		int rise = ResolutionHelper.sharedResolutionHelper().toScaledPixel(RISE * frame);
		switch (type) {
		case CRIT_FLASH_ATTACKER:
		case CRIT_FLASH:
			int w = pet.cartoonPlayer.getWidth();
			g.setColor(type == CRIT_FLASH ? 0x80FF3030 : 0x80FFFFFF);
			g.fillRoundRect(x - w / 2, y - h, w, h, w / 2, w / 2);
			break;
		case BLOCK:
		case DODGE:
			Battle.battleFont.drawFrame(g, type == BLOCK ? FONT_BLOCK : FONT_DODGE, x, y - h - rise, 0,
					Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case HP:
			String number = value < 0 ? "-" + (-value) : "+" + value;
			int hpType = value < 0 ? (crit ? 0 : 1) : 4;
			int fade = frame > length - 5 ? 255 * (length - frame) / 5 : 255;
			Battle.drawHpNumber(g, number, x, y - h - rise, hpType, Graphics.HCENTER | Graphics.BOTTOM, fade);
			if (crit) {
				Battle.battleFont.drawFrame(g, FONT_CRIT, x, y - h - rise - Battle.hp_dec[0].getHeight(), 0,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		case BLOCK_EFFECT:
			g.drawImage(Battle.block_effect[Math.min(frame, Battle.block_effect.length - 1)], x, y,
					Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case HIT_FRAMES:
			g.drawImage(Battle.hit_effect[(frame / 2) % Battle.hit_effect.length], x, y - h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case SKILL_NAME:
			if (!pet.stopSkillDust) {
				Battle.drawSkillEffect(g, x, y, (frame / 3) % Battle.skillEffect.length);
			}
			int by = y - h - ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
			g.drawImage(Battle.skillLiner, x, by, Graphics.HCENTER | Graphics.BOTTOM);
			g.setFont(Utilities.fontBig);
			Tool.draw3DString(g, text, x, by - Battle.skillLiner.getHeight() / 2, 0xFFE040, 0x400000,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case ATTR_UP:
			Battle.drawBufAddEffect(g, x, y, (frame / 3) % Battle.buf_add_effect.length);
			Battle.drawBufAddFontEffect(g, x, y - h - rise, value);
			break;
		case ATTR_DOWN:
			Battle.drawBufDecEffect(g, x, y, (frame / 3) % Battle.buf_dec_effect.length);
			Battle.drawBufDecFontEffect(g, x, y - h + rise, value);
			break;
		}
	}
}
