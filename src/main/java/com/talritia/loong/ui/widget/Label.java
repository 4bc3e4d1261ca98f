/*
 * Draws a title label whose position follows its style flags, over a brown rounded box with a
 * black outline that paintBorder supplies.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

public class Label extends Widget {

    private int countWidth;
    private int countHeight;

    public Label(String text) {
        super();
        title = text;
        setStyle(STYLE_TITLE);
        bgColor = 0x97633C;
        ftColor = 0xffffff;
    }

    public void paintWidget(Graphics g) {
        // Text is drawn only when no background image is set.
        if (!hasBackgroudImage) {

            g.setFont(font);
            g.setColor(ftColor);

            // By default the text sits 5 px from the left, anchored to the bottom edge.
            int drawX = getX() + 5;
            int drawY = getY() + getHeight();
            int anchor = Graphics.BOTTOM | Graphics.LEFT;

            if (testStyleFlag(STYLE_HCENTER)) {
                // Centring halves the spare width, e.g. a width of 100 and text of 40 give an
                // offset of 30.
                drawX = getX() + ((getWidth() - getFont().stringWidth(title)) >> 1);
            } else if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
                drawX = getX() + getWidth() - getFont().stringWidth(title) - 5;
            }

            if (testStyleFlag(STYLE_HCENTER)) {
                // STYLE_HCENTER also centres vertically; drawY is then the text top, so the anchor
                // changes to TOP.
                drawY = getY() + ((getHeight() - getFont().getHeight()) >> 1);
                anchor = Graphics.TOP | Graphics.LEFT;
            }

            if (testStyleFlag(STYLE_3DTITLE)) {
                Tool.draw3DString(g, title, drawX, drawY, ftColor,
                        bgColor, anchor);
            } else
                g.drawString(title, drawX, drawY, anchor);
        }
    }

    public void paintBorder(Graphics g) {
        g.setColor(0x97633C);
        // The width and height minus 1 keep the outline inside the widget's bounds.
        g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
        g.setColor(0xff000000);
        g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
    }

}
