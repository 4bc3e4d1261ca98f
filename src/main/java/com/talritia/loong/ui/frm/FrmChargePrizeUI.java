/*
 * Builds the charge rebate screen from form frmChargePrize: an exit button and a list panel whose
 * columns are the prize tiers. The panel asks the provider for each tier's title and status. The
 * status compares the tier's amount with the player's total charge. The container is pushed only
 * after the button and the provider are wired.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.R;

import java.util.List;

/**
 * 充值返利（form frmChargePrize）：每一档返利需要的累计充值，以及能否领取（服务器发来的
 * CommonData.getChargePrizes()，与玩家的累计充值比较）。
 */
public class FrmChargePrizeUI {

	private final UIContainer con;
	/**
	 * Read once when the screen is built; every provider call indexes into this list, so the
	 * columns follow its order.
	 */
	private final List<ChargePrize> prizes = CommonData.getChargePrizes();

	public FrmChargePrizeUI() {
		con = CommonComponent.getUIPanel().createFromFile(CommonComponent.getUIPanel().loadForm("frmChargePrize"), null, null);
		con.setTransparent(true);

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		// Down and up swap the pressed and normal images, and click closes the screen; any other
		// event returns false, unhandled.
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.DOWN) {
					btnExit.setbackgroudImage("cha_anxia");
				} else if (e.event == Event.UP) {
					btnExit.setbackgroudImage("cha");
				} else if (e.event == Event.CLICK) {
					con.close();
				} else {
					return false;
				}
				return true;
			}
		});

		((ListPanel) con.findWidget("lstPrize")).setContentProvider(new ContentProvider() {
			public int getColumnCount() {
				return prizes.size();
			}

			public String getTitle(int column) {
				return Utilities.getLocalizeString(R.string.FrmChargePrizeUI_amount,
						String.valueOf(prizes.get(column).getChargeAmt()));
			}

			/** Claimed, ready to claim, or how much more charge it needs. */
			public String getValue(int column) {
				ChargePrize p = prizes.get(column);
				// Example: a tier of 500 with a total charge of 320 leaves 180 to charge; a total
				// of 600 gives -100, which counts as ready.
				long more = p.getChargeAmt() - CommonData.player.totalCharge;
				// A nonzero state is checked before the amount, so a claimed tier stays claimed
				// even when the charge covers it.
				if (p.getState() != 0) {
					return Utilities.getLocalizeString(R.string.FrmChargePrizeUI_claimed);
				}
				return more <= 0 ? Utilities.getLocalizeString(R.string.FrmChargePrizeUI_ready)
						: Utilities.getLocalizeString(R.string.FrmChargePrizeUI_notyet, String.valueOf(more));
			}

			// Every title is white and no column has an image, so the image column takes no width.
			public int getTitleColor(int column) {
				return 0xFFFFFF;
			}

			public int getImageColumnWidth() {
				return 0;
			}

			public ImageSet getImage(int column) {
				return null;
			}
		});
		CommonComponent.getUIPanel().pushUI(con);
	}
}
