package com.galvoria.loong.image;

/**
 * 一个动作（CartoonPlayer 的一条动画）：帧序列与攻击关键帧。
 * Each frame is a frame of the unit's image set, shown for its milliseconds.
 */
public class Animate {

	/** Key frame kinds of getAttackFrameMilliSecond. */
	public static final int ATTACK_CLOSE = 0;
	public static final int ATTACK_REMOTE = 1;

	/**
	 * Parallel arrays: durations[i] is how long frames[i] shows, so both must be the same length.
	 */
	final int[] frames;
	final int[] durations;
	private final int closeKey;
	private final int remoteKey;

	Animate(int[] frames, int[] durations, int closeKey, int remoteKey) {
		this.frames = frames;
		this.durations = durations;
		this.closeKey = closeKey;
		this.remoteKey = remoteKey;
	}

	/** Time into the animation (ms) at which a close (0) or remote (1) attack hits. */
	public int getAttackFrameMilliSecond(int type) {
		// Any type other than 0 gives the remote key.
		return type == ATTACK_CLOSE ? closeKey : remoteKey;
	}

	/** Time from the start to the beginning of frame n. */
	int startOf(int n) {
		// Sums the durations before frame n; e.g. durations 100, 50, 80 with n 2 give 150. n must
		// not exceed the frame count.
		int t = 0;
		for (int i = 0; i < n; i++) {
			t += durations[i];
		}
		return t;
	}

	int length() {
		// In that example the length is 230; an animation with no frames has length 0.
		return startOf(durations.length);
	}
}
