package com.torberio;

/** Resource ids of the bundled SDK; the same names and values as in com.torberio.game.proxy.pay.R. */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f050000;
	}
}
