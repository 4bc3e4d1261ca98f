package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.base.JGNode;

/**
 * Scheduling of nodes: a node is scheduled while it runs actions (kept by JGActionManager);
 * removing it stops them. Drawing is up to the node tree.
 */
public class JGNodeManager {

	private static final JGNodeManager instance = new JGNodeManager();

	public static JGNodeManager sharedJGNodeManager() {
		return instance;
	}

	/** Unschedules all nodes. */
	public void clear() {
		// Stops every action, whatever its target.
		JGActionManager.sharedJGActionManager().clearAction();
	}

	/** Unschedules <node>: its actions stop where they are. */
	public void removeNode(JGNode node) {
		// The node stays in the tree and keeps the state its actions left.
		JGActionManager.sharedJGActionManager().removeAllActions(node);
	}
}
