/*
 * Draws a check box from two images and stores its checked state only as the STYLE_CHECKED style
 * flag, which the click handler toggles and isSelected reads. Each constructor loads the images,
 * and setBound sizes the widget from them.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckBox extends Widget {

    private Image checkbox_border;
    private Image checkbox_check;


    private void initImage() {
        checkbox_border = ImageManager.getImage("kuang");
        checkbox_check = ImageManager.getImage("duigou");

    }

    public CheckBox(String id, boolean checked) {
        super(id, "", Widget.STYLE_NONE);

        if (checked)
            addStyleFlag(Widget.STYLE_CHECKED);

        addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                boolean handled = false;

                // A click flips STYLE_CHECKED and reports the event handled; other events pass
                // through.
                if (e.event == Event.CLICK) {
                    if (isSelected())
                        removeStyleFlag(Widget.STYLE_CHECKED);
                    else
                        addStyleFlag(Widget.STYLE_CHECKED);
                    handled = true;
                }

                return handled;
            }
        });
        initImage();
    }

    public CheckBox(String id) {
        this(id, false);
        initImage();
    }

    public CheckBox(String id, boolean checked, boolean isNewImg) {
        // The delegated constructor has already loaded the default pair, so this branch replaces
        // both images, and setBound then measures the replacements.
        this(id, checked);
        // isNewImg uses the gem-seek images in place of the default pair.
        if (isNewImg) {
            checkbox_border = ImageManager.getImage("gem_seek_checkbox");
            checkbox_check = ImageManager.getImage("gem_seek_confirm");
        }
    }

    /**
     * Both images are centred on the widget's centre, so they stay aligned at any bound size. The
     * check is drawn over the border only while selected.
     */
    public void paintWidget(Graphics g) {
        g.drawImage(checkbox_border, getX() + getWidth() / 2, getY() + getHeight() / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        if (isSelected())
            g.drawImage(checkbox_check, getX() + getWidth() / 2, getY() + getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);

    }

    public boolean isSelected() {
        return testStyleFlag(Widget.STYLE_CHECKED);
    }

    /**
     * Overwrites the width and height of the caller's rectangle and ignores the size it asked for.
     * For example, a check image 20 wide and a border 24 tall give a 40 by 48 bound.
     */
    public void setBound(Rectangle bound) {

        bound.width = checkbox_check.getWidth() * 2;
        bound.height = checkbox_border.getHeight() * 2;
        super.setBound(bound);
    }
}
