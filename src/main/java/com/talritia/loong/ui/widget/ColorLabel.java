/*
 * Draws its title as wrapped three-dimensional text through a StringDraw, placed by the anchor
 * style flags. The StringDraw is built lazily during paint. computeSize and setTitle discard it so
 * that the next paint rewraps at the current width and text, and the lock object serialises all of
 * these accesses.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

public class ColorLabel extends Widget {

    private StringDraw sd;
    /**
     * This empty array serves only as the monitor that guards sd.
     */
    private byte[] lock = new byte[0];
    private int countWidth;
    private int countHeight;

    public ColorLabel(String text) {
        title = text;
        setStyle(STYLE_TITLE);
        this.bgColor = 0;
        this.ftColor = 0xffffff;
    }

    public void paintWidget(Graphics g) {

        g.setFont(font);
        g.setColor(ftColor);

        int x = getX() + 2, y = getY();
        try {
            synchronized (lock) {
                if (sd == null)
                    sd = new StringDraw(title, getWidth() - 10, -1, font);

                // For a widget 100 wide and text 60 wide, right anchoring gives getX()+35 and
                // centring gives getX()+16, because (100-60-8)/2 is 16. Otherwise x stays at
                // getX()+2.
                int width = sd.getMaxWidth();
                if (testStyleFlag(STYLE_ANCHOR_RIGHT))
                    x = getX() + getWidth() - width - 5;
                else if (testStyleFlag(STYLE_HCENTER))
                    x = getX() + (getWidth() - width - 8) / 2;

                // Bottom anchoring puts the bottom of the text on the widget's bottom. With no
                // vertical anchor flag, the text is centred vertically.
                if (testStyleFlag(STYLE_ANCHOR_BOTTOM))
                    y += (getHeight() - sd.getStringHeight(font));
                else if (testStyleFlag(STYLE_ANCHOR_TOP))
                    y = getY() + 2;
                else
                    y += (getHeight() - sd.getStringHeight(font)) / 2;

                sd.draw3D(g, x, y, ftColor, bgColor, Tool.DRAW3D_STRING_BEST);
            }
        } catch (Exception e) {
            // Any failure while wrapping or drawing is only printed, so the caller's paint
            // continues without the label.
            e.printStackTrace();
        }
    }

    public void paintBorder(Graphics g) {
        g.setColor(0x97633C);
        g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
        // setColor ignores the top byte, so the outline is drawn black over the filled body.
        g.setColor(0xff000000);
        g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
    }

    public void computeSize() {

        super.computeSize();

        if (sd != null) {
            synchronized (lock) {
                sd = null;
            }
        }
    }

    /**
     * 设置标签的标题。
     *
     * @param title 新标题
     */
    public void setTitle(String title) {

        super.setTitle(title);

        synchronized (lock) {
            if (sd != null)
                sd = null;
        }
    }
}
