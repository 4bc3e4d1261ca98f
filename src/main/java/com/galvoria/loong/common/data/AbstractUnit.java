package com.galvoria.loong.common.data;

import java.util.HashMap;
import java.util.Map;

import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.item.Fate;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.torberio.games.xiaojiangtencents.R;

/**
 * 游戏单位（玩家和宠物）的共同数据：id、名字、属性表和元神精炼数据。
 */
public class AbstractUnit {

	/**
	 * Display names of the attributes that bonuses (fates, deity beasts) add, by attribute id;
	 * filled by initAttributeNames.
	 */
	public static final Map<Byte, String> ATTR_NAME_MAP = new HashMap<Byte, String>();

	/**
	 * Reads the names from the string resources; World calls it once the app's locale is set (the
	 * class itself loads earlier, with CommonData's player).
	 */
	public static void initAttributeNames() {
		// Only ids 1, 3 and 4 get names; any other id has no entry, so a lookup gives null.
		ATTR_NAME_MAP.put((byte) 1, Utilities.getLocalizeString(R.string.AbstractUnit_force));
		ATTR_NAME_MAP.put((byte) 3, Utilities.getLocalizeString(R.string.AbstractUnit_magic));
		ATTR_NAME_MAP.put((byte) 4, Utilities.getLocalizeString(R.string.AbstractUnit_hp));
	}

	public int id;
	public String name;

	/** Position in screen pixels (the unit's feet). */
	public int pixelX;
	public int pixelY;

	/** The unit's animations, once its look is known. */
	public CartoonPlayer cartoonPlayer;

	/** Profession name, skill name and skill description (the detail panels print them). */
	public String jobTitle = "";
	/**
	 * These three start empty, not null, so they can be printed before they are set.
	 */
	public String skill = "";
	public String skillDesc = "";

	/** Levels of the four deity beasts (Azure Dragon, White Tiger, Vermilion Bird, Black Tortoise). */
	public int[] deityBeastLevel = new int[4];

	/** Equipped fates by slot; an empty slot is null. */
	public Fate[] equipFates = new Fate[0];

	/** Attributes by id (e.g. 31 HP, 33 MP, 4 max HP, 30 level, 95 fight power, 96 quality). */
	private final Map<Byte, Integer> attributes = new HashMap<Byte, Integer>();

	private RecruitRefingData refingData;

	/** The attribute, 0 when not set. */
	public int getAttribute(byte attrId) {
		// A missing id reads as 0, so an unset attribute looks the same as one set to 0.
		Integer v = attributes.get(attrId);
		return v == null ? 0 : v;
	}

	public void setAttribute(byte attrId, int value) {
		// Replaces any earlier value for the same id.
		attributes.put(attrId, value);
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	/** Places the unit's feet at (x, y), screen pixels. */
	public void setPosition(int x, int y) {
		// No bounds check; pets and bars are drawn from these coordinates as given.
		pixelX = x;
		pixelY = y;
	}

	public void setRefingData(RecruitRefingData refingData) {
		this.refingData = refingData;
	}
}
