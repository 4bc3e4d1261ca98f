package com.talritia.loong.gamefunction;

/** Guild war: the loser of its last battle, named in the battle's result dialog. */
public class GuildWarFunction {

	private String losePlayerName = "";

	public String getLosePlayerName() {
		// Never null: it starts empty and this class has no setter.
		return losePlayerName;
	}
}
