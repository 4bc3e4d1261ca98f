package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Running actions. World steps them once a frame with update(milliseconds); actions are started
 * from other threads too (touches, loader threads), hence the copy-on-write list.
 */
public class JGActionManager {

	private static final JGActionManager instance = new JGActionManager();

	private final List<JGAction> actions = new CopyOnWriteArrayList<JGAction>();

	public static JGActionManager sharedJGActionManager() {
		return instance;
	}

	/** Starts <action> on <target>; an action that is already running starts over. */
	public void addAction(JGAction action, JGSprite target) {
		// Removing first keeps the action in the list only once and puts it at the end.
		actions.remove(action);
		action.startWithTarget(target);
		actions.add(action);
	}

	/** Stops one action. */
	public void removeAction(JGAction action) {
		actions.remove(action);
	}

	/** Stops all actions of <target>. */
	public void removeAllActions(JGNode target) {
		// Matched by identity. Removing while iterating is allowed because the iterator works on a
		// snapshot.
		for (JGAction action : actions) {
			if (action.getTarget() == target) {
				actions.remove(action);
			}
		}
	}

	/** Stops all actions. */
	public void clearAction() {
		actions.clear();
	}

	/** Advances every running action by <elapsedMillis> and drops the finished ones. */
	public void update(int elapsedMillis) {
		// For example, 16 ms gives 0.016 seconds.
		float dt = elapsedMillis / 1000f;
		// Iterates a snapshot, so actions added during this frame are first stepped on the next
		// frame.
		for (JGAction action : actions) {
			// a callback run earlier in this frame may have stopped it
			if (!actions.contains(action)) {
				continue;
			}
			action.step(dt);
			if (action.isDone()) {
				// Removed right after the step that finished it, so it never gets another step.
				actions.remove(action);
			}
		}
	}
}
