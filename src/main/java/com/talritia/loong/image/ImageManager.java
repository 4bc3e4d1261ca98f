/*
 * Loads shared UI images into static fields, draws talk dialogs, arrow tips and VIP level badges,
 * and keeps a reference-counted cache of named images. initUIRes must run before the drawing
 * methods, which read fields such as fingerup and tipArrows. getImage, getGrayImage and
 * getTransImage share imgCache under its lock, and each successful call retains the entry.
 * releaseImage1 undoes one retain and drops the entry once its count reaches zero. Gray and
 * translucent variants are cached under keys derived from the base name, and the base image is
 * fetched through getImage.
 */
package com.talritia.loong.image;

import android.content.Context;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.torberio.games.xiaojiangtencents.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

/**
 * Holds only static members, so all images and the cache are shared process-wide.
 */
public class ImageManager {
	public static Image obj_btn;
	public static Image obj_btn_pressed;

	public static Image fingerup;
	public static Image fingerdown;
	public static Image tilidi;
	public static Image tilitianchong;

	public static Image img_blood_shadow;
	public static Image img_pet_shadow;

	public static Image itembg;

	public static Image tip_bg;

	public static Scale9Image gameitem_panel_bg;
	public static Scale9Image gameitem_panel_bg_sel;

	public static Image icon_credit;
	public static Image icon_money;

	public static Image icon_cents;

	public static Image icon_specialcents;

	public static Image img_hpbar_fill;

	public static Image img_mpbar_fill;

	public static ResourcePackage portraitResource;

	public static ResourcePackage imageResource;

	public static Image battle_rage_0,battle_rage_1,battle_rage_2,battle_rage_3;

	public static Image signinupBtn_bg0;

