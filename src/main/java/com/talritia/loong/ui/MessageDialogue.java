package com.talritia.loong.ui;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.widget.Widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Modal message box drawn by the UI panel above all forms: title, wrapped text and a row of
 * buttons. A tap on a button closes the box and reports the button to the MsgButtonHandler. A
 * box without buttons (a system message, "please wait") stays until the panel clears it.
 */
public class MessageDialogue {
    public static final int MSG_BUTTON_OK = 0x1000;
    public static final int MSG_BUTTON_CANCEL = 0x2000;
    public static final int MSG_BUTTON_OKCANCEL = MSG_BUTTON_OK | MSG_BUTTON_CANCEL;

    /** Sizes in layout units. */
    private static final int WIDTH = 440;
    private static final int PAD = 16;
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 44;

    private static final int BOX_COLOR = 0x2B1B0E;
    private static final int FRAME_COLOR = 0xC8A060;
    private static final int TITLE_COLOR = 0xFFCC00;
    private static final int BUTTON_COLOR = 0x5A3A1C;
    private static final int BUTTON_PRESSED_COLOR = 0x8C5A28;

    String title = "";
    private final String text;
    /** Colour of text outside colour markup. */
    int textColor = 0xFFFFFF;
    private final boolean closeOnPress;
    private final int[] buttonIds;
    /** Button labels; null for the default OK / Cancel text. */
    private final String[] buttonLabels;
    private MsgButtonHandler handler;

    /** Box in screen pixels, set by layout and the placement. */
    int x, y, width, height;
    private StringDraw textDraw;
    private int pressed = -1;

    /**
     * @param name         name of the box (not shown)
     * @param text         the message, with colour markup
     * @param closeOnPress close the box when a button is pressed
     * @param buttons      MSG_BUTTON_OK, MSG_BUTTON_CANCEL or MSG_BUTTON_OKCANCEL; 0 for none
     * @param unused       null at every caller
     */
    public MessageDialogue(String name, String text, boolean closeOnPress, int buttons, Object unused) {
        // The name is not used; the buttons are just the OK / Cancel ones of the mask.
        this(text, closeOnPress, maskButtons(buttons, new int[0]), null);
    }

    /** @param buttonLabels labels of the first buttons (the rest show OK / Cancel), or null */
    MessageDialogue(String text, boolean closeOnPress, int[] buttonIds, String[] buttonLabels) {
        this.text = text;
        this.closeOnPress = closeOnPress;
        this.buttonIds = buttonIds;
        this.buttonLabels = new String[buttonIds.length];
        // Labels past the button count are dropped; buttons without one keep null and show OK or
        // Cancel.
        if (buttonLabels != null)
            System.arraycopy(buttonLabels, 0, this.buttonLabels, 0, Math.min(buttonLabels.length, buttonIds.length));
    }

    /** The given ids followed by the OK and Cancel buttons of the mask. */
    static int[] maskButtons(int mask, int[] ids) {
        int n = ids.length;
        // Example: ids {5} with MSG_BUTTON_OKCANCEL give {5, MSG_BUTTON_OK, MSG_BUTTON_CANCEL};
        // mask bits other than OK and Cancel are ignored.
        int[] all = new int[n + Integer.bitCount(mask & MSG_BUTTON_OKCANCEL)];
        System.arraycopy(ids, 0, all, 0, n);
        if ((mask & MSG_BUTTON_OK) != 0)
            all[n++] = MSG_BUTTON_OK;
        if ((mask & MSG_BUTTON_CANCEL) != 0)
            all[n] = MSG_BUTTON_CANCEL;
        return all;
    }

    /** Opens an information box with an OK button. */
    public static void openInfo(String title, String text, Object unused) {
        open(title, text, MSG_BUTTON_OK);
    }

    /** Opens a system message without buttons; it stays until clearMessageDialogue. */
    public static void openSystemMsg(String title, String text, Object unused) {
        open(title, text, 0);
    }

    private static void open(String title, String text, int buttons) {
        MessageDialogue md = new MessageDialogue("", text, true, buttons, null);
        // The title must be set before adjustPosition, since its height is part of the layout.
        md.title = title;
        md.adjustPosition();
        md.open();
    }

    /** A box without buttons (a system message). */
    boolean isSystemMessage() {
        return buttonIds.length == 0;
    }

    /** Lays the box out and centres it on the screen. */
    public void adjustPosition() {
        layout();
        x = (World.viewWidth - width) / 2;
        y = (World.viewHeight - height) / 2;
    }

    /** Lays the box out unless adjustPosition has (some callers push a box without it). */
    void ensureLaidOut() {
        // Only layout sets textDraw, so null means the box was never laid out.
        if (textDraw == null)
            adjustPosition();
    }

    /** Shows the box on top of the UI panel. */
    public void open() {
        CommonComponent.getUIPanel().pushMessageDialog(this);
    }

