package com.talritia.loong.stringdraw;

import com.galvoria.loong.common.Tool;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Rich text wrapped to a width: {@code <cRRGGBB>text</c>} colours a part, "\n" breaks the line.
 * Lines break at any character (the text is Chinese, without spaces between words).
 */
public class StringDraw {
	/** Colour of untagged text: the one given to draw. */
	private static final int DEFAULT_COLOR = -1;

	/** One run of text in one colour. */
	private static class Part {
		final String text;
		/**
		 * DEFAULT_COLOR or 0xRRGGBB; six hex digits give at most 0xFFFFFF, so a tag never yields
		 * -1.
		 */
		final int color;

		Part(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}

	private final List<List<Part>> lines = new ArrayList<List<Part>>();
	private final int width;
	private final Font font;
	private int maxWidth;

	/**
	 * @param text   the marked-up text
	 * @param width  wrap width in pixels
	 * @param height maximum height in pixels (lines past it are dropped), -1 for none
	 * @param font   font that measures and draws the text
	 */
	public StringDraw(String text, int width, int height, Font font) {
		this.width = width;
		this.font = font;
		layout(text);
		if (height != -1) {
			// At least one line is kept; for example height 50 with 20-pixel lines keeps 2.
			int fit = Math.max(1, height / font.getHeight());
			while (lines.size() > fit)
				lines.remove(lines.size() - 1);
		}
		// Measured after the cut, so dropped lines do not widen the text.
		for (List<Part> line : lines) {
			int w = 0;
			for (Part p : line)
				w += font.stringWidth(p.text);
			maxWidth = Math.max(maxWidth, w);
		}
	}

	private void layout(String text) {
		List<Part> line = new ArrayList<Part>();
		// There is always a first line, so empty text still counts as one line in getStringHeight.
		lines.add(line);
		int lineWidth = 0;
		int color = DEFAULT_COLOR;
		StringBuilder run = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char ch = text.charAt(i);
			// A colour tag is exactly nine characters: "<c", six hex digits and ">". Anything else
			// is laid out as text.
			if (text.startsWith("<c", i) && i + 9 <= text.length() && text.charAt(i + 8) == '>') {
				flush(line, run, color);
				color = Integer.parseInt(text.substring(i + 2, i + 8), 16);
				i += 9;
				continue;
			}
			if (text.startsWith("</c>", i)) {
				flush(line, run, color);
				color = DEFAULT_COLOR;
				i += 4;
				continue;
			}
			// Tags were skipped above, so they take no width and never cause a break.
			int cw = ch == '\n' ? 0 : font.stringWidth(String.valueOf(ch));
			// lineWidth > 0 keeps a character wider than the whole width on a line of its own,
			// with no empty line before it.
			if (ch == '\n' || (lineWidth + cw > width && lineWidth > 0)) {
				// The current colour carries over to the next line.
				flush(line, run, color);
				line = new ArrayList<Part>();
				lines.add(line);
				lineWidth = 0;
			}
			if (ch != '\n') {
				run.append(ch);
				lineWidth += cw;
			}
			i++;
		}
		flush(line, run, color);
	}

	private static void flush(List<Part> line, StringBuilder run, int color) {
		if (run.length() > 0) {
			line.add(new Part(run.toString(), color));
			run.setLength(0);
		}
	}

	/** Draws the text in its own font with its top-left at (x, y); untagged parts in color. */
	public void draw(Graphics g, int x, int y, int color) {
		draw(g, x, y, color, 0, false, 0);
	}

	/** Draws outlined text (see Tool.draw3DString) with its top-left at (x, y). */
	public void draw3D(Graphics g, int x, int y, int color, int outlineColor, int style) {
		draw(g, x, y, color, outlineColor, true, style);
	}

	private void draw(Graphics g, int x, int y, int color, int outlineColor, boolean outlined, int style) {
		Font old = g.getFont();
		g.setFont(font);
		int lineHeight = font.getHeight();
		for (List<Part> line : lines) {
			int dx = x;
			for (Part p : line) {
				int c = p.color == DEFAULT_COLOR ? color : p.color;
				if (outlined) {
					Tool.draw3DString(g, p.text, dx, y, c, outlineColor, Graphics.TOP | Graphics.LEFT, style);
				} else {
					g.setColor(c);
					g.drawString(p.text, dx, y, Graphics.TOP | Graphics.LEFT);
				}
				dx += font.stringWidth(p.text);
			}
			y += lineHeight;
		}
		g.setFont(old);
	}

	/** Width of the widest line. */
	public int getMaxWidth() {
		return maxWidth;
	}

	/** Height of all lines in the given font. */
	public int getStringHeight(Font f) {
		return lines.size() * f.getHeight();
	}

	/** The wrap width. */
	public int getWidth() {
		return width;
	}
}
