package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of item panels filled from a GridContentProvider, row by row from the top-left: icon cells
 * (GridPanelItems) or, after useShopItemPanel, shop cells (GameItemPanel with the provider's two
 * sub-titles). Cells from initOpenSize on are locked; a cell without data is drawn only with
 * setShowEmptyGrid(true). A finger dragged over the grid scrolls it; tapping a usable cell with
 * data selects it and sends event 8 (9 when it was already selected) with the cell index in eventX
 * and the cell's screen position in pointX/pointY.
 */
public class GridPanel extends Widget {

    /** Icon cells: the icon with the title under it. */
    public static final int MODE_ICON = 0;
    /** Shop cells: the item's icon and name with two sub-titles. */
    private static final int MODE_SHOP = 1;

    /** Cell sizes and the gap between cells, in layout units. */
    private static final int CELL_GAP = 4;
    /**
     * Layout units; cellWidth and cellHeight scale them with toScreen.
     */
    private static final int ICON_CELL = 80;
    private static final int SHOP_CELL_WIDTH = 260;
    private static final int SHOP_CELL_HEIGHT = 90;

    /**
     * Null until setContentProvider; tap and paint do nothing without it.
     */
    private GridContentProvider provider;
    private int mode = MODE_ICON;
    private boolean showEmptyGrid;
    private int openSize;
    /**
     * Index of the selected cell, -1 for none.
     */
    private int selected = -1;
    /** How far the rows are scrolled up, in screen pixels. */
    private int scrollY;

