package com.galvoria.loong.item;

import java.io.DataInputStream;
import java.io.IOException;

import android.util.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;

/**
 * 物品。
 * <p>
 * Item record (load): int id; UTF name; byte quality; byte type; short iconId; int count.
 * The icon is the image "item_&lt;iconId&gt;".
 */
public class GameItem implements IShowable {

	public int id;
	public String name;
	public int quanlity;
	public int type;
	public int iconId;
	public int count;
	/** Upgrade level of an upgradeable item (type 29); not in the item record yet, so 0 until set. */
	public int upgradeLevel;

	private ImageSet icon;

	/** Reads the item record; a short record leaves the fields read so far (logged). */
	public void load(DataInputStream dis) {
		try {
			id = dis.readInt();
			name = dis.readUTF();
			// quanlity and type are read as signed bytes, and iconId as a signed short, so high
			// values come out negative.
			quanlity = dis.readByte();
			type = dis.readByte();
			iconId = dis.readShort();
			count = dis.readInt();
		} catch (IOException e) {
			Log.w("GameItem", "short item record: " + e);
		}
		// Drops the cached icon so the next getIcon looks up the new iconId.
		icon = null;
	}

	/** Draws the icon (nothing when its image is missing) at (x, y) with a Graphics anchor. */
	public void drawIcon(Graphics g, int x, int y, int anchor) {
		ImageSet set = getIcon();
		if (set != null) {
			// Frame 0 with no transform: an icon set built from one image has a single frame.
			set.drawFrame(g, 0, x, y, 0, anchor);
		}
	}

	/** The upgrade level as shown beside an upgradeable item, e.g. "+3". */
	public String getUpgradeStr() {
		return "+" + upgradeLevel;
	}

	/** The icon, or null when its image is missing. */
	public ImageSet getIcon() {
		// A missing image is not cached, so every call looks it up again.
		if (icon == null) {
			Image img = ImageManager.getImage("item_" + iconId);
			if (img != null) {
				icon = new ImageSet(img);
			}
		}
		return icon;
	}
}
