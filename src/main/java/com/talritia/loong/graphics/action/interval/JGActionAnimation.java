package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSpriteFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame list of a JGActionAnimate: each frame with the seconds it stays on screen.
 */
public class JGActionAnimation {

	private final List<JGSpriteFrame> frames = new ArrayList<JGSpriteFrame>();
	private final List<Float> delays = new ArrayList<Float>();

	/** Adds <frame> (null = nothing drawn) shown for <seconds>. */
	public void addFrame(JGSpriteFrame frame, float seconds) {
		frames.add(frame);
		delays.add(seconds);
	}

	float getDuration() {
		float d = 0;
		// For example, delays 0.1 and 0.2 give 0.3 seconds.
		for (float s : delays) {
			d += s;
		}
		return d;
	}

	/** Index of the frame shown <time> seconds after the start (the last one from its end on). */
	int frameAt(float time) {
		// With delays 0.1 and 0.2: time 0.05 gives 0, 0.25 gives 1, and 0.3 or later gives 1, the
		// last frame.
		float end = 0;
		for (int i = 0; i < delays.size(); i++) {
			end += delays.get(i);
			if (time < end) {
				return i;
			}
		}
		return frames.size() - 1;
	}

	JGSpriteFrame getFrame(int index) {
		return frames.get(index);
	}
}
