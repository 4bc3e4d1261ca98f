package com.galvoria.loong.common.data;

import com.galvoria.loong.Battle;
import com.galvoria.loong.BattleFilm;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 宠物 / 战斗单位（id：己方 > 0，敌方为点位 id + 128）。
 * <p>
 * A unit in battle is drawn by its animations with its feet at its position, under its HP and rage
 * (MP) bars and its name. Once its HP (attribute 31) is 0 or less it plays its die animation (after
 * a hit animation in progress) and then lies dead (showDie, isDie).
 */
public class Pet extends AbstractUnit {

	/**
	 * Attribute ids in the AbstractUnit map: max HP, current HP, and rage shown as MP.
	 */
	private static final byte ATTR_MAX_HP = 4;
	private static final byte ATTR_HP = 31;
	private static final byte ATTR_MP = 33;

	/** Rage (MP) of a full bar. */
	private static final int MP_FULL = 100;

	/** Bars over the head, layout units. */
	private static final int BAR_WIDTH = 60;
	private static final int BAR_HEIGHT = 6;
	private static final int MP_BAR_HEIGHT = 3;
	private static final int BAR_GAP = 4;

	public boolean inBattle;
	public boolean visible;
	public boolean showHp;
	public boolean showName;
	/** Lies dead (its die animation has ended). */
	public boolean showDie;
	/** Can be caught on the map (never in battle). */
	public boolean canCatch;

	/** Side: 1 = drawn as a foe (red HP bar), 0 = a friend (green). */
	public int camp;
	/** Profession and sex: the look of a player character (setIconIDFromBattle(-1)). */
	public int jobId;
	public byte sex;
	/** Quality: colour of the name. */
	public byte quality;

	/** Skill effects of the film now played: dust drawn around the caster until stopped; sounds played. */
	public boolean stopSkillDust;
	public int playSkillSound;

	/** Position saved by savePosition, walked back to after an attack. */
	public short backX;
	public short backY;

	/** Picture shown over the head (e.g. while the unit talks), or null. */
	public Image emote;

	/** Facing: 0 left, 1 right. */
	private byte dir;

	/**
	 * Only 0 or 1 is valid: dir is added to even animation indexes, so any other value selects a
	 * different animation.
	 */
	public void setDir(byte dir) {
		this.dir = dir;
	}

	/** Facing: 0 left, 1 right (added to the animation indexes). */
	public int getFaceto() {
		return dir;
	}

