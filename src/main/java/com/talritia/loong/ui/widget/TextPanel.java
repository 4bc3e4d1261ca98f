package com.talritia.loong.ui.widget;

import com.galvoria.loong.LoongActivity;
import com.talritia.loong.stringdraw.StringDraw;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pages of text, one shown at a time: the page title (or an image for a title
 * "image:&lt;name&gt;") over the wrapped body. Tapping the left or right half turns the page.
 */
public class TextPanel extends Widget {

    /**
     * A title with this prefix makes refresh load an image in place of the title text.
     */
    private static final String IMAGE_PREFIX = "image:";
    private static final int PAD = 8;
    private static final int TITLE_COLOR = 0xFFCC00;

    /** Title and body of each page, as added. */
    private final List<String[]> contexts = new ArrayList<String[]>();
    /** Page layouts built by refresh. */
    private Image[] images;
    private StringDraw[] bodies;
    private int current;

    /**
     * Adds a page.
     *
     * @param title title line, or "image:" + image name
     * @param body  text with colour markup
     * @param flag  unused (false at every caller)
     */
    public void addContext(String title, String body, boolean flag) {
        // Not laid out until refresh; the title must not be null, since refresh calls startsWith
        // on it.
        contexts.add(new String[] { title, body });
    }

    /** Lays out the pages added so far at the panel's width; call after addContext. */
    public void refresh() {
        // Lays out at the current width, so set the bound first; a later resize needs another
        // refresh.
        int n = contexts.size();
        Image[] imgs = new Image[n];
        StringDraw[] texts = new StringDraw[n];
        for (int i = 0; i < n; i++) {
            String[] page = contexts.get(i);
            if (page[0].startsWith(IMAGE_PREFIX))
                imgs[i] = Image.createImage(LoongActivity.instance, page[0].substring(IMAGE_PREFIX.length()));
            // Body wrapped to the width less the padding on both sides.
            texts[i] = new StringDraw(page[1], getWidth() - 2 * PAD, -1, font);
        }
        // Assigned only once filled; paint reads each field once into a local.
        images = imgs;
        bodies = texts;
        // Keeps the current page within the new page count.
        setCurrSelection(current);
    }

    /** Shows page n (clamped to the pages there are). */
    public void setCurrSelection(int n) {
        // With no pages it becomes 0: min(n, -1) then max with 0.
        current = Math.max(0, Math.min(n, contexts.size() - 1));
    }

    @Override
    protected boolean handleTap(EventParam p) {
        // No page turns before the first refresh.
        if (bodies == null)
            return false;
        // Left half goes back, right half forward, clamped at the ends; the tap is always
        // consumed.
        setCurrSelection(p.eventX < getX() + getWidth() / 2 ? current - 1 : current + 1);
        return true;
    }

    public void paintWidget(Graphics g) {
        StringDraw[] texts = bodies;
        Image[] imgs = images;
        if (texts == null || texts.length == 0)
            return;
        // Pages added after the last refresh have no layout yet; current may point at them.
        int page = Math.min(current, texts.length - 1);
        int x = getX(), y = getY() + PAD, w = getWidth(), h = getHeight();
        g.setClip(x, getY(), w, h);
        g.setFont(font);
        if (imgs[page] != null) {
            g.drawImage(imgs[page], x + w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += imgs[page].getHeight() + PAD;
        } else {
            g.setColor(TITLE_COLOR);
            g.drawString(contexts.get(page)[0], x + w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += font.getHeight() + PAD;
        }
        texts[page].draw(g, x + PAD, y, ftColor);

        // page turn marks and the page number
        int mid = getY() + h / 2;
        g.setColor(TITLE_COLOR);
        // The marks show only where a page exists in that direction.
        if (page > 0)
            g.drawString("<", x + 2, mid, Graphics.VCENTER | Graphics.LEFT);
        if (page < texts.length - 1)
            g.drawString(">", x + w - 2, mid, Graphics.VCENTER | Graphics.RIGHT);
        // One-based page and total, at the bottom right.
        g.drawString((page + 1) + "/" + texts.length, x + w - PAD, getY() + h - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
