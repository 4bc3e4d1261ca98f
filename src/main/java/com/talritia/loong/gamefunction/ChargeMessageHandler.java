package com.talritia.loong.gamefunction;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.widget.RechargeUI;

import java.util.List;

/**
 * 充值设置：游戏服务器在进入游戏后发来的充值开关、充值界面的样式、VIP 表和充值返利。Registered by
 * Utilities when the link starts; it consumes only this segment. The player's own VIP level and
 * charge total come with Enter (LogoMessageHandler); this segment never changes them.
 * <p>
 * Segment 16,50, pushed by the game server after a successful Enter (48,1). Fields in order:
 * <pre>
 * byte     chargeState: 0 = charging is closed (the charge screens show chargeMsg instead)
 * String   chargeMsg
 * byte     isOpenNewCharage: 0 = the VIP screen (FrmVIPUI), else the recharge screen (RechargeUI)
 * byte     showUIState: 1-3, the recharge screen's set of amount buttons
 * byte     isShowMonthBtn; short mouthday (the monthly card: 0 = buy button; else days left)
 * byte[]   VIP levels (CommonData.loadVIPLevels)
 * byte[]   VIP settings per level (CommonData.loadVIPLevelsInfo)
 * byte[]   the player's VIP features (CommonData.loadVIPInfos)
 * short n, n x (int charge total needed, byte state: 0 = can be claimed)   charge rebates
 * </pre>
 * Handlers run on the link's reader thread, under the World's lock.
 */
public class ChargeMessageHandler implements IMessageHandler {

	public static final ChargeMessageHandler instance = new ChargeMessageHandler();

	public boolean handleSegment(UWAPSegment segment) {
		// Any other segment passes to later handlers untouched.
		if (segment.mainType != 16 || segment.subType != 50) {
			return false;
		}
		// The fields must be read in the wire order listed above, because each read moves past the
		// last.
		CommonData.chargeState = segment.readByte();
		CommonData.chargeMsg = segment.readString();
		CommonData.isOpenNewCharage = segment.readByte();
		CommonData.showUIState = segment.readByte();
		CommonData.isShowMonthBtn = segment.readByte();
		CommonData.mouthday = segment.readShort();
		CommonData.loadVIPLevels(segment.readBytes());
		CommonData.loadVIPLevelsInfo(segment.readBytes());
		CommonData.loadVIPInfos(segment.readBytes());
		// The rebate list is refilled in place, so a segment with n = 0 leaves it empty.
		List<ChargePrize> prizes = CommonData.getChargePrizes();
		prizes.clear();
		// n is a signed short, and a zero or negative count adds no rebate.
		for (int i = segment.readShort(); i > 0; i--) {
			// Arguments are evaluated left to right, so the int is read before the byte, as on the
			// wire.
			prizes.add(new ChargePrize(segment.readInt(), segment.readByte()));
		}
		// With no recharge screen instance there is nothing to refresh.
		if (RechargeUI.instance != null) {
			RechargeUI.instance.refreshUI();
		}
		return true;
	}
}
