package com.galvoria.loong.common;

/**
 * 一项冷却（CommonData.cdMap 的值，按冷却 id 存放）；内容由以后的功能填写。
 */
public class CooldownData {
}
