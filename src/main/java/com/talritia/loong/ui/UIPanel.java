package com.talritia.loong.ui;

import android.util.Log;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * The UI panel: a stack of forms (UIContainer) with the message boxes above them, and the
 * switches of the four HUD parts. World calls {@link #cycle()} every frame, {@link #paint} after
 * the game function, and gives it touches and the back key before the game function; each input
 * method returns true when the panel took the input.
 * <p>
 * Form files (assets GenericMidp2/zh_CN/&lt;file&gt;.ui), big-endian: UTF form name, int container
 * style, then the root Composite as Composite.load reads it (its own properties as in
 * Widget.load0, short child count, per child a byte type and the child's data). Their text
 * sources and the tool that writes them are in src/main/forms.
 */
public class UIPanel {

    private static final String TAG = "UIPanel";

    /** Finger travel (layout units) after which a touch is a drag, not a tap. */
    private static final int DRAG_SLOP = 12;

    private static boolean uiImagesLoaded;

    /**
     * Copy-on-write: loops run over a snapshot, so a widget or handler may push or remove forms
     * and boxes while a loop runs.
     */
    private final List<UIContainer> uis = new CopyOnWriteArrayList<UIContainer>();
    private final List<MessageDialogue> dialogs = new CopyOnWriteArrayList<MessageDialogue>();
    /** The widget under the finger since onActionDown. */
    private Widget pressed;
    /** Where the finger went down and where the last drag step ended (screen pixels). */
    private int downX, downY, lastX, lastY;
    /** The finger has moved past the slop since it went down: its lift is no tap. */
    private boolean dragging;

    /** Shown and enabled state of the four HUD parts (saved by UIPackage). */
    final boolean[] uiStatus = { true, true, true, true };
    final boolean[] uiEnable = { true, true, true, true };

    // ---------------------------------------------------------------- forms

    /** Shows the container on top; null (a form that did not load) is ignored. */
    public void pushUI(UIContainer container) {
        if (container == null)
            return;
        // Removing first moves a form already shown to the top instead of listing it twice.
        uis.remove(container);
        uis.add(container);
    }

    /** Removes the container and releases its widgets. */
    public void removeUI(UIContainer container) {
        // Only a form still present is released, so closing twice releases once.
        if (uis.remove(container))
            container.release();
    }

    /** The open container with this name, or null. */
    public UIContainer findUIContainer(String name) {
        for (UIContainer c : uis) {
            if (c.getName().equals(name))
                return c;
        }
        return null;
    }

    public UIContainer getTopUI() {
        return top(uis);
    }

    /** Bytes of the form file &lt;form&gt;.ui, or null (logged) when there is none. */
    public byte[] loadForm(String form) {
        return readForm(form + ".ui");
    }

    /** Builds the form from &lt;file&gt;.ui as container &lt;form&gt;; null (logged) when the file is missing. */
    public UIContainer createFromFile(String form, String file) {
        byte[] data = readForm(file + ".ui");
        return data == null ? null : parseForm(data, form);
    }

    /** Builds the form from loadForm's bytes, named as in the file; null for null bytes. */
    public UIContainer createFromFile(byte[] data, Object unused1, Object unused2) {
        return data == null ? null : parseForm(data, null);
    }

    private static byte[] readForm(String file) {
        // Asset paths are given with a leading "/".
        try (InputStream in = LoongActivity.instance.getAssetStream("/" + file)) {
            return Utilities.getBytesFromInput(in);
        } catch (IOException e) {
            Log.w(TAG, "no form file " + file);
            return null;
        }
    }

    private static UIContainer parseForm(byte[] data, String name) {
        loadUIImages();
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            String formName = dis.readUTF();
            int style = dis.readInt();
            Composite root = new Composite();
            root.load(dis);
            // Without a given name, the container takes the name stored in the file.
            UIContainer container = new UIContainer(name != null ? name : formName, root, "");
            container.setStyle(style);
            return container;
        } catch (IOException | UncheckedIOException e) {
            Log.w(TAG, "broken form " + name, e);
            return null;
        }
    }

    /** The shared UI images (ImageManager.initUIRes), loaded before the first form is built. */
    private static synchronized void loadUIImages() {
        if (!uiImagesLoaded) {
            // Set before loading, so initUIRes is called at most once per process.
            uiImagesLoaded = true;
            ImageManager.initUIRes();
        }
    }

    // ---------------------------------------------------------------- message boxes

    public void pushMessageDialog(MessageDialogue dialog) {
        // Boxes pushed without adjustPosition are laid out and centred here, before their first
        // paint or touch.
        dialog.ensureLaidOut();
        // As in pushUI, a box pushed again moves to the top.
        dialogs.remove(dialog);
        dialogs.add(dialog);
    }

    void removeMessageDialog(MessageDialogue dialog) {
        dialogs.remove(dialog);
    }

    /** Closes every message box, system messages included. */
    public void clearMessageDialogue() {
        dialogs.clear();
    }

    /** Closes the message boxes that have no buttons (system messages). */
    public void closeSystemMessages() {
        for (MessageDialogue d : dialogs) {
            if (d.isSystemMessage())
                dialogs.remove(d);
        }
    }

    public MessageDialogue getTopMessageDialog() {
        return top(dialogs);
    }

    // ---------------------------------------------------------------- HUD switches

    /** Shows or hides the four HUD parts. */
    public void switchUIStatus(boolean p0, boolean p1, boolean p2, boolean p3) {
        set(uiStatus, p0, p1, p2, p3);
    }

    /** Enables or disables the four HUD parts (off while a full-screen form or a battle runs). */
    public void switchUIEnable(boolean p0, boolean p1, boolean p2, boolean p3) {
        set(uiEnable, p0, p1, p2, p3);
    }

    private static void set(boolean[] flags, boolean p0, boolean p1, boolean p2, boolean p3) {
        flags[0] = p0;
        flags[1] = p1;
        flags[2] = p2;
        flags[3] = p3;
    }

    // ---------------------------------------------------------------- frame, drawing, input

    /** Sends the frame event (12) to the widgets of the open forms. */
    public void cycle() {
        for (UIContainer c : uis)
            c.tick();
    }

    /** Paints the forms from the topmost non-transparent one up, then the message boxes. */
    public void paint(Graphics g) {
        UIContainer[] list = uis.toArray(new UIContainer[0]);
        int first = list.length - 1;
        // Stops at the topmost opaque form, whose black fill would hide those below; index 0 is
        // painted even when transparent. Example: opaque A under transparent B and C paints A, B
        // and C; an opaque B paints B and C.
        while (first > 0 && list[first].isTransparent())
            first--;
        for (int i = Math.max(first, 0); i < list.length; i++)
            list[i].paint(g);
        // Message boxes are painted last, over every form.
        for (MessageDialogue d : dialogs)
            d.paint(g);
    }

    /** Finger down: to the top message box, else to the widget under it (event 32768). */
    public boolean onActionDown(EventParam param) {
        downX = lastX = param.eventX;
        downY = lastY = param.eventY;
        dragging = false;
        MessageDialogue dialog = getTopMessageDialog();
        // An open box takes every touch, also outside it, so the forms below get none.
        if (dialog != null) {
            dialog.onActionDown(param.eventX, param.eventY);
            return true;
        }
        UIContainer c = inputContainer(param.eventX, param.eventY);
        if (c == null)
            return false;
        // A non-transparent form takes a touch outside its bound, but no widget gets it.
        if (c.contains(param.eventX, param.eventY)) {
            pressed = c.widgetAt(param.eventX, param.eventY);
            pressed.dispatchEvent(Event.DOWN, param);
        }
        return true;
    }

    /**
     * Finger moved: once it has gone further than a small slop from where it went down, each move
     * drags the pressed widget (Widget.scrollBy: grids scroll) and the lift is no tap.
     */
    public void onActionMove(EventParam param) {
        if (pressed == null)
            return;
        int slop = Widget.toScreen(DRAG_SLOP);
        // The distance is |dx| + |dy|. At one pixel per layout unit, a move of 8 right and 5 down
        // (13) passes the slop of 12.
        if (!dragging && Math.abs(param.eventX - downX) + Math.abs(param.eventY - downY) > slop)
            dragging = true;
        if (dragging) {
            // Deltas are from the last step, which is the down point before the first one, so the
            // first scroll also covers the slop already travelled.
            pressed.scrollBy(param.eventX - lastX, param.eventY - lastY);
            lastX = param.eventX;
            lastY = param.eventY;
        }
    }

    /**
     * Finger up: event 32769 to the pressed widget, then a tap (event 3) to the widget under the
     * finger unless the finger was dragged; with a message box open, its button under the finger
     * is pressed.
     */
    public boolean onActionUp(EventParam param) {
        Widget down = pressed;
        // Cleared first, so moves after the lift no longer drag anything.
        pressed = null;
        boolean tap = !dragging;
        dragging = false;
        if (down != null)
            down.dispatchEvent(Event.UP, param);
        MessageDialogue dialog = getTopMessageDialog();
        if (dialog != null) {
            dialog.onActionUp(param.eventX, param.eventY);
            return true;
        }
        UIContainer c = inputContainer(param.eventX, param.eventY);
        if (c == null)
            return down != null;
        if (tap && c.contains(param.eventX, param.eventY))
            c.widgetAt(param.eventX, param.eventY).dispatchEvent(Event.CLICK, param);
        return true;
    }

    /**
     * Back key: answers the top message box (Cancel, else OK), else closes the topmost form that the
     * back key closes; false when there is none (the game function gets the key).
     */
    public boolean onBackKey() {
        MessageDialogue dialog = getTopMessageDialog();
        if (dialog != null) {
            dialog.onBackKey();
            return true;
        }
        UIContainer[] list = uis.toArray(new UIContainer[0]);
        // From the top; forms that keep the back key are passed over, so a form below them may
        // close.
        for (int i = list.length - 1; i >= 0; i--) {
            if (list[i].backKeyCloses()) {
                removeUI(list[i]);
                return true;
            }
        }
        return false;
    }

    /**
     * The form that takes input at (x, y): from the top, the first that contains the point or is
     * not transparent (it takes every touch); null when the input falls through to the game.
     */
    private UIContainer inputContainer(int x, int y) {
        UIContainer[] list = uis.toArray(new UIContainer[0]);
        for (int i = list.length - 1; i >= 0; i--) {
            // An opaque form takes every touch, even outside its bound.
            if (!list[i].isTransparent() || list[i].contains(x, y))
                return list[i];
        }
        return null;
    }

    private static <T> T top(List<T> list) {
        // Taken from one snapshot, so a removal between reading the size and the element cannot
        // break it.
        Object[] a = list.toArray();
        @SuppressWarnings("unchecked")
        T t = a.length == 0 ? null : (T) a[a.length - 1];
        return t;
    }
}
