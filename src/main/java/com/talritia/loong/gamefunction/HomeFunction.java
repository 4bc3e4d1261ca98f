package com.talritia.loong.gamefunction;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;

/**
 * 主城：进入游戏后的画面（function 99）。Shows the player's name and the game server.
 */
public class HomeFunction extends GameFunction {

	public HomeFunction(int functionId) {
		super(functionId);
	}

	@Override
	public void paint(Graphics g) {
		int w = World.viewWidth;
		int h = World.viewHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x1E4D2B);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.setFont(Utilities.fontBig);
		g.drawString(CommonData.player.name, w / 2, h / 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0xFFCC00);
		g.setFont(Utilities.font);
		g.drawString(CommonData.findServerName(CommonData.account.serverId), w / 2, h / 2 + 8,
				Graphics.TOP | Graphics.HCENTER);
	}
}
