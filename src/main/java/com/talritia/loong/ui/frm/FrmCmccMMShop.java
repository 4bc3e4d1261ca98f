package com.talritia.loong.ui.frm;

/**
 * 移动 MM 版的商城（渠道号第六位为 0）：the shop of FrmCmccShop, the game server's items (58,80 and
 * 58,81), each bought through the channel plugin's charge with its consume code.
 */
public class FrmCmccMMShop extends FrmCmccShop {
}
