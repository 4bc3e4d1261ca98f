package com.galvoria.loong;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个关卡（地图）及其副本。
 */
public class Stage {

	public final int id;

	private final Map<Integer, StageItems> instances = new HashMap<Integer, StageItems>();

	public Stage(int id) {
		this.id = id;
	}

	/** The instance, or null when the player has no record of it. */
	public StageItems getInstance(int instanceId) {
		return instances.get(instanceId);
	}

	void progressPassed(int instanceId, int progressId) {
		StageItems inst = instances.get(instanceId);
		if (inst == null) {
			inst = new StageItems(instanceId);
			instances.put(instanceId, inst);
		}
		inst.passedProgress = Math.max(inst.passedProgress, progressId);
	}
}
