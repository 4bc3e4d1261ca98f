package com.galvoria.loong;

import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗对话：战前或战后一个单位说的一句话，像战斗影片一样排队播放。
 * <p>
 * Blob layout (DataInputStream): byte speaker (a point id as in BattleFilm: &gt; 0 an own unit's
 * id, &lt;= 0 an enemy's id - 128); UTF text. The line is shown in the talk box on the speaker's
 * side, with a speech bubble over the speaker, for a time that grows with its length (a tap
 * removes it sooner: Battle.onClick).
 */
public class TalkFilm {

	/** Time a line stays: a base and a time per character, ms. */
	private static final int BASE_TIME = 2500;
	private static final int CHAR_TIME = 80;

	/** Wrap width of the text, layout units. */
	private static final int TEXT_WIDTH = 560;

	private static Image background;
	private static Image bubble;

	/** Battle frame at which the film started (set by Battle). */
	public int startFrame;

	private final byte speaker;
	private final String text;
	private final Pet speakerPet;
	private StringDraw lines;
	private boolean started;
	private int time;

	private TalkFilm(byte speaker, String text) {
		this.speaker = speaker;
		this.text = text;
		speakerPet = Battle.finBattleUnitByPointId(speaker);
	}

	public static TalkFilm parseTalkFilm(byte[] data) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		byte speaker = dis.readByte();
		return new TalkFilm(speaker, dis.readUTF());
	}

	/** The same line, said by the unit of the same point id in the current battle. */
	public TalkFilm copy() {
		return new TalkFilm(speaker, text);
	}

	public void start() {
		started = true;
		time = 0;
		loadImages();
		speakerPet.emote = bubble;
	}

	private static void loadImages() {
		if (background == null) {
			background = ImageManager.getImage("battle_talk_bg");
			bubble = ImageManager.getImage("battle_talk_emote");
		}
	}

	/**
	 * Counts the line's time; the bubble goes when it is over. A line that Battle did not start
	 * starts now.
	 */
	public int cycle(int battleFrame) {
		if (!started) {
			startFrame = battleFrame;
			start();
		}
		time += World.lastRunTime;
		if (isFrameOver()) {
			speakerPet.clearEmote();
		}
		return BattleFilm.RETURN_NORMAL;
	}

	/** The line has been shown for its time. */
	public boolean isFrameOver() {
		return started && time >= BASE_TIME + CHAR_TIME * text.length();
	}

	/** The talk box on the speaker's side: own units on the left, enemies on the right. */
	public void paint(Graphics g) {
		loadImages();
		if (lines == null) {
			lines = new StringDraw(text, ResolutionHelper.sharedResolutionHelper().toScaledPixel(TEXT_WIDTH), -1,
					Utilities.font);
		}
		ImageManager.drawTalkDialog(g, speaker > 0 ? 0 : 1, background, null, speakerPet.name, lines,
				Integer.MAX_VALUE);
	}

	/** The line was tapped away: the bubble goes. */
	public void release() {
		speakerPet.clearEmote();
	}
}
