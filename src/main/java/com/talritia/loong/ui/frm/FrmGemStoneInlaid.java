/*
 * Opens the gem inlay form by pushing it onto the UI panel; the object keeps no reference to it.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;

/**
 * 宝石镶嵌界面：打开表单 frmGemstoneInlaid（ui_gemstoneInlaid），由表单的关闭按钮或返回键关闭。
 */
public class FrmGemStoneInlaid {

	public FrmGemStoneInlaid() {
		CommonComponent.getUIPanel().pushUI(
				CommonComponent.getUIPanel().createFromFile("frmGemstoneInlaid", "ui_gemstoneInlaid"));
	}
}
