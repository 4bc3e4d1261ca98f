package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.stringdraw.StringDraw;

import javax.microedition.lcdui.Graphics;

/**
 * List of rows from a ContentProvider: the image column, the title (with colour markup) and the
 * value at the right end. Tapping a row sends event 8 with the 1-based row number in eventX.
 */
public class ListPanel extends Widget {

    /** Row height in layout units (handlers of the paint event find the rows with it). */
    public static final int ROW_HEIGHT = 56;

    private ContentProvider provider;
    /** Wrapped titles, built at the first paint after the provider is set. */
    private StringDraw[] titles;
    /**
     * Zero-based selected row, -1 for none; eventX reports it plus one.
     */
    private int selected = -1;

    public void setContentProvider(ContentProvider provider) {
        this.provider = provider;
        // Dropped so that the next paint wraps the new provider's titles.
        titles = null;
        selected = -1;
    }

    @Override
    protected boolean handleTap(EventParam p) {
        if (provider == null)
            return false;
        int rowHeight = toScreen(ROW_HEIGHT);
        // No scrolling: with 56 px rows, a tap 120 px below the top is row 2, sent as eventX 3.
        int row = (p.eventY - getY()) / rowHeight;
        // Taps below the last row are not consumed.
        if (row >= provider.getColumnCount())
            return false;
        selected = row;
        EventParam sel = new EventParam();
        sel.eventX = row + 1;
        sel.pointX = getX();
        sel.pointY = getY() + row * rowHeight;
        fireEvent(Event.SELECT, sel);
        return true;
    }

    public void paintWidget(Graphics g) {
        ContentProvider cp = provider;
        if (cp == null)
            return;
        int rows = cp.getColumnCount();
        int rowHeight = toScreen(ROW_HEIGHT);
        int imageWidth = toScreen(cp.getImageColumnWidth());
        int textX = getX() + imageWidth + 6;
        StringDraw[] t = titles;
        // Also rebuilt when the row count changes; a changed title with the same count shows only
        // after setContentProvider.
        if (t == null || t.length != rows) {
            t = new StringDraw[rows];
            for (int i = 0; i < rows; i++) {
                String title = cp.getTitle(i);
                // Wrap width leaves out the image column and 12 px of margins.
                t[i] = new StringDraw(title != null ? title : "", getWidth() - imageWidth - 12, rowHeight, font);
            }
            titles = t;
        }
        // Rows past the height are cut off.
        g.setClip(getX(), getY(), getWidth(), getHeight());
        g.setFont(font);
        for (int i = 0; i < rows; i++) {
            int y = getY() + i * rowHeight;
            // The selected row, else alternating stripes.
            g.setColor(i == selected ? 0x6A4A24 : (i % 2 == 0 ? 0x3A2614 : 0x2E1E10));
            // 2 px are left between rows.
            g.fillRect(getX(), y, getWidth(), rowHeight - 2);
            ImageSet image = cp.getImage(i);
            if (image != null)
                image.drawFrame(g, 0, getX() + imageWidth / 2, y + rowHeight / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            // Centred by the wrapped height.
            t[i].draw(g, textX, y + (rowHeight - t[i].getStringHeight(font)) / 2, cp.getTitleColor(i));
            String value = cp.getValue(i);
            if (value != null) {
                // The value uses the widget's ftColor, not the title colour.
                g.setColor(ftColor);
                g.drawString(value, getX() + getWidth() - 6, y + (rowHeight - font.getHeight()) / 2,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }
}
