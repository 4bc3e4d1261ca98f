package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Progress bar of the recharge screen: a rounded gold bar in a framed dark groove.
 */
public class ProgressRecharge extends ProgressBar {

    public ProgressRecharge() {
        bgColor = 0x3A2410;
        ftColor = 0xF0B400;
    }

    public void paintWidget(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(bgColor);
        // Corner arcs as large as the height give round ends.
        g.fillRoundRect(x, y, w, h, h, h);
        // Width 104 at 25 percent fills 25 px.
        int fill = (w - 4) * progress / 100;
        // Nothing is filled at 0 percent.
        if (fill > 0) {
            g.setColor(ftColor);
            g.fillRoundRect(x + 2, y + 2, fill, h - 4, h - 4, h - 4);
        }
        g.setColor(0xC8A060);
        // The frame is drawn last, over the fill's edge.
        g.drawRoundRect(x, y, w - 1, h - 1, h, h);
    }
}
