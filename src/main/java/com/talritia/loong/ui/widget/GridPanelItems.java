/*
 * Paints one cell of a grid that accepts drops. In icon mode it draws a slot background chosen by
 * lock state, a selection border, the item frame from backgroudImageSet and a red translucent
 * overlay when unavailable. In any mode it then draws a centred title and a decoration image that
 * is loaded once and cached. In icon mode a stack count follows in the corner. Each step resets
 * the clip, widening it past the cell where drawing overhangs. hasItem tells callers whether the
 * cell currently shows anything.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GridPanelItems extends Widget {

    private Image itembg;
    private Image itembg_vipLocked;
    private Image itembg_locked;
    private Image griditem_border_sel;

    /**
     * Takes precedence over isClose in paintWidget; both draw the same locked slot image.
     */
    private boolean isCloseCostIcon;
    boolean isClose;

    /**
     * When false, a half-transparent red rectangle is laid over the item frame.
     */
    boolean isAvailable = true;

    /**
     * Loaded from decorationIcon on the first paint that needs it and reused afterwards, so
     * setting a new name does not replace an image already loaded.
     */
    private Image decorationImg = null;
    String decorationIcon;

    /**
     * Only a positive count is drawn, and only in icon mode.
     */
    private int count = 0;

    /**
     * Only GridPanel.MODE_ICON draws the slot, frame, overlay and count; the title and decoration
     * are drawn in every mode.
     */
    private int showMode;

    public GridPanelItems(String id) {
        super(id);
        setStyle(STYLE_DROP_TARGET);
        initImage();
    }

    private void initImage() {

        itembg_locked = ImageManager.getImage("beibaoge_suo");
        itembg_vipLocked = ImageManager.getImage("beibaoge_vipsuo");
        itembg = ImageManager.getImage("beibaogekong");
        griditem_border_sel = ImageManager.getImage("griditem_border_sel");
    }

    public void release() {
        super.release();

        // Frees the lazily loaded decoration image owned by this cell.
        if (decorationImg != null) {
            decorationImg.release();
        }
    }

    public void paintWidget(Graphics g) {

        // The clip extends 5 px past each edge so the selection border and the 1 px shifted frame
        // are not cut off.
        if (parent != null) {
            parent.clip(g, new Rectangle(getX() - 5, getY() - 5,
                    getWidth() + 10, getHeight() + 10));
        } else {
            g.setClip(getX(), getY(), getWidth(), getHeight());
        }

        if (showMode == GridPanel.MODE_ICON) {

            if (getIsCloseCostIcon()) {
                g.drawImage(itembg_locked, getX() + (getWidth() >> 1), getY()
                        + (getHeight() >> 1), Graphics.VCENTER
                        | Graphics.HCENTER);
            } else if (getIsClose()) {

                Image lock_icon = itembg_locked;

                g.drawImage(lock_icon, getX() + (getWidth() >> 1), getY()
                        + (getHeight() >> 1), Graphics.VCENTER
                        | Graphics.HCENTER);
            } else {
                g.drawImage(itembg, getX() + (getWidth() >> 1), getY()
                        + (getHeight() >> 1), Graphics.VCENTER
                        | Graphics.HCENTER);
            }

            if (this.isSelected()) {
                g.drawImage(griditem_border_sel,
                        getX() + (getWidth() >> 1),
                        getY() + (getHeight() >> 1), Graphics.VCENTER
                        | Graphics.HCENTER);
            }
        }

        if (backgroudImageSet != null && showMode == GridPanel.MODE_ICON) {

            int dy = getY() + (getHeight() >> 1);
            int dx = getX() + (getWidth() >> 1);

            // A selected cell draws its frame 1 px right and down.
            if (this.isSelected()) {
                dy += 1;
                dx += 1;
            }

            backgroudImageSet.drawFrame(g, 0, dx, dy, 0, Graphics.VCENTER
                    | Graphics.HCENTER);

            if (!isAvailable) {

                g.setColor(0xffff0000);
                // Alpha 128 gives about half opacity; alpha is reset to 255 so later drawing is
                // opaque.
                g.setAlphaValue(128);
                g.fillRect(getX() + 2, getY() + 2,
                        backgroudImageSet.getFrameWidth(0),
                        backgroudImageSet.getFrameHeight(0));
                g.setAlphaValue(255);

            }
        }

        if (title != null && !title.equals("")) {

            // The current font is saved and restored so drawing after the title keeps its font.
            Font bkFont = g.getFont();
            g.setFont(Utilities.fontSmall);

            Tool.draw3DString(g, title, getX() + getWidth() / 2, getY()
                    + getHeight() - 2, ftColor, bgColor,
                    Graphics.HCENTER | Graphics.BOTTOM);

            g.setFont(bkFont);

        }

        if (decorationIcon != null) {
            if (decorationImg == null) {
                decorationImg = ImageManager.getImage(decorationIcon);
            }

            if (decorationImg != null) {

                // The clip starts 15 px above and left of the cell and reaches 25 px beyond its
                // right and bottom edges, making room for the offset decoration.
                if (parent != null) {
                    parent.clip(g, new Rectangle(getX() - 15, getY() - 15,
                            getWidth() + 40, getHeight() + 40));
                } else {
                    g.setClip(getX() - 15, getY() - 15, getWidth() + 40,
                            getHeight() + 40);
                }

                g.drawImage(decorationImg, getX() - 3, getY() - 3,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        // The clip is narrowed back to the cell so the count stays inside it, anchored 3 px in
        // from the bottom-right corner.
        if (count > 0 && showMode == GridPanel.MODE_ICON) {

            int countx = getX() + getWidth() - 3;
            int county = getY() + this.getHeight() - 3;

            if (parent != null) {
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
                        getHeight()));
            } else {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }

            Tool.draw3DString(g, Utilities.getMoneyString(count), countx,
                    county, 0xffffff, 0, Graphics.RIGHT | Graphics.BOTTOM);
        }

    }

    public void paintBorder(Graphics g) {
        g.setColor(0xffff0000);
        // Passes 1 to the blur rectangle when enabled and 0 when disabled; the colour set first
        // applies in both cases.
        if (isEnabled()) {
            Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 1,
                    true, false);
        } else {
            Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 0,
                    true, false);
        }
    }

    public void setIsCloseCostIcon(boolean isClose) {
        isCloseCostIcon = isClose;
    }

    public boolean getIsCloseCostIcon() {
        return isCloseCostIcon;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    public boolean getIsClose() {
        return isClose;
    }

    public String getDecorationIcon() {
        return decorationIcon;
    }

    public void setDecorationIcon(String decorationIcon) {
        this.decorationIcon = decorationIcon;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public boolean hasItem() {
        // && binds tighter than ||, so this is true in icon mode with a frame set, or whenever the
        // title is non-empty in any mode.
        return backgroudImageSet != null && showMode == GridPanel.MODE_ICON
                || title != null && !title.equals("");
    }

}
