package com.talritia.loong.gamefunction;

/** Cross-server guild war: the loser of its last battle, named in the battle's result dialog. */
public class GuildStrideWarFunction {

	private String losePlayerName = "";

	public String getLosePlayerName() {
		// Never null: it starts empty and this class has no setter.
		return losePlayerName;
	}
}