	/**
	 * Sets the look: an icon id 0 or more gives the animations unit_&lt;icon&gt;; -1 gives those of
	 * the profession and sex, role_&lt;jobId&gt;_&lt;sex&gt;.
	 */
	public void setIconIDFromBattle(int icon) {
		// Loads the .ani asset at once; a missing or broken file throws IllegalArgumentException.
		cartoonPlayer = new CartoonPlayer(icon < 0 ? "role_" + jobId + "_" + sex : "unit_" + icon);
		// Starts in the wait animation for the current facing. A later setDir does not turn the
		// unit until the animation is next switched.
		cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_LEFT_WAIT_ATTACK + dir);
	}

	public int getHeight() {
		// Needs a look set first, otherwise cartoonPlayer is null.
		return cartoonPlayer.getHeight();
	}

	/** The point in front of the unit where an attacker stops: one unit width ahead of it. */
	public int[] getFacePoint() {
		int w = cartoonPlayer.getWidth();
		// Facing right, the point is one width to the right, otherwise one width to the left; e.g.
		// x 200, width 50 gives 250 or 150.
		return new int[] { dir == 1 ? pixelX + w : pixelX - w, pixelY };
	}

	public void savePosition() {
		// Cast to short, so coordinates outside -32768..32767 would wrap.
		backX = (short) pixelX;
		backY = (short) pixelY;
	}

	/**
	 * Walks step pixels toward (x, y), in the walk animation, turning that way first when face is
	 * set. On arrival the unit stands in its wait animation.
	 *
	 * @return true when it has arrived
	 */
	public boolean moveTo(int x, int y, int step, boolean face) {
		int dx = x - pixelX;
		int dy = y - pixelY;
		// With dx 0, a purely vertical move keeps the current facing.
		if (face && dx != 0) {
			dir = (byte) (dx > 0 ? 1 : 0);
		}
		// Doubles keep the squares from overflowing int.
		double d = Math.sqrt((double) dx * dx + (double) dy * dy);
		boolean walking = animation() == BattleFilm.ANIM_LEFT_WALK;
		// Within one step the unit snaps onto the target, so it never overshoots. The wait
		// animation is set only if it was walking, so an attack or other animation keeps playing.
		if (d <= step) {
			pixelX = x;
			pixelY = y;
			if (walking) {
				cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_LEFT_WAIT_ATTACK + dir);
			}
			return true;
		}
		// Moves step pixels along the line; e.g. dx 30, dy 40, d 50, step 10 moves it by +6, +8.
		pixelX += (int) Math.round(dx * step / d);
		pixelY += (int) Math.round(dy * step / d);
		// The walk animation is set only on the first step, so it is not restarted every frame.
		if (!walking) {
			cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_LEFT_WALK + dir);
			cartoonPlayer.loop = true;
		}
		return false;
	}

	/** Dead: its die animation has ended. */
	public boolean isDie() {
		return showDie;
	}

	/** Advances the animation by the frame's time; in battle, starts and ends dying. */
	public void doCycle() {
		if (cartoonPlayer == null) {
			return;
		}
		cartoonPlayer.cycle(World.lastRunTime);
		// Outside battle a unit never starts dying, whatever its HP.
		if (!inBattle) {
			return;
		}
		// Once dying, the unit waits for the die animation to end, then counts as dead.
		if (animation() == BattleFilm.ANIM_LEFT_DIE) {
			if (cartoonPlayer.die) {
				showDie = true;
			}
		} else if (showDie || (getAttribute(ATTR_HP) <= 0 && (animation() != BattleFilm.ANIM_LEFT_HITED || cartoonPlayer.die))) {
			cartoonPlayer.setAnimateIndex(BattleFilm.ANIM_LEFT_DIE + dir);
			// Non-looping, so cartoonPlayer.die turns true at the animation's end.
			cartoonPlayer.loop = false;
		}
	}

	/** The current animation without its facing (BattleFilm.ANIM_LEFT_*; facing right is the next index). */
	private int animation() {
		// Clears bit 0, the facing; e.g. index 7 gives 6.
		return cartoonPlayer.getAnimateIndex() & ~1;
	}

	/** Draws the unit, then (alive) its bars and name over it, and its emote on top. */
	public void draw(Graphics g) {
		if (!visible || cartoonPlayer == null) {
			return;
		}
		cartoonPlayer.draw(g, pixelX, pixelY);
		ResolutionHelper rh = ResolutionHelper.sharedResolutionHelper();
		// Everything above the feet stacks upward from here: bars, then the name, then the emote.
		int top = pixelY - cartoonPlayer.getHeight() - rh.toScaledPixel(BAR_GAP);
		if (!showDie && showHp) {
			int w = rh.toScaledPixel(BAR_WIDTH);
			int h = rh.toScaledPixel(BAR_HEIGHT);
			int mh = rh.toScaledPixel(MP_BAR_HEIGHT);
			int x = pixelX - w / 2;
			top -= h + mh;
			// max is at least 1 to avoid dividing by zero. HP and MP are clamped so the bars stay
			// within 0..w; e.g. w 60, HP 30, max 120 gives 15 pixels.
			int max = Math.max(1, getAttribute(ATTR_MAX_HP));
			int hp = Math.max(0, Math.min(getAttribute(ATTR_HP), max));
			int mp = Math.max(0, Math.min(getAttribute(ATTR_MP), MP_FULL));
			g.setColor(0x301010);
			g.fillRect(x, top, w, h + mh);
			g.setColor(camp == 1 ? 0xE53935 : 0x43A047);
			g.fillRect(x, top, w * hp / max, h);
			g.setColor(0xFFC107);
			g.fillRect(x, top + h, w * mp / MP_FULL, mh);
			if (mp >= MP_FULL) {
				// Drawn once rage reaches 100; larger values also count as full.
				Battle.drawMpFullEffect(g, pixelX, top);
			}
		}
		if (!showDie && showName && name != null) {
			g.setFont(Utilities.fontSmall);
			Tool.draw3DString(g, name, pixelX, top - 2, Tool.getQuanlityColor(quality), 0,
					Graphics.HCENTER | Graphics.BOTTOM);
			// Moves top above the name so the emote does not cover it.
			top -= Utilities.fontSmall.getHeight() + 2;
		}
		// The emote is drawn even for a dead or hidden-bar unit.
		if (emote != null) {
			g.drawImage(emote, pixelX, top, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/** Drops the picture over the head. */
	public void clearEmote() {
		emote = null;
	}

	/** Drops the unit's battle status (stun...). */
	public void clearStatus() {
		// Only the stun list is cleared here.
		Battle.stunlist.remove(this);
	}
}
