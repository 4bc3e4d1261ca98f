package com.galvoria.loong.common.data;

import java.util.Vector;

import com.galvoria.loong.PlayerStageInfo;

/**
 * 玩家角色（CommonData.player）。
 */
public class Player extends AbstractUnit {

	public int level;

	/** Logged into a game server. */
	public boolean login;

	public int vipLevel;

	/** Total amount charged (VIP progress). */
	public long totalCharge;

	/** Money (copper coins) and credit the player holds. */
	public int money;
	public int credit;

	/** Offline-experience time in minutes. */
	public int offlineExpTime;

	/** Experience stored by the offline-experience pool. */
	public int offlineExp;

	public Vector<Pet> pets = new Vector<Pet>();

	/** Pet ids in the formation; < 0 = empty slot. */
	public int[] formationSlots;

	public PlayerStageInfo stageInfo = new PlayerStageInfo();

	/** The pet with this id, or null. */
	public Pet getPet(int petId) {
		for (Pet pet : pets) {
			if (pet.id == petId) {
				return pet;
			}
		}
		return null;
	}

	/** True before the first charge. */
	public boolean isFirstCharge() {
		return totalCharge == 0;
	}
}
