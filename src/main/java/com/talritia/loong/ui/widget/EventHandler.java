package com.talritia.loong.ui.widget;

/**
 * Widget event callback.
 */
public interface EventHandler {
    /**
     * @return true when the event is consumed (no later handler and no parent sees it)
     */
    boolean handleEvent(Event e);
}
