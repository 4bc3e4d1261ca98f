package com.talritia.loong.ui.widget;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base UI widget: id, bound, style flags, colours, title, background image and event handlers.
 * <p>
 * A bound is relative to the parent composite (a root composite: to its UIContainer), in layout
 * units of an 800x480 screen that {@link #toScreen} scales to the real one, or in screen pixels
 * after setScaled(true). getX()/getY()/getWidth()/getHeight() are absolute screen pixels.
 * Paint order: background (STYLE_BACKGROUND), border (STYLE_BORDER), background image, widget
 * (a Composite then paints its children), then event 13 to the handlers. Each widget paints within
 * the clip its parent gives its children (the whole screen, or a grid's visible area).
 */
public class Widget {
    /**
     * No flags: only paintWidget and the background image draw.
     */
    public static final int STYLE_NONE = 0;
    /** Fills the bound with bgColor (paintBackground). */
    public static final int STYLE_BACKGROUND = 0x0001;
    /** Draws paintBorder. */
    public static final int STYLE_BORDER = 0x0002;
    /** Label look: the title over the box that Label and ColorLabel draw as their border. */
    public static final int STYLE_TITLE = STYLE_BORDER;
    /**
     * The style a Composite starts with.
     */
    public static final int STYLE_NORMAL = STYLE_BACKGROUND | STYLE_BORDER;
    /** Outlined title text. */
    public static final int STYLE_3DTITLE = 0x0004;
    public static final int STYLE_HCENTER = 0x0008;
    public static final int STYLE_ANCHOR_RIGHT = 0x0010;
    public static final int STYLE_ANCHOR_TOP = 0x0020;
    public static final int STYLE_ANCHOR_BOTTOM = 0x0040;
    public static final int STYLE_CHECKED = 0x0080;
    /** Touches pass through the widget. */
    public static final int STYLE_IGNORE_EVENT = 0x0100;
    /** Not painted and not touched (setVisible(false)). */
    public static final int STYLE_INVISIBLE = 0x0200;
    /** Marks a grid cell as a place items can be dropped on; nothing reads it yet. */
    public static final int STYLE_DROP_TARGET = 0x0400;
    /** Greyed: drawn dimmed (a button that cannot be used now). */
    public static final int STYLE_GRAY = 0x1000;
    /** Set in form files: a tap on the widget closes its form (close buttons of forms without code). */
    private static final int STYLE_CLOSE = 0x0800;

    /** Size mode of a Composite that takes its parent's size (its bound gives only the offset). */
    public static final int SIZEMODE_RELATIVE = 1;

    private static final int BORDER_COLOR = 0xC8A060;
    /** Opacity of a greyed widget. */
    private static final int GRAY_ALPHA = 110;

    /**
     * paintWidget also skips a null title.
     */
    public String title = "";
    public Font font = Utilities.font;
    public int bgColor = 0x2B1B0E;
    public int ftColor = 0xFFFFFF;
    /** A background image or image sequence is set (Label then draws no text). */
    public boolean hasBackgroudImage;
    /** Icon frames drawn by subclasses (grid cells). */
    public ImageSet backgroudImageSet;
    /**
     * Set by addChild, cleared by removeChild; null for a root.
     */
    public Composite parent;

    /**
     * find calls equals on it, so it must not be null.
     */
    String id = "";
    /** Bound as given: layout units, or screen pixels when scaled. */
    int boundX, boundY, boundWidth, boundHeight;
    /**
     * False: the bound is in layout units.
     */
    private boolean scaled;
    /** Size in screen pixels, kept by computeSize. */
    int width, height;

    private int style;
    private boolean enabled = true;
    /** Pressed (between DOWN and UP), or the selected cell of a grid. */
    private boolean selected;

    private Image backgroundImage;
    private ImageSequences backgroundSequence;

    /**
     * A handler that adds handlers during an event does not see them called in that same event.
     */
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public Widget() {
    }

    public Widget(String id) {
        this(id, "", STYLE_NONE);
    }

    public Widget(String id, String title, int style) {
        this.id = id;
        this.title = title;
        this.style = style;
    }

    /** Layout units (800x480 screen) to screen pixels. */
    public static int toScreen(int v) {
        return ResolutionHelper.sharedResolutionHelper().toScaledPixel(v);
    }

    // ---------------------------------------------------------------- bound

    public void setBound(Rectangle r) {
        boundX = r.x;
        boundY = r.y;
        boundWidth = r.width;
        boundHeight = r.height;
        // Only the size is cached; x and y are converted at each getX/getY.
        computeSize();
    }

    /** With true the bound is in screen pixels (the caller scaled it), else in layout units. */
    public void setScaled(boolean scaled) {
        // The position reads the flag again at each getX/getY.
        this.scaled = scaled;
        computeSize();
    }

    /** Recomputes the screen size after the bound, the scaling or the parent changed. */
    public void computeSize() {
        width = toPixels(boundWidth);
        height = toPixels(boundHeight);
    }

    int toPixels(int v) {
        return scaled ? v : toScreen(v);
    }

    /** Screen x of the parent's origin. */
    int originX() {
        // Recomputed up the parent chain at every call, so moving a parent moves all its children.
        return parent != null ? parent.getX() : 0;
    }

    int originY() {
        return parent != null ? parent.getY() : 0;
    }

    public int getX() {
        // Parent at 100 px and boundX 40 where toScreen(40) is 80 give 180.
        return originX() + toPixels(boundX);
    }

    public int getY() {
        return originY() + toPixels(boundY);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    boolean contains(int x, int y) {
        int left = getX(), top = getY();
        // Right and bottom edges are exclusive.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    // ---------------------------------------------------------------- style and state

    /** Replaces all style flags. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void addStyleFlag(int flag) {
        style |= flag;
    }

    public void removeStyleFlag(int flag) {
        style &= ~flag;
    }

    public boolean testStyleFlag(int flag) {
        // True only when every bit of flag is set; STYLE_NONE always tests true.
        return (style & flag) == flag;
    }

    public void setVisible(boolean visible) {
        if (visible)
            removeStyleFlag(STYLE_INVISIBLE);
        else
            addStyleFlag(STYLE_INVISIBLE);
    }

    /** A disabled widget gets no touches. */
    public void setEnabled(boolean enabled) {
        // Paint ignores it; a disabled widget is still drawn.
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** True while the finger is down on the widget, or when it is the selected cell of a grid. */
    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFtColor(int color) {
        ftColor = color;
    }

    public Font getFont() {
        return font;
    }

    /** Background image by asset name; "" clears it. */
    public void setbackgroudImage(String name) {
        // Loads by asset name at once; an empty name clears the image.
        setbackgroudImage(name.length() == 0 ? null : Image.createImage(LoongActivity.instance, name));
    }

    /** Background image drawn centred in the bound; null clears it. It wins over a sequence. */
    public void setbackgroudImage(Image image) {
        backgroundImage = image;
        // Computed from both, so clearing one keeps the flag while the other remains.
        hasBackgroudImage = backgroundImage != null || backgroundSequence != null;
    }

    /** Animated background, shown while no background image is set. */
    public void setbackgroudImageSequences(ImageSequences sequence) {
        backgroundSequence = sequence;
        hasBackgroudImage = backgroundImage != null || backgroundSequence != null;
    }

    /** Drops the background images when the widget's container is closed. */
    public void release() {
        // Only the images; handlers, title and style stay.
        backgroundImage = null;
        backgroundSequence = null;
        hasBackgroudImage = false;
    }

    // ---------------------------------------------------------------- events

    /** Adds an event callback; handlers are asked in order until one consumes the event. */
    public void addEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    /** Sends the event to this widget's handlers; true when one consumed it. */
    boolean fireEvent(int event, EventParam param) {
        // No event object is built when no one listens.
        if (handlers.isEmpty())
            return false;
        Event e = new Event();
        e.event = event;
        e.param = param;
        for (EventHandler h : handlers) {
            if (h.handleEvent(e))
                return true;
        }
        return false;
    }

    /**
     * Delivers a touch event from the UI panel: DOWN and UP mark the widget pressed, a CLICK first
     * goes to handleTap; then the handlers of this widget and of its parents get it, until one
     * consumes it. A CLICK that no handler consumed closes the form when the widget is its close
     * button (STYLE_CLOSE, set in form files).
     *
     * @param touch the touch, eventX/eventY in screen pixels
     */
    public boolean dispatchEvent(int event, EventParam touch) {
        // Pressed state changes before any handler runs, so handlers see it.
        if (event == Event.DOWN)
            selected = true;
        else if (event == Event.UP)
            selected = false;
        // A new param carrying this widget's position, shared by the parents' handlers too; the
        // caller's touch is not changed.
        EventParam p = new EventParam();
        p.eventX = touch.eventX;
        p.eventY = touch.eventY;
        p.pointX = getX();
        p.pointY = getY();
        // handleTap consumes the click before any handler sees it; grid and list then send their
        // own selection event.
        if (event == Event.CLICK && handleTap(p))
            return true;
        // Bubbles up with the same event and param; the root's handlers are asked last.
        for (Widget w = this; w != null; w = w.parent) {
            if (w.fireEvent(event, p))
                return true;
        }
        // Found through the parent, so a root with STYLE_CLOSE closes nothing.
        UIContainer form = parent != null ? parent.getUiContainer() : null;
        if (event != Event.CLICK || !testStyleFlag(STYLE_CLOSE) || form == null)
            return false;
        form.close();
        return true;
    }

    /** A tap at (p.eventX, p.eventY) that the widget handles itself (grid cells, list rows). */
    protected boolean handleTap(EventParam p) {
        return false;
    }

    /**
     * The finger dragged over the widget by (dx, dy) screen pixels since the last call; widgets
     * that scroll (grids) move their content, others ignore it.
     */
    public void scrollBy(int dx, int dy) {
    }

    /** The widget that takes a touch at (x, y): this one if it contains the point and takes touches. */
    public Widget widgetAt(int x, int y) {
        // Composite overrides this, so STYLE_IGNORE_EVENT on a composite still lets its children
        // take touches.
        if (!enabled || testStyleFlag(STYLE_INVISIBLE) || testStyleFlag(STYLE_IGNORE_EVENT))
            return null;
        return contains(x, y) ? this : null;
    }

    /** Sends the frame event (12) to the handlers. */
    public void tick() {
        // No param is allocated when no one listens.
        if (!handlers.isEmpty())
            fireEvent(Event.TICK, new EventParam());
    }

    /** This widget or a descendant with the given id, or null. */
    public Widget find(String name) {
        // A leaf matches only its own id.
        return id.equals(name) ? this : null;
    }

    // ---------------------------------------------------------------- form loading

    /** Reads the widget from a form file (its own properties; see load0). */
    public void load(DataInputStream dis) {
        load0(dis);
    }

    /**
     * Reads this widget's own properties: UTF id, short x, y, width, height (layout units), int
     * style, int bgColor, int ftColor, UTF title, UTF background image name ("" = none).
     */
    protected void load0(DataInputStream dis) {
        // The read order is the file format; reordering breaks existing form files.
        String image;
        try {
            id = dis.readUTF();
            // Signed shorts; the scaled flag is left as it is, so a loaded widget stays in layout
            // units unless scaled earlier.
            boundX = dis.readShort();
            boundY = dis.readShort();
            boundWidth = dis.readShort();
            boundHeight = dis.readShort();
            // Replaces all flags, STYLE_CLOSE included.
            style = dis.readInt();
            bgColor = dis.readInt();
            ftColor = dis.readInt();
            title = dis.readUTF();
            image = dis.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // An empty name leaves any image set before.
        if (image.length() > 0)
            setbackgroudImage(image);
        // A Composite's children are read after this, and addChild sizes each one.
        computeSize();
    }

    // ---------------------------------------------------------------- painting

    public void paint(Graphics g) {
        // A hidden widget also skips its children and the paint event.
        if (testStyleFlag(STYLE_INVISIBLE))
            return;
        // a widget may leave a clip behind (parent.clip); each one starts with what its parent allows
        if (parent != null)
            parent.clipChild(g);
        else
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
        // The alpha covers background, border, image and content, and is reset to 255 before the
        // paint event.
        if (testStyleFlag(STYLE_GRAY))
            g.setAlphaValue(GRAY_ALPHA);
        if (testStyleFlag(STYLE_BACKGROUND))
            paintBackground(g);
        if (testStyleFlag(STYLE_BORDER))
            paintBorder(g);
        Image image = backgroundImage;
        ImageSequences sequence = backgroundSequence;
        // A set image wins; a sequence's frame is taken at each paint.
        if (image == null && sequence != null)
            image = sequence.getCurrentImage();
        if (image != null)
            g.drawImage(image, getX() + width / 2, getY() + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        // A Composite paints its children here, still under this widget's alpha.
        paintWidget(g);
        if (testStyleFlag(STYLE_GRAY))
            g.setAlphaValue(255);
        if (!handlers.isEmpty()) {
            EventParam p = new EventParam();
            p.eventParam = g;
            p.pointX = getX();
            p.pointY = getY();
            // Handlers draw over the finished widget at full opacity.
            fireEvent(Event.PAINT, p);
        }
    }

    /** Fills the bound with bgColor. */
    public void paintBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(getX(), getY(), width, height);
    }

    public void paintBorder(Graphics g) {
        g.setColor(BORDER_COLOR);
        // Width and height less 1 keep the right and bottom lines inside the bound.
        g.drawRoundRect(getX(), getY(), width - 1, height - 1, 6, 6);
    }

    /**
     * Draws the title (unless a background image is set): left, centred (STYLE_HCENTER) or right
     * (STYLE_ANCHOR_RIGHT); vertically centred unless anchored top or bottom.
     */
    public void paintWidget(Graphics g) {
        // A background image suppresses the title.
        if (hasBackgroudImage || title == null || title.length() == 0)
            return;
        g.setFont(font);
        int x = getX() + 4;
        int anchor = Graphics.TOP;
        if (testStyleFlag(STYLE_HCENTER)) {
            x = getX() + width / 2;
            anchor |= Graphics.HCENTER;
        } else if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
            x = getX() + width - 4;
            anchor |= Graphics.RIGHT;
        } else {
            anchor |= Graphics.LEFT;
        }
        // Height 40 with a 20 px font puts the text 10 px below the top.
        int y = getY() + (height - font.getHeight()) / 2;
        if (testStyleFlag(STYLE_ANCHOR_TOP))
            y = getY() + 2;
        else if (testStyleFlag(STYLE_ANCHOR_BOTTOM))
            y = getY() + height - font.getHeight() - 2;
        if (testStyleFlag(STYLE_3DTITLE)) {
            Tool.draw3DString(g, title, x, y, ftColor, bgColor, anchor);
        } else {
            g.setColor(ftColor);
            g.drawString(title, x, y, anchor);
        }
    }
}