	/**
	 * Loads every image in one try block, so the first IOException skips all later loads and
	 * leaves those fields null; the exception is only printed.
	 */
	public static void initUIRes() {
		try {
			battle_rage_0 = Image.createImage(LoongActivity.instance, R.drawable.battle_rage_0);
			battle_rage_1 = Image.createImage(LoongActivity.instance, R.drawable.battle_rage_1);
			battle_rage_2 = Image.createImage(LoongActivity.instance, R.drawable.battle_rage_2);
			battle_rage_3 = Image.createImage(LoongActivity.instance, R.drawable.battle_rage_3);
			signinupBtn_bg0 = Image.createImage(LoongActivity.instance, R.drawable.signinup_btn_bg0);
			
			tipArrows = new Image[4];

			tipArrows[2] = Image.createImage(LoongActivity.instance, "arrowdown");
			tipArrows[3] = Image.createImage(LoongActivity.instance, "arrowright");

			// the up and left arrows are transformed copies of the down and right ones
			tipArrows[0] = Image.createImage(tipArrows[2], 0, 0, tipArrows[2].getWidth(), tipArrows[2].getHeight(), 1);
			tipArrows[1] = Image.createImage(tipArrows[3], 0, 0, tipArrows[3].getWidth(), tipArrows[3].getHeight(), 2);

			portraitResource = new ResourcePackage("portrait.img");
			imageResource = new ResourcePackage("imageresource.img");

			tip_bg = Image.createImage(LoongActivity.instance, R.drawable.tip_bg);

			// Nine-slice panel split with 10 on each of the four sides, so the corners keep their
			// size when the panel is stretched.
			gameitem_panel_bg = new Scale9Image("gameitempanel", -1, -1);
			gameitem_panel_bg.split(10, 10, 10, 10);

			gameitem_panel_bg_sel = new Scale9Image("gameitempanel_sel", -1, -1);
			gameitem_panel_bg_sel.split(10, 10, 10, 10);

			icon_credit = Image.createImage(LoongActivity.instance, R.drawable.huomiao);
			icon_money = Image.createImage(LoongActivity.instance, R.drawable.tongqian);
			icon_cents = Image.createImage(LoongActivity.instance, R.drawable.icon_cents_fragment);
			icon_specialcents = Image.createImage(LoongActivity.instance, R.drawable.icon_cents_special);

			obj_btn = Image.createImage(LoongActivity.instance, R.drawable.obj_btn);
			obj_btn_pressed = Image.createImage(LoongActivity.instance, R.drawable.obj_btn_pressed);
			img_pet_shadow = Image.createImage(LoongActivity.instance, R.drawable.petshadow);
			img_blood_shadow = Image.createImage(LoongActivity.instance, R.drawable.bloodshadow);

			img_hpbar_fill = Image.createImage(LoongActivity.instance, R.drawable.hpbar_fill);
			img_mpbar_fill = Image.createImage(LoongActivity.instance, R.drawable.mpbar_fill);
			
			tilitianchong = Image.createImage(LoongActivity.instance, R.drawable.tilitianchong);
			tilidi = Image.createImage(LoongActivity.instance, R.drawable.tilidi);
			itembg = Image.createImage(LoongActivity.instance, R.drawable.beibaogekong);
			fingerdown = Image.createImage(LoongActivity.instance, R.drawable.fingerdown);
			fingerup = Image.createImage(LoongActivity.instance, R.drawable.fingerup);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// drawTipWithArrow----start

	public static Image[] tipArrows;

	/**
	 * Text anchor inside each arrow image, as a percentage of its size, indexed by arrowDir; for a
	 * 50-pixel-high down-pointing arrow (dir 0) the text sits (int)(50*68/100.0) = 34 pixels below
	 * the arrow's top.
	 */
	private static final int[] tipTextOffset = { 68, 60, 35, 38 };

	/**
	 * Public animation counter for the finger hint, shared across every drawTalkDialog call; the
	 * method keeps it within 0..20.
	 */
	public static int count = 0;

	/**
	 * Pos 0 puts the backdrop and portrait on the left, any other value puts them on the right.
	 * clickYOffset equal to Integer.MAX_VALUE turns off the finger hint; any other value only
	 * enables it and does not move it. name must not be null because of name.equals.
	 */
	public static void drawTalkDialog(Graphics g, int pos, Image backImage, Image halfPhoto, String name, StringDraw talkstring, int clickYOffset) {
		// The centred default survives only when pos is not 0 and talkstring is null; every other
		// path overwrites it.
		int textx = (World.viewWidth - (talkstring == null ? 0 : talkstring.getWidth())) >> 1;
		int texty = 0;
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		int xoff = ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
		if (pos == 0) {
			if (halfPhoto != null)
				textx = xoff + halfPhoto.getWidth();
			else
				textx = xoff;
			if (backImage != null) {
				// The name row starts 10 scaled pixels below the backdrop's top edge; without a
				// backdrop texty stays 0, the top of the view.
				texty = World.viewHeight - backImage.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
				g.drawImage(backImage, 0, World.viewHeight, 2, Graphics.LEFT | Graphics.BOTTOM);
			}
			g.setFont(Utilities.fontBig);

			if (halfPhoto != null) {
				g.drawImage(halfPhoto, 0, World.viewHeight, Graphics.LEFT | Graphics.BOTTOM);
			}

			g.setColor(0xf7ff13);
			if (!name.equals("")) {
				Tool.draw3DString(g, name, textx, texty, 16252691, 16711680, Graphics.TOP | Graphics.LEFT);

				// The localized back hint appears only for players above level 10, 90 scaled
				// pixels below the name row.
				if (CommonData.player.level > 10) {
					g.setFont(Font.getFont(0, Font.STYLE_PLAIN, 18));
					g.setColor(0xb4b4b4);
					g.drawString(Utilities.getLocalizeString(R.string.ImageManager_back), textx, ResolutionHelper.sharedResolutionHelper().toScaledPixel(90) + texty, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			if (talkstring != null) {
				if (halfPhoto != null)
					textx = World.viewWidth - halfPhoto.getWidth() - xoff - talkstring.getWidth();
				else
					textx = World.viewWidth - xoff - talkstring.getWidth();
			}
			if (backImage != null) {
				texty = World.viewHeight - backImage.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
				g.drawImage(backImage, World.viewWidth, World.viewHeight, Graphics.RIGHT | Graphics.BOTTOM);
			}
			g.setFont(Utilities.fontBig);

			if (halfPhoto != null) {
				g.drawImage(halfPhoto, World.viewWidth, World.viewHeight, Graphics.RIGHT | Graphics.BOTTOM);
			}

			g.setColor(0xf7ff13);
			if (!name.equals("")) {
				Tool.draw3DString(g, name, textx, texty, 16252691, 16711680, Graphics.TOP | Graphics.LEFT);

				if (CommonData.player.level > 10) {
					g.setFont(Font.getFont(0, Font.STYLE_PLAIN, 18));
					g.setColor(0xb4b4b4);
					g.drawString(Utilities.getLocalizeString(R.string.ImageManager_back), textx, ResolutionHelper.sharedResolutionHelper().toScaledPixel(90) + texty, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		g.setColor(0xfbf8f8);
		// The talk text goes one big-font line plus 10 scaled pixels below the name row.
		texty += Utilities.fontBig.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		g.setFont(Utilities.font);
		if (talkstring != null) {
			talkstring.draw3D(g, textx, texty, 16513272, 0, Tool.DRAW3D_STRING_BEST);
			// Moves textx to the end of the talk text so the finger appears right after it.
			textx += talkstring.getWidth();
		}
		int i = 20;
		if (clickYOffset != Integer.MAX_VALUE) {
			count++;
			// Count runs 1..20 and then wraps to 0, so counts 11..20 show fingerup and 0..10 show
			// fingerdown, giving a blinking press animation.
			if (count > i)
				count = 0;
			if (count > 10) {
				g.drawImage(fingerup, textx, World.viewHeight - fingerup.getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(15));
			} else {
				// Count is negative only if outside code set it so; the finger is then skipped for
				// this frame.
				if (count < 0)
					return;
				g.drawImage(fingerdown, textx, World.viewHeight - fingerdown.getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(15));
			}
		}
	}

	/**
	 * arrowDir indexes tipArrows, so it must be 0..3. The arrow sits 5 plus tipArrowAdd pixels
	 * away from sourceBound, and the text is drawn horizontally centred at the computed point.
	 */
	public static void drawTipWithArrow(Graphics g, String tip, Rectangle sourceBound, int tipArrowAdd, int arrowDir, int tipFtColor, int tipBgColor) {
		int anchor = Graphics.TOP | Graphics.LEFT;
		int tipx = 0;
		int tipy = 0;
		int txtx = 0;
		int txty = 0;

		Image tipImg = tipArrows[arrowDir];

		// arrowDir: 0 below, 1 right, 2 above, 3 left of the source bound
		switch (arrowDir) {
		case 0:
			tipx = sourceBound.x + sourceBound.width / 2;
			// Example: a bound at (100, 200) of size 40x20 with tipArrowAdd 0 gives tipx 120 and
			// tipy 225.
			tipy = sourceBound.y + sourceBound.height + 5 + tipArrowAdd;

			txtx = tipx;
			txty = tipy + (int) (tipImg.getHeight() * tipTextOffset[0] / 100.0);

			anchor = Graphics.HCENTER | Graphics.TOP;
			break;
		case 3:
			tipx = sourceBound.x - 5 - tipArrowAdd;
			tipy = sourceBound.y + sourceBound.height / 2;

			anchor = Graphics.RIGHT | Graphics.VCENTER;
			// The arrow is right-anchored at tipx, so the text lies 38% of the image width from
			// the arrow's left edge; for a 100-pixel-wide image txtx is tipx - 62.
			txtx = tipx - (int) (tipImg.getWidth() * (100 - tipTextOffset[3]) / 100.0);
			txty = tipy;
			break;
		case 2:
			tipx = sourceBound.x + sourceBound.width / 2;
			tipy = sourceBound.y - 5 - tipArrowAdd;

			anchor = Graphics.HCENTER | Graphics.BOTTOM;
			txtx = tipx;
			// The arrow is bottom-anchored, so measuring the remaining 65% up from tipy puts the
			// text 35% below the image's top.
			txty = tipy - (int) (tipImg.getHeight() * (100 - tipTextOffset[2]) / 100.0);
			break;
		case 1:
			tipx = sourceBound.x + sourceBound.width + 5 + tipArrowAdd;
			tipy = sourceBound.y + sourceBound.height / 2;

			anchor = Graphics.LEFT | Graphics.VCENTER;
			txtx = tipx + (int) (tipImg.getWidth() * tipTextOffset[1] / 100.0);
			txty = tipy;
			break;
		}

		g.drawImage(tipImg, tipx, tipy, anchor);

		// Lowers the text by half the current font height; a 20-pixel font moves it 10 pixels
		// down.
		txty += g.getFont().getHeight() >> 1;

		Tool.draw3DString(g, tip, txtx, txty, tipFtColor, tipBgColor, Graphics.HCENTER);
	}

	// drawTipWithArrow----end

	public static void releaseImage(Image img) {
		// Releases the image directly without touching imgCache, so a cached image released here
		// keeps its map entry.
		if (img == null)
			return;

		img.release();

	}

	public static void releaseImage(Image[] img) {

	}

	/**
	 * Maps image names, including derived keys such as name_Gray and name_rate, to wrappers that
	 * count references; every access locks on this map.
	 */
	private static Map<String, ImageWapper> imgCache = new HashMap<String, ImageWapper>();

	public static Image getGrayImage(String key) {
		// The suffix "_Gray" is 5 characters long, which is why the substring below recovers the
		// base name, e.g. "hero_Gray" back to "hero".
		key += "_Gray";
		synchronized (imgCache) {
			Image img;
			ImageWapper w = imgCache.get(key);
			if (w == null) {
				// The base is fetched through getImage, which retains it and leaves it cached
				// under its own name.
				img = getImage(key.substring(0, key.length() - 5));
				img = Image.createGrayImage(img);
				img.setName(key);
				w = new ImageWapper(img);
				imgCache.put(key, w);
			} else {
				img = w.getImage(key);
			}
			// Retains on hits and misses alike, so the matching release must use the derived key,
			// e.g. releaseImage1("hero_Gray").
			w.retain();
			return img;
		}
	}

	public static Image getTransImage(String key, int rate) {
		// The base is fetched before the lock and on every call, even when the derived image is
		// already cached, so the base gains a retain each time.
		Image img = getImage(key);
		// Rate 50 on "hero" gives the cache key "hero_50".
		key += "_" + rate;
		synchronized (imgCache) {
			Image destImg;
			ImageWapper w = imgCache.get(key);
			if (w == null) {
				destImg = Image.createTransImage(img, rate);
				destImg.setName(key);
				w = new ImageWapper(destImg);
				imgCache.put(key, w);
			} else {
				destImg = w.getImage(key);
			}
			w.retain();
			return destImg;
		}
	}

	/**
	 * A failed load returns null and caches nothing; a successful load or cache hit adds one
	 * retain for the caller to balance with releaseImage1(name).
	 */
	public static Image getImage(final String name, boolean flag) {
		synchronized (imgCache) {
			Image img;
			ImageWapper w = imgCache.get(name);
			if (w == null) {
				img = Image.createImage(LoongActivity.instance, name, flag);
				if (img == null)
					return null;
				img.setName(name);
				w = new ImageWapper(img);
				imgCache.put(name, w);
			} else
				img = w.getImage(name);
			w.retain();
			return img;
		}
	}

	/**
	 * Returns the resource entry name with ".png" appended unless already present; an entry
	 * "tip_bg" becomes "tip_bg.png".
	 */
	public static String getResName(Context act, int id) {
		String rt = act.getResources().getResourceEntryName(id);
		if (!rt.endsWith(".png"))
			rt += ".png";
		return rt;
	}

	public static Image getImage(String name) {
		return getImage(name, true);
	}

	public static void releaseImage(String name) {

	}

	/**
	 * Returns true only when this call dropped the count to zero and removed the entry; returns
	 * false for an unknown name or an image still referenced elsewhere.
	 */
	public static boolean releaseImage1(String name) {
		boolean result = true;
		synchronized (imgCache) {
			ImageWapper w = imgCache.get(name);
			if (w == null || w.release() != 0) {
				result = false;
			} else {
				imgCache.remove(name);

				// With GL on, the texture is only marked removable in the texture cache rather
				// than freed here.
				if (gl.enable) {
					if (w.copy != null && w.copy.texture != null) {
						Texture tex = Texture.getTextureFromCache(w.copy.texture.resName);
						if (tex != null) {
							tex.canBeRemove = true;
						}
					}
				}

				Log.i("release", "release image [" + name + "]");
			}
			return result;
		}
	}

	/**
	 * Returns the drawn width plus 2 so callers can place the next item after the badge.
	 */
	public static int drawVipLevel(Graphics g, int vipLevel, int x, int y) {
		int ret = 0;
		Image vip_number;

		if (CommonData.isTencentVersion()) {
			// A plain number-and-label badge is drawn only when none of the four named panels is
			// open; otherwise the tianjianglbl prefix is drawn before it.
			if (((CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI")) == null) &&
					(((CommonComponent.getUIPanel().findUIContainer("frmVIP")) == null)) &&
					(((CommonComponent.getUIPanel().findUIContainer("frmChargePrize")) == null)) &&
					(((CommonComponent.getUIPanel().findUIContainer("frmFriend")) == null))) {
				String vipStr = String.valueOf(vipLevel);
				vip_number = getImage("vip_number_" + vipStr);
				ret = vip_number.getWidth();
				g.drawImage(vip_number, x, y, Graphics.TOP | Graphics.LEFT);
				Image vip_text = getImage("jibielbl");
				g.drawImage(vip_text, x + ret, y, Graphics.TOP | Graphics.LEFT);
				ret += vip_text.getWidth();
			} else {
				Image vip_tianjiang = getImage("tianjianglbl");
				ret = vip_tianjiang.getWidth();
				g.drawImage(vip_tianjiang, x, y, Graphics.TOP | Graphics.LEFT);
				x += ret;
				String vipStr = String.valueOf(vipLevel);
				vip_number = getImage("vip_number_" + vipStr);
				ret = vip_number.getWidth();
				g.drawImage(vip_number, x, y, Graphics.TOP | Graphics.LEFT);
				Image vip_text = getImage("jibielbl");
				g.drawImage(vip_text, x + ret, y, Graphics.TOP | Graphics.LEFT);
				ret += vip_text.getWidth();
			}
		} else {
			Image vip_text = getImage("vip_text");
			ret = vip_text.getWidth();
			g.drawImage(vip_text, x, y, Graphics.TOP | Graphics.LEFT);
			x += ret;
			String vipStr = String.valueOf(vipLevel);
			// Draws one image per decimal digit; level 12 draws vip_number_1 and then
			// vip_number_2.
			for (int index = 0; index < vipStr.length(); index++) {
				String digit = vipStr.substring(index, index + 1);
				vip_number = getImage("vip_number_" + digit);
				g.drawImage(vip_number, x, y);
				x += vip_number.getWidth();
				ret += vip_number.getWidth();
			}
		}
		return ret + 2;
	}

	/**
	 * Draws the same badge parts as drawVipLevel without checking open panels; level 0 draws
	 * nothing and returns 2.
	 */
	public static int drawVipLevelForChat(Graphics g, int vipLevel, int x, int y) {
		int ret = 0;
		Image vip_number;

		if (CommonData.isTencentVersion()) {
			if (vipLevel != 0) {
				Image vip_tianjiang = getImage("tianjianglbl");
				ret = vip_tianjiang.getWidth();
				g.drawImage(vip_tianjiang, x, y, Graphics.TOP | Graphics.LEFT);
				x += ret;
				String vipStr = String.valueOf(vipLevel);
				vip_number = getImage("vip_number_" + vipStr);
				ret = vip_number.getWidth();
				g.drawImage(vip_number, x, y, Graphics.TOP | Graphics.LEFT);
				Image vip_text = getImage("jibielbl");
				g.drawImage(vip_text, x + ret, y, Graphics.TOP | Graphics.LEFT);
				ret += vip_text.getWidth();
			}
		} else {
			if (vipLevel != 0) {
				Image vip_text = getImage("vip_text");
				ret = vip_text.getWidth();
				g.drawImage(vip_text, x, y, Graphics.TOP | Graphics.LEFT);
				x += ret;
				String vipStr = String.valueOf(vipLevel);
				for (int index = 0; index < vipStr.length(); index++) {
					String digit = vipStr.substring(index, index + 1);
					vip_number = getImage("vip_number_" + digit);
					g.drawImage(vip_number, x, y);
					x += vip_number.getWidth();
					ret += vip_number.getWidth();
				}
			}
		}
		return ret + 2;
	}

}
