package com.galvoria.loong.common.data;

import java.util.Vector;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;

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

	/** Last stage progress point beaten (the npc id of the battle). */
	public int stageProgress;

	/** In a battle. */
	public boolean inBattle;

	/** Milliseconds the player is left alone on the map after a battle. */
	public int runawayTime;

	/** What the player is doing: 3 = fighting. */
	private byte actionState;

	/** Distance of a following pet behind the one before it, layout units. */
	private static final int FOLLOW_GAP = 40;

	/** The pet with this id, or null. */
	public Pet getPet(int petId) {
		// Returns the first pet with the id, or null when none matches or there are no pets.
		for (Pet pet : pets) {
			if (pet.id == petId) {
				return pet;
			}
		}
		return null;
	}

	public void setActionState(byte state) {
		actionState = state;
	}

	/** Puts the pets back in a row behind the player, one gap apart. */
	public void resetFollowPetPosition() {
		// Pet i stands (i + 1) gaps left of the player, on the same row; e.g. a scaled gap of 40
		// and player x 300 give 260, 220, 180.
		int gap = ResolutionHelper.sharedResolutionHelper().toScaledPixel(FOLLOW_GAP);
		for (int i = 0; i < pets.size(); i++) {
			pets.elementAt(i).setPosition(pixelX - gap * (i + 1), pixelY);
		}
	}

	/** True before the first charge. */
	public boolean isFirstCharge() {
		// Only an exact total of 0 counts as before the first charge.
		return totalCharge == 0;
	}
}
