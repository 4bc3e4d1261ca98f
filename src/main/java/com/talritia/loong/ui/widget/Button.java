package com.talritia.loong.ui.widget;

/**
 * Push button: its title, or its background image when one is set (callers swap the normal and
 * the pressed "_p" image on events 32768 and 32769 and act on 3).
 */
public class Button extends Widget {

    /**
     * Style none: no background or border, only the title or a background image.
     */
    public Button(String id, String title) {
        super(id, title, STYLE_NONE);
    }
}
