package com.talritia.loong.ui.widget;

import com.galvoria.loong.World;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * Widget holding child widgets, painted after it and placed relative to it. The root composite of
 * a form belongs to a UIContainer and is placed relative to the container's bound.
 */
public class Composite extends Widget {

    /** Widget type codes of form files, in the order of {@link #createWidget}. */
    private static final int TYPE_WIDGET = 0, TYPE_COMPOSITE = 1, TYPE_BUTTON = 2, TYPE_LABEL = 3,
            TYPE_COLOR_LABEL = 4, TYPE_GRID = 5, TYPE_LIST = 6, TYPE_PROGRESS = 7,
            TYPE_PROGRESS_RECHARGE = 8, TYPE_TEXT = 9, TYPE_CHECK_BOX = 10, TYPE_GAME_ITEM = 11,
            TYPE_GRID_ITEM = 12, TYPE_DEITY_BEAST = 13, TYPE_FATE = 14, TYPE_DRAGON_BALL = 15;

    /**
     * Copy-on-write lists iterate over a snapshot, so a handler may add or remove children during
     * paint, tick or find.
     */
    private final List<Widget> children = new CopyOnWriteArrayList<Widget>();
    private int sizeMode;
    private UIContainer container;

    public Composite() {
        setStyle(STYLE_NORMAL);
    }

    public void addChild(Widget child) {
        // Parent is set before computeSize so that a relative-size composite child takes this
        // composite's size.
        child.parent = this;
        children.add(child);
        child.computeSize();
    }

    /** Adds a child at a bound relative to this composite. */
    public void addChild(Widget child, Rectangle bound) {
        addChild(child);
        child.setBound(bound);
    }

    /**
     * The parent is cleared only when the child was here, so removing some other widget leaves its
     * parent alone.
     */
    public void removeChild(Widget child) {
        if (children.remove(child))
            child.parent = null;
    }

    /**
     * The live list, not a copy; callers that remove while walking take a toArray snapshot first.
     */
    List<Widget> children() {
        return children;
    }

    /** SIZEMODE_RELATIVE: take the parent's (or the container's) size. */
    public void setSizeMode(int mode) {
        // Recomputes at once, and the children with it.
        sizeMode = mode;
        computeSize();
    }

    /** Makes this the root composite of the container. */
    public void setUiContainer(UIContainer container) {
        // Used only while this composite has no parent: origin and relative size consult the
        // container only for a root.
        this.container = container;
        computeSize();
    }

    public Composite getRootComposite() {
        Composite c = this;
        while (c.parent != null)
            c = c.parent;
        return c;
    }

    /** The UIContainer whose form holds this composite, or null. */
    public UIContainer getUiContainer() {
        // Null when the root has no container, such as a subtree not yet attached.
        return getRootComposite().container;
    }

    /** Sets the clip of g to r (screen pixels) within this composite. */
    public void clip(Graphics g, Rectangle r) {
        // Intersection of r with this composite's screen bound, clamped to 0 when they miss: r x
        // 50 width 100 and composite x 100 width 30 give left 100, width 30.
        int left = Math.max(r.x, getX());
        int top = Math.max(r.y, getY());
        int right = Math.min(r.x + r.width, getX() + width);
        int bottom = Math.min(r.y + r.height, getY() + height);
        g.setClip(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    /** Sets the clip a child paints in: the whole screen. */
    void clipChild(Graphics g) {
        // Children are not cut to this composite; each starts with the full view.
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
    }

    @Override
    public void computeSize() {
        // In relative mode the bound's own size is ignored; with neither parent nor container the
        // previous size stays.
        if (sizeMode == SIZEMODE_RELATIVE) {
            if (parent != null) {
                width = parent.getWidth();
                height = parent.getHeight();
            } else if (container != null) {
                width = container.getWidth();
                height = container.getHeight();
            }
        } else {
            super.computeSize();
        }
        // Children recompute so that relative composites among them take the new size.
        for (Widget w : children)
            w.computeSize();
    }

    @Override
    int originX() {
        // A root with a container sits at the container's position; any other composite at its
        // parent's, or 0.
        return parent == null && container != null ? container.getX() : super.originX();
    }

    @Override
    int originY() {
        return parent == null && container != null ? container.getY() : super.originY();
    }

    /** Paints the children; subclasses that draw more call this last. */
    @Override
    public void paintWidget(Graphics g) {
        // Children paint in the order added, so later ones are drawn over earlier ones; widgetAt
        // tests them in reverse to match.
        for (Widget w : children)
            w.paint(g);
    }

    /** The topmost child (last added first) that takes the touch, else this composite. */
    @Override
    public Widget widgetAt(int x, int y) {
        // A hidden or disabled composite hides all its children from touches.
        if (!isEnabled() || testStyleFlag(STYLE_INVISIBLE))
            return null;
        Widget[] list = children.toArray(new Widget[0]);
        for (int i = list.length - 1; i >= 0; i--) {
            Widget hit = list[i].widgetAt(x, y);
            if (hit != null)
                return hit;
        }
        // No child hit: this composite takes the touch itself unless STYLE_IGNORE_EVENT is set;
        // that flag does not stop its children.
        return super.widgetAt(x, y);
    }

    @Override
    public void tick() {
        super.tick();
        for (Widget w : children)
            w.tick();
    }

    @Override
    public Widget find(String name) {
        // Depth-first, this composite first; with duplicate ids the first in child order wins.
        if (id.equals(name))
            return this;
        for (Widget w : children) {
            Widget found = w.find(name);
            if (found != null)
                return found;
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        for (Widget w : children)
            w.release();
    }

    /** Reads the composite's own properties, then short child count and per child byte type and data. */
    @Override
    public void load(DataInputStream dis) {
        load0(dis);
        try {
            // The count is a signed short; a negative value reads as no children.
            int count = dis.readShort();
            for (int i = 0; i < count; i++) {
                // An unknown type code throws IllegalArgumentException and stops the whole load.
                Widget child = createWidget(dis.readByte());
                // The child reads its own data, and its children, before addChild recomputes its
                // size against this composite.
                child.load(dis);
                addChild(child);
            }
        } catch (IOException e) {
            // Read failures surface unchecked, as load declares no IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The codes are fixed by the form files; renumbering breaks files already written.
     */
    private static Widget createWidget(int type) {
        switch (type) {
            case TYPE_WIDGET:
                return new Widget();
            case TYPE_COMPOSITE:
                return new Composite();
            case TYPE_BUTTON:
                // The empty id and title are overwritten by load0.
                return new Button("", "");
            case TYPE_LABEL:
                return new Label("");
            case TYPE_COLOR_LABEL:
                return new ColorLabel("");
            case TYPE_GRID:
                return new GridPanel();
            case TYPE_LIST:
                return new ListPanel();
            case TYPE_PROGRESS:
                return new ProgressBar();
            case TYPE_PROGRESS_RECHARGE:
                return new ProgressRecharge();
            case TYPE_TEXT:
                return new TextPanel();
            case TYPE_CHECK_BOX:
                return new CheckBox("");
            case TYPE_GAME_ITEM:
                return new GameItemPanel("");
            case TYPE_GRID_ITEM:
                return new GridPanelItems("");
            case TYPE_DEITY_BEAST:
                return new DeityBeastDetail();
            case TYPE_FATE:
                return new FateProDetail();
            case TYPE_DRAGON_BALL:
                return new DragonBallPanel();
            default:
                throw new IllegalArgumentException("unknown widget type " + type);
        }
    }
}
