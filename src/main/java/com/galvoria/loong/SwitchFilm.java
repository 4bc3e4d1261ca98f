package com.galvoria.loong;

/**
 * 切换影片：战斗影片队列中的第三种条目，播放时什么也不做（Battle 只按类型识别它）。
 */
public class SwitchFilm {
}
