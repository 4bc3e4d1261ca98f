/*
 * Opens the gemstone form as a pushed UI container and keeps no reference to it.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;

/**
 * 宝石界面：打开表单 frmGemstone（ui_gemstone），由表单的关闭按钮或返回键关闭。
 */
public class FrmGemstone {

	public FrmGemstone() {
		CommonComponent.getUIPanel().pushUI(CommonComponent.getUIPanel().createFromFile("frmGemstone", "ui_gemstone"));
	}
}
