package com.galvoria.loong.common.data;

/**
 * 地图上的 NPC（战斗的对手）。
 */
public class Npc extends AbstractUnit {
}
