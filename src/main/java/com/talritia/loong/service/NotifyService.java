package com.talritia.loong.service;

/** Background notification service. */
public class NotifyService {

	/**
	 * How the notification service runs (0 = not started). Unless it is 2, CommonData.initGlobalVars
	 * lets the channel plugin's proxy address replace the game server address.
	 */
	public static int openNotifyService;
}
