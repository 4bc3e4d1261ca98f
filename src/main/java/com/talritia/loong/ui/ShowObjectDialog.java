package com.talritia.loong.ui;

import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.item.GameItem;

/**
 * Message box showing an object (an item: its name in its quality colour) with the caller's
 * buttons, opened at a screen position (the tapped cell) and kept on the screen.
 */
public class ShowObjectDialog extends MessageDialogue {

    private final int openX;
    private final int openY;

    /**
     * @param title   box title
     * @param object  the object shown
     * @param ownerId the player owning it, -1 for none; not used
     * @param buttons MSG_BUTTON_* buttons after the custom ones
     * @param ids     ids of the custom buttons reported to the handler, or null
     * @param labels  labels of the first buttons (the custom ones, else the MSG_BUTTON_* ones)
     * @param x       screen x to open at
     * @param y       screen y to open at
     * @param unused  null at every caller
     */
    public ShowObjectDialog(String title, IShowable object, int ownerId, int buttons, int[] ids, String[] labels,
            int x, int y, Object unused) {
        // Only a GameItem gives text; any other object leaves the body empty.
        super(object instanceof GameItem ? ((GameItem) object).name : "", true,
                maskButtons(buttons, ids != null ? ids : new int[0]), labels);
        this.title = title;
        if (object instanceof GameItem)
            textColor = Tool.getQuanlityColor(((GameItem) object).quanlity);
        openX = x;
        openY = y;
    }

    /** Shows the box at the position given, moved as needed to fit the screen. */
    @Override
    public void open() {
        // Layout comes first because the clamp needs width and height. With textDraw set,
        // pushMessageDialog does not re-centre the box.
        layout();
        x = Math.max(0, Math.min(openX, World.viewWidth - width));
        // min then max: a box larger than the screen sticks to the top-left. Example: openY 700,
        // screen 800 and height 300 give y 500.
        y = Math.max(0, Math.min(openY, World.viewHeight - height));
        super.open();
    }
}
