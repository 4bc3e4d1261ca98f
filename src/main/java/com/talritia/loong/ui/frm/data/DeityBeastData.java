package com.talritia.loong.ui.frm.data;

/**
 * 神兽数据（CommonData.deityBeastData）；内容由神兽界面的功能填写。
 */
public class DeityBeastData {
}
