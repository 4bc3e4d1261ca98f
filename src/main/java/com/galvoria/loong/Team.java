package com.galvoria.loong;

/**
 * 玩家的队伍数据（CommonData.team）；队伍的内容由以后的功能填写。
 */
public class Team {
}
