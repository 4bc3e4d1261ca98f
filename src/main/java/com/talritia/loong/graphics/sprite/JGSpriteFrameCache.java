package com.talritia.loong.graphics.sprite;

import java.util.HashMap;
import java.util.Map;

/**
 * Image frames by image name, so each picture is loaded once.
 */
public class JGSpriteFrameCache {

	private static final JGSpriteFrameCache instance = new JGSpriteFrameCache();

	private final Map<String, JGSpriteFrame> frames = new HashMap<String, JGSpriteFrame>();

	public static JGSpriteFrameCache sharedJGSpriteFrameCache() {
		return instance;
	}

	synchronized JGSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	synchronized void addSpriteFrame(String name, JGSpriteFrame frame) {
		// A name added again replaces the earlier frame.
		frames.put(name, frame);
	}

	/** Drops all frames; the next create() loads again. */
	public synchronized void clear() {
		// Sprites that hold a frame keep drawing it; only later lookups miss.
		frames.clear();
	}
}
