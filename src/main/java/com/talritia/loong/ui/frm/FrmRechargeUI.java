package com.talritia.loong.ui.frm;

/**
 * 充值界面（RechargeUI）的 VIP 按钮打开的 VIP 特权界面：form frmVIP as FrmVIPUI shows it (the VIP
 * levels, the charge progress, each level's privileges, the rebates and the charge button).
 */
public class FrmRechargeUI {

	/**
	 * This only constructs FrmVIPUI, which shows the form. Nothing is kept here.
	 */
	public FrmRechargeUI() {
		new FrmVIPUI();
	}
}
