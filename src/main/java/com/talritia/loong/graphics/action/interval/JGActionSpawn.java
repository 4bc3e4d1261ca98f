/*
 * Runs several actions on one target in parallel, turning the spawn's progress into seconds so
 * each child gets its own fraction; a shorter child is finished once with update(1), then skipped.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Runs actions together; it lasts as long as the longest of them.
 */
public class JGActionSpawn extends JGActionInterval {

	private final JGActionInterval[] actions;
	private final boolean[] finished;

	public JGActionSpawn(JGActionInterval... actions) {
		super(maxDuration(actions));
		this.actions = actions;
		finished = new boolean[actions.length];
	}

	private static float maxDuration(JGActionInterval[] actions) {
		float d = 0;
		for (JGActionInterval a : actions) {
			d = Math.max(d, a.getDuration());
		}
		return d;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		for (int i = 0; i < actions.length; i++) {
			actions[i].startWithTarget(target);
			finished[i] = false;
		}
	}

	@Override
	public void update(float t) {
		float now = t * getDuration();
		for (int i = 0; i < actions.length; i++) {
			if (finished[i]) {
				continue;
			}
			JGActionInterval a = actions[i];
			// Example: children of 1 s and 2 s and t = 0.25 give now 0.5 and fractions 0.5 and
			// 0.25.
			if (t < 1 && now < a.getDuration()) {
				a.update(now / a.getDuration());
			} else {
				// A zero-duration child is finished at the first update.
				a.update(1);
				finished[i] = true;
			}
		}
	}
}
