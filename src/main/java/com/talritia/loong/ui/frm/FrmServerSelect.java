/*
 * Builds a server picker in code, with no form file. It is a centred panel whose height grows with
 * the server count, holding a title, one button per server, a mark beside servers found in the
 * last-used list, and a close button. Tapping a server stores its index, closes the panel and asks
 * the title screen to update its server bar.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.R;

/**
 * 服务器列表：登录画面点击服务器栏时打开。One button per server of CommonData.serverName (the
 * chosen one lighter, the last-used ones marked); a tap chooses the server
 * (CommonData.loginServerIDIndex), closes the list and updates the title screen's server bar.
 */
public class FrmServerSelect {

	/** Layout units (800x480 screen). */
	private static final int WIDTH = 400;
	private static final int ROW = 60;
	private static final int TOP = 60;

	private static final int COLOR_SERVER = 0x5A3A1C;
	private static final int COLOR_CHOSEN = 0x8C5A28;

	private final UIContainer container;

	/** Builds the list from the servers the title screen has and shows it. */
	public FrmServerSelect() {
		int count = CommonData.serverName.length;
		// The height is a title band, one row per server and 70 units for the close button; e.g. 3
		// servers give 60 + 180 + 70 = 310, centred at y = (480 - 310) / 2 = 85.
		int height = TOP + count * ROW + 70;

		Composite root = new Composite();
		root.setStyle(Widget.STYLE_NONE);
		root.setSizeMode(Widget.SIZEMODE_RELATIVE);
		container = new UIContainer("frmServerSelect", root, "");
		container.setBound(new Rectangle((800 - WIDTH) / 2, (480 - height) / 2, WIDTH, height));
		container.setTransparent(true);

		Widget title = new Widget("title", Utilities.getLocalizeString(R.string.LogoFunction_clickTip),
				Widget.STYLE_HCENTER);
		root.addChild(title, new Rectangle(0, 10, WIDTH, 40));

		for (int i = 0; i < count; i++) {
			// Button i shows serverName[i] while the last-used check reads serverNum[i], so both
			// arrays are read by the same index.
			Button server = new Button("server" + i, CommonData.serverName[i]);
			server.setStyle(Widget.STYLE_NORMAL | Widget.STYLE_HCENTER);
			server.bgColor = i == CommonData.loginServerIDIndex ? COLOR_CHOSEN : COLOR_SERVER;
			final int index = i;
			server.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					if (e.event != Event.CLICK) {
						return false;
					}
					choose(index);
					return true;
				}
			});
			// Each button is 50 units tall in a 60-unit row, which leaves a 10-unit gap. It spans
			// x 60 to 340, beside the mark at 10 to 60.
			root.addChild(server, new Rectangle(60, TOP + i * ROW, WIDTH - 120, ROW - 10));

			if (isLastUsed(CommonData.serverNum[i])) {
				Widget mark = new Widget("bak" + i, "", Widget.STYLE_IGNORE_EVENT);
				mark.setbackgroudImage("login_bak_tip");
				root.addChild(mark, new Rectangle(10, TOP + i * ROW, 50, ROW - 10));
			}
		}

		Button close = new Button("close", Utilities.getLocalizeString(R.string.Btn_close));
		close.setStyle(Widget.STYLE_NORMAL | Widget.STYLE_HCENTER);
		close.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event != Event.CLICK) {
					return false;
				}
				container.close();
				return true;
			}
		});
		// The close button sits 60 units above the bottom: with 3 servers the last row ends at 230
		// and the button starts at 250.
		root.addChild(close, new Rectangle((WIDTH - 160) / 2, height - 60, 160, 44));

		CommonComponent.getUIPanel().pushUI(container);
	}

	private static boolean isLastUsed(int serverId) {
		for (short id : CommonData.loginBakForServerID) {
			// The mask reads the short as unsigned, so a stored -1 matches server id 65535.
			if ((id & 0xffff) == serverId) {
				return true;
			}
		}
		return false;
	}

	private void choose(int index) {
		// The index is stored before the list closes, so updateButtonStatus sees the new choice.
		CommonData.loginServerIDIndex = index;
		container.close();
		GameFunction.getLogo().updateButtonStatus();
	}
}
