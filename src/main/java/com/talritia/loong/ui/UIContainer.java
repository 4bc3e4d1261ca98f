package com.talritia.loong.ui;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * A form: a named root Composite shown by UIPanel.pushUI. Its bound (layout units, see
 * Widget.toScreen) is the whole screen until setBound. A container that is not transparent hides
 * the screen below it and takes every touch; a transparent one takes the touches inside its bound.
 */
public class UIContainer {

    private static final int PANEL_COLOR = 0x2B1B0E;
    private static final int FRAME_COLOR = 0xC8A060;

    private final String name;
    private Composite root;
    private Rectangle bound;
    private int style = Widget.STYLE_NORMAL;
    private boolean transparent;
    private boolean backKeyCloses = true;

    /**
     * @param name   looked up by UIPanel.findUIContainer
     * @param root   the widgets
     * @param source the form file it came from ("" when built in code); not used
     */
    public UIContainer(String name, Composite root, String source) {
        this.name = name;
        this.root = root;
        root.setUiContainer(this);
    }

    /** An empty container without a name; setContainer gives it its widgets. */
    public UIContainer() {
        // root is null until setContainer is called.
        name = "";
    }

    /** Makes the composite the container's root widget. */
    public void setContainer(Composite root) {
        this.root = root;
        root.setUiContainer(this);
    }

    /** The root widget. */
    public Composite getContainer() {
        return root;
    }

    /** Removes the form from the UI panel. */
    public void close() {
        CommonComponent.getUIPanel().removeUI(this);
    }

    /** The widget with this id in the form, or null. */
    public Widget findWidget(String id) {
        return root.find(id);
    }

    public void setBound(Rectangle bound) {
        // Copied, so later changes to the caller's rectangle do not move the form.
        this.bound = new Rectangle(bound.x, bound.y, bound.width, bound.height);
        if (root != null)
            root.computeSize();
    }

    /** STYLE_BACKGROUND fills the bound with a panel colour, STYLE_BORDER frames it. */
    public void setStyle(int style) {
        this.style = style;
    }

    /** With false the back key leaves the container open (a screen's own buttons). */
    public void setBackKeyCloses(boolean closes) {
        backKeyCloses = closes;
    }

    /** Lets the screen below show through. */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /** Screen x of the bound. */
    public int getX() {
        // Without a bound the form covers the whole screen from (0, 0).
        return bound == null ? 0 : Widget.toScreen(bound.x);
    }

    public int getY() {
        return bound == null ? 0 : Widget.toScreen(bound.y);
    }

    public int getWidth() {
        return bound == null ? World.viewWidth : Widget.toScreen(bound.width);
    }

    public int getHeight() {
        return bound == null ? World.viewHeight : Widget.toScreen(bound.height);
    }

    String getName() {
        return name;
    }

    boolean backKeyCloses() {
        return backKeyCloses;
    }

    boolean isTransparent() {
        return transparent;
    }

    boolean contains(int x, int y) {
        // Half-open: the right and bottom edges are outside.
        return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
    }

    /** The widget that takes a touch at (x, y); the root composite takes touches on no child. */
    Widget widgetAt(int x, int y) {
        Widget w = root.widgetAt(x, y);
        // Falls back to the root, so a touch inside the form always reaches a widget.
        return w != null ? w : root;
    }

    void tick() {
        root.tick();
    }

    void release() {
        root.release();
    }

    void paint(Graphics g) {
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        // Blacks out the whole screen so nothing below shows; for this reason UIPanel.paint skips
        // the forms under the topmost opaque one.
        if (!transparent) {
            g.setColor(0);
            g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        }
        // The style bits combine: a background and a border can both be set, and the border is
        // drawn over the fill.
        if ((style & Widget.STYLE_BACKGROUND) != 0) {
            g.setColor(PANEL_COLOR);
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
        if ((style & Widget.STYLE_BORDER) != 0) {
            g.setColor(FRAME_COLOR);
            // width - 1 and height - 1 keep the outline inside the bound.
            g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 8, 8);
        }
        root.paint(g);
    }
}
