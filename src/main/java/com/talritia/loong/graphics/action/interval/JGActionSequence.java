package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Runs actions one after another; each starts when the one before it ends.
 */
public class JGActionSequence extends JGActionInterval {

	private final JGActionInterval[] actions;
	/** action now running, whether it has been started, and its start time in seconds */
	private int index;
	private boolean started;
	private float indexStart;

	public JGActionSequence(JGActionInterval... actions) {
		// The duration is fixed here as the sum of the parts; for example, 0.5 + 0 + 1 gives 1.5
		// seconds.
		super(totalDuration(actions));
		this.actions = actions;
	}

	private static float totalDuration(JGActionInterval[] actions) {
		float d = 0;
		for (JGActionInterval a : actions) {
			d += a.getDuration();
		}
		return d;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		index = 0;
		started = false;
		indexStart = 0;
	}

	@Override
	public void update(float t) {
		float now = t * getDuration();
		while (index < actions.length) {
			JGActionInterval a = actions[index];
			// Each action starts only when reached, so it reads the state the previous ones left;
			// a MoveBy after a MoveTo starts at the MoveTo's end.
			if (!started) {
				a.startWithTarget(target);
				started = true;
			}
			float d = a.getDuration();
			// At t = 1, every remaining action is finished with update(1). A duration-0 action
			// never reaches the division.
			if (t < 1 && now < indexStart + d) {
				// For example, with indexStart 0.5, d 1 and now 0.75, the action gets 0.25.
				a.update((now - indexStart) / d);
				return;
			}
			// the action ends at or before <now>: finish it and go on with the next one
			a.update(1);
			indexStart += d;
			index++;
			started = false;
		}
	}
}
