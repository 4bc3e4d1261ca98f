package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Details of an event. For touches eventX/eventY is the touch point in screen pixels; for a grid
 * or list selection eventX is the cell index (list rows count from 1) and pointX/pointY the
 * screen position of the cell; for other widget events pointX/pointY is the widget's position.
 */
public class EventParam {
    /** The Graphics of a paint event (13). */
    public Graphics eventParam;
    /**
     * Touch x, or the selected cell index: grid cells from 0, list rows from 1.
     */
    public int eventX;
    public int eventY;
    /**
     * Screen position of the widget or cell the event concerns.
     */
    public int pointX;
    public int pointY;
}
