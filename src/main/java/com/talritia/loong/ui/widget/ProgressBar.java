package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Progress bar: a bgColor bar filled in ftColor to the percentage.
 */
public class ProgressBar extends Widget {

    /** 0..100 */
    int progress;

    public ProgressBar() {
        bgColor = 0x202020;
        ftColor = 0x3CC850;
    }

    /** Percentage; values past 0..100 show as empty or full. */
    public void setProgress(int percent) {
        // Clamped when set, so the fill never passes the bar.
        progress = Math.max(0, Math.min(100, percent));
    }

    public void paintWidget(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        g.setColor(ftColor);
        // A 1 px frame stays; width 102 at 50 percent fills 50 px.
        g.fillRect(getX() + 1, getY() + 1, (getWidth() - 2) * progress / 100, getHeight() - 2);
    }
}