    public void setButtonHandler(MsgButtonHandler handler) {
        this.handler = handler;
    }

    /** Sizes the box for its title, text and buttons. */
    void layout() {
        Font font = Utilities.font;
        int pad = Widget.toScreen(PAD);
        // The box is never wider than the screen; the text wraps a pad inside each side.
        width = Math.min(Widget.toScreen(WIDTH), World.viewWidth);
        textDraw = new StringDraw(text, width - 2 * pad, -1, font);
        // The title height is 0 without a title, else one font line plus half a pad.
        height = pad + titleHeight(font, pad) + textDraw.getStringHeight(font) + pad;
        if (buttonIds.length > 0)
            height += Widget.toScreen(BUTTON_HEIGHT) + pad;
    }

    private int titleHeight(Font font, int pad) {
        return title.length() == 0 ? 0 : font.getHeight() + pad / 2;
    }

    /** Button i as x, y, width, height in screen pixels: a centred row at the bottom of the box. */
    int[] buttonRect(int i) {
        int pad = Widget.toScreen(PAD);
        int bw = Widget.toScreen(BUTTON_WIDTH);
        int bh = Widget.toScreen(BUTTON_HEIGHT);
        // Example, if toScreen leaves sizes as they are: two buttons make a 256-pixel row, so in a
        // 440-wide box the first starts 92 in and the second 136 further.
        int row = buttonIds.length * bw + (buttonIds.length - 1) * pad;
        return new int[] { x + (width - row) / 2 + i * (bw + pad), y + height - pad - bh, bw, bh };
    }

    private int buttonAt(int px, int py) {
        for (int i = 0; i < buttonIds.length; i++) {
            int[] r = buttonRect(i);
            if (px >= r[0] && px < r[0] + r[2] && py >= r[1] && py < r[1] + r[3])
                return i;
        }
        return -1;
    }

    private boolean hasButton(int id) {
        for (int b : buttonIds) {
            if (b == id)
                return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- input from the panel

    void onActionDown(int px, int py) {
        pressed = buttonAt(px, py);
    }

    /** Finger up: a press that ends on the same button presses it. */
    void onActionUp(int px, int py) {
        int b = buttonAt(px, py);
        // Only a press that went down and came up on the same button counts; a finger that slides
        // off cancels it.
        if (b >= 0 && b == pressed)
            pressButton(buttonIds[b], closeOnPress);
        pressed = -1;
    }

    /** Back key: Cancel if the box has it, else OK; a box without buttons stays. */
    void onBackKey() {
        if (buttonIds.length > 0)
            pressButton(hasButton(MSG_BUTTON_CANCEL) ? MSG_BUTTON_CANCEL : MSG_BUTTON_OK, true);
    }

    private void pressButton(int id, boolean close) {
        if (close)
            CommonComponent.getUIPanel().removeMessageDialog(this);
        // A box with only custom buttons has no OK, so the back key closes it without calling the
        // handler.
        if (handler != null && hasButton(id))
            handler.buttonPressed(id);
    }

    // ---------------------------------------------------------------- painting

    void paint(Graphics g) {
        Font font = Utilities.font;
        int pad = Widget.toScreen(PAD);
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        g.setColor(BOX_COLOR);
        g.fillRoundRect(x, y, width, height, 12, 12);
        g.setColor(FRAME_COLOR);
        g.drawRoundRect(x, y, width - 1, height - 1, 12, 12);
        g.setFont(font);

        int ty = y + pad;
        if (title.length() > 0) {
            g.setColor(TITLE_COLOR);
            g.drawString(title, x + width / 2, ty, Graphics.TOP | Graphics.HCENTER);
        }
        ty += titleHeight(font, pad);
        // The text is centred by its widest line, so all lines share one left edge.
        textDraw.draw(g, x + (width - textDraw.getMaxWidth()) / 2, ty, textColor);

        for (int i = 0; i < buttonIds.length; i++) {
            int[] r = buttonRect(i);
            g.setColor(i == pressed ? BUTTON_PRESSED_COLOR : BUTTON_COLOR);
            g.fillRoundRect(r[0], r[1], r[2], r[3], 10, 10);
            g.setColor(FRAME_COLOR);
            g.drawRoundRect(r[0], r[1], r[2] - 1, r[3] - 1, 10, 10);
            g.setColor(0xFFFFFF);
            g.drawString(label(i), r[0] + r[2] / 2, r[1] + r[3] / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    private String label(int i) {
        if (buttonLabels[i] != null)
            return buttonLabels[i];
        // Every button other than Cancel defaults to the OK text.
        return Utilities.getLocalizeString(buttonIds[i] == MSG_BUTTON_CANCEL ? android.R.string.cancel
                : android.R.string.ok);
    }
}
