package com.galvoria.loong;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩家的关卡进度。
 * <p>
 * A global stage id packs three parts: {@code stageId << 16 | instanceId << 8 | progressId}
 * (progress and instance one byte each, the stage in the upper bits).
 */
public class PlayerStageInfo {

	private final Map<Integer, Stage> stages = new HashMap<Integer, Stage>();

	public static int getStageId(int globalId) {
		return globalId >>> 16;
	}

	public static int getInstanceId(int globalId) {
		return (globalId >> 8) & 0xFF;
	}

	public static int getProgressId(int globalId) {
		return globalId & 0xFF;
	}

	/** The stage, or null when the player has no record of it. */
	public Stage findStage(int stageId) {
		return stages.get(stageId);
	}

	/** Records that the progress point of the global id was beaten. */
	public void progressPassed(int globalId) {
		Stage stage = stages.get(getStageId(globalId));
		if (stage == null) {
			stage = new Stage(getStageId(globalId));
			stages.put(stage.id, stage);
		}
		stage.progressPassed(getInstanceId(globalId), getProgressId(globalId));
	}
}
