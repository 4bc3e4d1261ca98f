package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of item cells filled from a GridContentProvider, row by row from the top-left. Tapping a
 * usable cell sends event 8 (9 when it was already selected) with the cell index in eventX and
 * the cell's screen position in pointX/pointY.
 */
public class GridPanel extends Widget {

    /** Icon cells: the icon with the title under it. */
    public static final int MODE_ICON = 0;
    /** Shop cells: the icon with title and two sub-titles beside it. */
    private static final int MODE_SHOP = 1;

    /** Cell sizes in layout units. */
    private static final int ICON_CELL = 80;
    private static final int SHOP_CELL_WIDTH = 260;
    private static final int SHOP_CELL_HEIGHT = 90;

    private GridContentProvider provider;
    private int mode = MODE_ICON;
    private int gridSize;
    private int openSize;
    private int selected = -1;

    /** Switches to the shop cells. */
    public void useShopItemPanel() {
        mode = MODE_SHOP;
    }

    public void setContentProvider(GridContentProvider provider) {
        this.provider = provider;
        refresh();
    }

    /** Reads the cell counts from the provider again, after its data changed. */
    public void refresh() {
        gridSize = provider.initGridSize();
        openSize = provider.initOpenSize();
        if (selected >= openSize)
            selected = -1;
    }

    private int cellWidth() {
        return toScreen(mode == MODE_SHOP ? SHOP_CELL_WIDTH : ICON_CELL);
    }

    private int cellHeight() {
        return toScreen(mode == MODE_SHOP ? SHOP_CELL_HEIGHT : ICON_CELL);
    }

    private int columns() {
        return Math.max(1, getWidth() / cellWidth());
    }

    @Override
    protected boolean handleTap(EventParam p) {
        int cw = cellWidth(), ch = cellHeight(), cols = columns();
        int col = (p.eventX - getX()) / cw;
        int row = (p.eventY - getY()) / ch;
        int index = row * cols + col;
        if (col >= cols || index >= openSize)
            return false;
        int event = index == selected ? Event.RESELECT : Event.SELECT;
        selected = index;
        EventParam cell = new EventParam();
        cell.eventX = index;
        cell.pointX = getX() + col * cw;
        cell.pointY = getY() + row * ch;
        fireEvent(event, cell);
        return true;
    }

    public void paintWidget(Graphics g) {
        if (provider == null)
            return;
        int cw = cellWidth(), ch = cellHeight(), cols = columns();
        int bottom = getY() + getHeight();
        for (int i = 0; i < gridSize; i++) {
            int x = getX() + i % cols * cw;
            int y = getY() + i / cols * ch;
            if (y >= bottom)
                break;
            g.setClip(x, y, cw, Math.min(ch, bottom - y));
            paintCell(g, i, x, y, cw, ch);
        }
    }

    private void paintCell(Graphics g, int i, int x, int y, int w, int h) {
        boolean open = i < openSize;
        g.setColor(open ? 0x3A2614 : 0x303030);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 8, 8);
        g.setColor(i == selected ? 0xFFCC00 : 0x8C6A3C);
        g.drawRoundRect(x + 2, y + 2, w - 5, h - 5, 8, 8);
        if (!open)
            return;

        // the icon sits in a square at the left (shop) or fills the cell (icon)
        ImageSet icon = provider.getGridIcon(i);
        int iconCenterX = x + (mode == MODE_SHOP ? h : w) / 2;
        if (icon != null)
            icon.drawFrame(g, 0, iconCenterX, y + h / 2, 0, Graphics.HCENTER | Graphics.VCENTER);

        if (mode == MODE_SHOP) {
            g.setFont(font);
            int lineHeight = font.getHeight();
            int tx = x + h;
            int ty = y + (h - 3 * lineHeight) / 2;
            drawText(g, provider.getGridTitle(i), provider.getGridTitleColor(i), tx, ty);
            drawText(g, provider.getGridSubTitle1(i), provider.getGridSubTitle1Color(i), tx, ty + lineHeight);
            drawText(g, provider.getGridSubTitle2(i), provider.getGridSubTitle2Color(i), tx, ty + 2 * lineHeight);
        } else {
            String title = provider.getGridTitle(i);
            if (title != null) {
                g.setFont(Utilities.fontSmall);
                Tool.draw3DString(g, title, x + w / 2, y + h - 4, provider.getGridTitleColor(i), 0,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    private static void drawText(Graphics g, String text, int color, int x, int y) {
        if (text == null)
            return;
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
