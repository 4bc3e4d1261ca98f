package com.talritia.loong.ui.frm.data;

/**
 * 宝石数据（CommonData.gemstoneData）；内容由宝石界面的功能填写。
 */
public class GemstoneData {
}
