package com.galvoria.loong.common.data;

import com.galvoria.loong.image.CartoonPlayer;

/**
 * 宠物 / 战斗单位（id：己方 > 0，敌方为点位 id + 128）。
 */
public class Pet extends AbstractUnit {

	public CartoonPlayer cartoonPlayer;

	public boolean inBattle;
	public boolean visible;
	public boolean showHp;
	public boolean showDie;

	/** Position in pixels. */
	public int pixelX;
	public int pixelY;

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}
}
