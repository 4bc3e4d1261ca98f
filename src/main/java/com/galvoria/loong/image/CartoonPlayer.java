package com.galvoria.loong.image;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Graphics;

/**
 * 单位的帧动画：一组动作（Animate）及当前动作的播放状态。
 * <p>
 * A unit's animations come from the text file &lt;name&gt;.ani (assets): "#" starts a comment
 * line; the line {@code pip <file>} names the .pip image set of the frames; every other line is
 * one animation:
 * <pre>
 * &lt;index&gt; &lt;close attack key ms&gt; &lt;remote attack key ms&gt; &lt;frame&gt;:&lt;ms&gt; ...
 * </pre>
 * Indexes follow BattleFilm's ANIM_* numbering (even = facing left, odd = facing right: walk,
 * wait to attack, attack, skill, hit, die, stand). Time runs by cycle(ms): a looping animation
 * starts again at its end, another one stays on its last frame and sets die.
 */
public class CartoonPlayer {

	/** Set when a non-looping animation has reached its end. */
	public boolean die;

	/** Loop the current animation. */
	public boolean loop = true;

	private final ImageSet images;
	private final Animate[] animates;

	private int animateIndex;
	private int frameIndex;
	/** Time into the current animation (ms). */
	private int time;

	/** The animations of &lt;name&gt;.ani; a missing or broken file throws IllegalArgumentException. */
	public CartoonPlayer(String name) {
		String text;
		try {
			// The path is given to the asset stream with a leading slash.
			InputStream in = LoongActivity.instance.getAssetStream("/" + name + ".ani");
			try {
				text = new String(Utilities.getBytesFromInput(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("no animation " + name, e);
		}
		String pip = null;
		Animate[] list = new Animate[0];
		// A trailing carriage return on a line is removed by trim.
		for (String line : text.split("\n")) {
			String[] w = line.trim().split("\\s+");
			// A blank line splits to one empty word, so this check also skips blank lines.
			if (w[0].length() == 0 || w[0].startsWith("#")) {
				continue;
			}
			if (w[0].equals("pip")) {
				// A later pip line replaces an earlier one.
				pip = w[1];
				continue;
			}
			int index = Integer.parseInt(w[0]);
			// Words after the index and the two keys are frame:ms pairs. With fewer than 3 words,
			// n is negative and the array creation throws.
			int n = w.length - 3;
			int[] frames = new int[n];
			int[] durations = new int[n];
			for (int i = 0; i < n; i++) {
				String[] f = w[3 + i].split(":");
				// A word without ':' throws. A bad number throws NumberFormatException, which is
				// also an IllegalArgumentException.
				frames[i] = Integer.parseInt(f[0]);
				durations[i] = Integer.parseInt(f[1]);
			}
			// The array grows to fit the highest index. Skipped indexes stay null, and a repeated
			// index replaces the earlier animation.
			if (index >= list.length) {
				Animate[] longer = new Animate[index + 1];
				System.arraycopy(list, 0, longer, 0, list.length);
				list = longer;
			}
			list[index] = new Animate(frames, durations, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
		}
		if (pip == null) {
			throw new IllegalArgumentException("animation " + name + " names no image set");
		}
		animates = list;
		// The image set goes into the temporary cache unless getImage already holds it.
		images = ImageLoadManager.getTmpImage(pip);
	}

	/** The current animation. */
	public Animate getAnimate() {
		// An index with no line in the file gives null, and later calls then fail.
		return animates[animateIndex];
	}

	public int getAnimateIndex() {
		return animateIndex;
	}

	/** Switches to another animation, from its first frame. */
	public void setAnimateIndex(int animateIndex) {
		this.animateIndex = animateIndex;
		// Restarts from frame 0 even when the index is unchanged.
		frameIndex = 0;
		time = 0;
		die = false;
	}

	/** Jumps to a frame of the current animation. */
	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
		// Time is set to the frame's start, so cycle continues from that frame; die keeps its
		// value.
		time = getAnimate().startOf(frameIndex);
	}

	/** Time from the start of the animation to the beginning of the current frame. */
	public int indexToMillisecond() {
		return getAnimate().startOf(frameIndex);
	}

	/** Lets ms milliseconds of the animation go by. */
	public void cycle(int ms) {
		Animate a = getAnimate();
		int length = a.length();
		time += ms;
		if (time >= length) {
			// An animation of length 0 never loops, which also avoids a modulo by zero, and ends
			// at once.
			if (loop && length > 0) {
				// Keeps the overshoot; e.g. length 300 with time 280 + 50 = 330 gives 30.
				time %= length;
			} else {
				time = length;
				// Stays on the last frame; with no frames this index is -1.
				frameIndex = a.durations.length - 1;
				die = true;
				return;
			}
		}
		int f = 0;
		// Scans from frame 0 on every call, so the cost grows with the number of frames.
		while (f < a.durations.length - 1 && time >= a.startOf(f + 1)) {
			f++;
		}
		frameIndex = f;
	}

	/** Width of the current frame. */
	public int getWidth() {
		return images.getFrameWidth(getAnimate().frames[frameIndex]);
	}

	/** Height of the current frame. */
	public int getHeight() {
		return images.getFrameHeight(getAnimate().frames[frameIndex]);
	}

	/** Draws the current frame with its feet (bottom centre) at (x, y). */
	public void draw(Graphics g, int x, int y) {
		// The frame's bottom centre is placed on (x, y).
		images.drawFrame(g, getAnimate().frames[frameIndex], x, y, 0, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
