package com.talritia.loong.ui.widget;

/**
 * A widget event: its code and details. The codes are the ones the handlers test.
 */
public class Event {
    /** Tap (press and release on the widget). */
    public static final int CLICK = 3;
    /** A grid cell or list row was selected; param.eventX is its index. */
    public static final int SELECT = 8;
    /** The already selected grid cell was tapped again. */
    public static final int RESELECT = 9;
    /** Sent every frame. */
    public static final int TICK = 12;
    /** Sent after the widget is painted; param.eventParam is the Graphics. */
    public static final int PAINT = 13;
    /** Finger down on the widget. */
    public static final int DOWN = 32768;
    /** Finger up after a DOWN on the widget. */
    public static final int UP = 32769;

    /**
     * One of the codes above.
     */
    public int event;
    /**
     * The same param goes to every handler the event reaches, parents included, so a change is
     * seen by later handlers.
     */
    public EventParam param;
}