    /** Holds the cells; its children paint and clip within the grid's bound. */
    private final Composite cells = new Composite() {
        // Cuts to the grid's visible area, not to this composite's bound, which covers all rows
        // and moves with the scroll.
        @Override
        public void clip(Graphics g, Rectangle r) {
            int left = Math.max(r.x, GridPanel.this.getX());
            int top = Math.max(r.y, GridPanel.this.getY());
            int right = Math.min(r.x + r.width, GridPanel.this.getX() + GridPanel.this.getWidth());
            int bottom = Math.min(r.y + r.height, GridPanel.this.getY() + GridPanel.this.getHeight());
            g.setClip(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
        }

        @Override
        void clipChild(Graphics g) {
            // Each cell paints within the grid's bound, so rows scrolled out of it are cut off.
            g.setClip(GridPanel.this.getX(), GridPanel.this.getY(), GridPanel.this.getWidth(),
                    GridPanel.this.getHeight());
        }
    };

    public GridPanel() {
        // The holder draws no background or border. It is never added as a child, so with no
        // parent its bound is absolute screen pixels, set by layoutCells.
        cells.setStyle(STYLE_NONE);
        // Cell bounds are computed in screen pixels already.
        cells.setScaled(true);
    }

    /** Switches to the shop cells. */
    public void useShopItemPanel() {
        // Takes effect at the next refresh, which builds the cells by mode; call it before
        // setContentProvider.
        mode = MODE_SHOP;
    }

    /** With true, cells without data are drawn as empty slots; otherwise they are left out. */
    public void setShowEmptyGrid(boolean show) {
        // Read at every layout, so it applies from the next paint.
        showEmptyGrid = show;
    }

    public void setContentProvider(GridContentProvider provider) {
        this.provider = provider;
        // The provider must not be null; refresh calls it at once.
        refresh();
    }

    /** Reads the cell counts from the provider again and rebuilds the cells, after its data changed. */
    public void refresh() {
        int size = provider.initGridSize();
        openSize = provider.initOpenSize();
        // A selection that now falls in a locked cell is dropped.
        if (selected >= openSize)
            selected = -1;
        // Snapshot before removing from the live list.
        Widget[] old = cellList();
        for (Widget w : old)
            cells.removeChild(w);
        // cols depends on the grid's current width, so set the bound before the provider; at scale
        // 1 an 800 px grid holds 10 icon cells per row.
        int cw = cellWidth(), ch = cellHeight(), cols = columns(), gap = toScreen(CELL_GAP);
        for (int i = 0; i < size; i++) {
            Widget cell = mode == MODE_SHOP ? new GameItemPanel("") : new GridPanelItems("");
            cell.setScaled(true);
            cells.addChild(cell);
            // Cell i sits at column i % cols, row i / cols; the gap is taken off its right and
            // bottom. With 10 columns cell 23 is column 3, row 2.
            cell.setBound(new Rectangle(i % cols * cw, i / cols * ch, cw - gap, ch - gap));
        }
        // Clamps scrollY to the new content height.
        scrollBy(0, 0);
    }

    private Widget[] cellList() {
        return cells.children().toArray(new Widget[0]);
    }

    private int cellWidth() {
        return toScreen(mode == MODE_SHOP ? SHOP_CELL_WIDTH : ICON_CELL);
    }

    private int cellHeight() {
        return toScreen(mode == MODE_SHOP ? SHOP_CELL_HEIGHT : ICON_CELL);
    }

    private int columns() {
        // At least one column, even when the grid is narrower than a cell.
        return Math.max(1, getWidth() / cellWidth());
    }

    /** Height of all rows, in screen pixels. */
    private int contentHeight() {
        int cols = columns();
        // Rows rounded up: 23 cells in 10 columns make 3 rows.
        return (cells.children().size() + cols - 1) / cols * cellHeight();
    }

    /** Scrolls the rows by the finger's vertical move, within the rows there are. */
    @Override
    public void scrollBy(int dx, int dy) {
        // 0 when all rows fit, so no scrolling then.
        int max = Math.max(0, contentHeight() - getHeight());
        // A finger moving down (dy > 0) scrolls back toward the top.
        scrollY = Math.max(0, Math.min(scrollY - dy, max));
    }

    /** Places the cells at the grid's position and scroll, and fills them from the provider. */
    private void layoutCells() {
        // Shifting the holder up by scrollY scrolls all cells at once; its height spans every row.
        cells.setBound(new Rectangle(getX(), getY() - scrollY, getWidth(), contentHeight()));
        Widget[] list = cellList();
        for (int i = 0; i < list.length; i++) {
            Object data = provider.getGridData(i);
            // Hidden cells are neither painted nor given sub-titles.
            list[i].setVisible(showEmptyGrid || data != null);
            list[i].setSelected(i == selected);
            if (list[i] instanceof GridPanelItems) {
                GridPanelItems cell = (GridPanelItems) list[i];
                // Provider values are copied at every layout, so data changes show at the next
                // paint; only changed counts need refresh.
                cell.backgroudImageSet = provider.getGridIcon(i);
                String title = provider.getGridTitle(i);
                cell.title = title != null ? title : "";
                cell.ftColor = provider.getGridTitleColor(i);
                cell.bgColor = 0;
                cell.setCount(provider.getGridItemCount(i));
                // Cells from openSize on are drawn locked.
                cell.setIsClose(i >= openSize);
            } else {
                ((GameItemPanel) list[i]).setItem(data instanceof GameItem ? (GameItem) data : null);
            }
        }
    }

    @Override
    protected boolean handleTap(EventParam p) {
        if (provider == null)
            return false;
        // Layout first, so the cell positions sent in pointX/pointY match the current scroll.
        layoutCells();
        int cw = cellWidth(), ch = cellHeight(), cols = columns();
        // Integer division, so a tap in a gap counts for the cell before it; 170 px right of the
        // grid's left edge with 80 px cells is column 2.
        int col = (p.eventX - getX()) / cw;
        // Adding scrollY turns a screen row into a content row.
        int index = (p.eventY - getY() + scrollY) / ch * cols + col;
        Widget[] list = cellList();
        // Taps on locked, missing or empty cells are not consumed and go on to the handlers.
        if (col >= cols || index >= list.length || index >= openSize || provider.getGridData(index) == null)
            return false;
        // Compared before selected is updated.
        int event = index == selected ? Event.RESELECT : Event.SELECT;
        selected = index;
        EventParam cell = new EventParam();
        cell.eventX = index;
        cell.pointX = list[index].getX();
        cell.pointY = list[index].getY();
        // The tap is consumed even when no handler takes the selection event.
        fireEvent(event, cell);
        return true;
    }

    public void paintWidget(Graphics g) {
        if (provider == null)
            return;
        // Laid out at every paint, so scroll and provider data are current.
        layoutCells();
        cells.paint(g);
        // After the cells, so the sub-titles are drawn over them.
        if (mode == MODE_SHOP)
            paintSubTitles(g);

        // scroll bar at the right edge when the rows do not fit
        int content = contentHeight();
        if (content > getHeight()) {
            // Bar length follows the visible share, at least 20 layout units: height 300 and
            // content 900 give 100 px.
            int barHeight = Math.max(toScreen(20), getHeight() * getHeight() / content);
            // Runs top to bottom as scrollY goes from 0 to its maximum; content exceeds height
            // here, so the divisor is positive.
            int barY = getY() + (getHeight() - barHeight) * scrollY / (content - getHeight());
            // The cells left the last cell's clip behind.
            g.setClip(getX(), getY(), getWidth(), getHeight());
            g.setColor(0xC8A060);
            g.fillRoundRect(getX() + getWidth() - toScreen(6), barY, toScreen(4), barHeight, 4, 4);
        }
    }

    /** The provider's sub-titles in the text column of the shop cells, under the item's name. */
    private void paintSubTitles(Graphics g) {
        Widget[] list = cellList();
        // Offset from the cell's left edge past the width of the item background image.
        int textLeft = 4 + 6 + ImageManager.itembg.getWidth() + 2;
        for (int i = 0; i < list.length; i++) {
            if (!list[i].testStyleFlag(STYLE_INVISIBLE)) {
                // Cut to the cell and, through the holder's override, to the grid's visible area.
                cells.clip(g, new Rectangle(list[i].getX(), list[i].getY(), list[i].getWidth(), list[i].getHeight()));
                g.setFont(Utilities.fontSmall);
                int x = list[i].getX() + textLeft;
                // Below the item's name line in the normal font.
                int y = list[i].getY() + 4 + Utilities.font.getHeight() + 5;
                drawText(g, provider.getGridSubTitle1(i), provider.getGridSubTitle1Color(i), x, y);
                y += Utilities.fontSmall.getHeight() + 2;
                drawText(g, provider.getGridSubTitle2(i), provider.getGridSubTitle2Color(i), x, y);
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
