package com.talritia.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

@RunWith(DeviceRunner.class)
public class UIPanelTest {

    private UIPanel panel;

    @Before
    public void setUp() {
        // the layout screen itself: layout units are screen pixels
        World.viewWidth = 800;
        World.viewHeight = 480;
        ResolutionHelper.sharedResolutionHelper().init(new Point(800, 480));
        panel = CommonComponent.getUIPanel();
        panel.clearMessageDialogue();
        while (panel.getTopUI() != null)
            panel.removeUI(panel.getTopUI());
    }

    // ---------------------------------------------------------------- helpers

    private static EventParam at(int x, int y) {
        EventParam p = new EventParam();
        p.eventX = x;
        p.eventY = y;
        return p;
    }

    /**
     * Opens the box at (200, 150, 400, 180) without measuring its text (javax.microedition classes
     * load outside the Robolectric sandbox, so no Font can be made here).
     */
    private static MessageDialogue show(MessageDialogue md) {
        md.x = 200;
        md.y = 150;
        md.width = 400;
        md.height = 180;
        md.open();
        return md;
    }

    /** Finger down and up at (x, y); what onActionUp reports. */
    private boolean tap(int x, int y) {
        panel.onActionDown(at(x, y));
        return panel.onActionUp(at(x, y));
    }

    private static void writeWidget(DataOutputStream out, String id, int x, int y, int w, int h)
            throws IOException {
        out.writeUTF(id);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(w);
        out.writeShort(h);
        out.writeInt(Widget.STYLE_NONE);
        out.writeInt(0);
        out.writeInt(0xFFFFFF);
        out.writeUTF("");
        out.writeUTF("");
    }

    /**
     * Form "frmTest": root (full screen) with a button "btn" at (100, 100, 200, 60) and a composite
     * "box" at (400, 200) holding a label "lbl" at (10, 20, 100, 30).
     */
    private static byte[] testForm() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("frmTest");
        out.writeInt(Widget.STYLE_NONE);
        writeWidget(out, "root", 0, 0, 800, 480);
        out.writeShort(2);
        out.writeByte(2); // Button
        writeWidget(out, "btn", 100, 100, 200, 60);
        out.writeByte(1); // Composite
        writeWidget(out, "box", 400, 200, 300, 200);
        out.writeShort(1);
        out.writeByte(3); // Label
        writeWidget(out, "lbl", 10, 20, 100, 30);
        return bytes.toByteArray();
    }

    private UIContainer pushTestForm(List<Integer> btnEvents) throws IOException {
        UIContainer form = panel.createFromFile(testForm(), null, null);
        form.findWidget("btn").addEventHandler(e -> {
            btnEvents.add(e.event);
            return e.event == 3;
        });
        panel.pushUI(form);
        return form;
    }

    // ---------------------------------------------------------------- forms

    @Test
    public void formFileBuildsNamedWidgetTreeWithChildrenPlacedInTheirParent() throws IOException {
        UIContainer form = panel.createFromFile(testForm(), null, null);
        panel.pushUI(form);

        assertSame(form, panel.findUIContainer("frmTest"));
        assertTrue(form.findWidget("btn") instanceof Button);
        Widget lbl = form.findWidget("lbl");
        assertEquals(410, lbl.getX());
        assertEquals(220, lbl.getY());
        assertEquals(100, lbl.getWidth());
        assertNull(form.findWidget("nothing"));
        assertNull(panel.createFromFile(null, null, null));
    }

    @Test
    public void boundsScaleFromTheLayoutScreenUnlessScaled() {
        World.viewWidth = 1600;
        World.viewHeight = 960;
        ResolutionHelper.sharedResolutionHelper().init(new Point(1600, 960));
        Composite root = new Composite();
        UIContainer con = new UIContainer("con", root, "");
        con.setBound(new Rectangle(100, 50, 200, 100));
        Button plain = new Button("plain", "");
        root.addChild(plain, new Rectangle(10, 10, 40, 20));
        Button scaled = new Button("scaled", "");
        scaled.setScaled(true);
        root.addChild(scaled, new Rectangle(10, 10, 40, 20));

        assertEquals(200 + 20, plain.getX());
        assertEquals(80, plain.getWidth());
        assertEquals(200 + 10, scaled.getX());
        assertEquals(40, scaled.getWidth());
    }

    // ---------------------------------------------------------------- input routing

    @Test
    public void touchesGoToTheWidgetUnderTheFingerAndAreReportedConsumed() throws IOException {
        assertFalse("no UI: the game gets the touch", panel.onActionDown(at(150, 130)));
        assertFalse(panel.onActionUp(at(150, 130)));

        List<Integer> events = new ArrayList<Integer>();
        pushTestForm(events);
        assertTrue(tap(150, 130));
        assertEquals(List.of(32768, 32769, 3), events);

        events.clear();
        assertTrue("an opaque form takes touches beside its widgets", tap(50, 400));
        assertTrue(events.isEmpty());
    }

    @Test
    public void topMessageBoxTakesTheTapBeforeTheForm() throws IOException {
        List<Integer> events = new ArrayList<Integer>();
        pushTestForm(events);
        show(new MessageDialogue("", "hello", true, MessageDialogue.MSG_BUTTON_OK, null));

        assertTrue(tap(150, 130));
        assertTrue(events.isEmpty());
        assertTrue("a tap beside the buttons leaves the box open", panel.getTopMessageDialog() != null);
    }

    @Test
    public void transparentFormTakesOnlyTouchesInsideItsBound() {
        List<Integer> events = new ArrayList<Integer>();
        Composite comp = new Composite();
        comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
        UIContainer bar = new UIContainer("bar", comp, "");
        bar.setBound(new Rectangle(620, 5, 166, 70));
        bar.setTransparent(true);
        Button skip = new Button("skip", "");
        skip.addEventHandler(e -> events.add(e.event));
        comp.addChild(skip, new Rectangle(0, 0, 166, 60));
        panel.pushUI(bar);

        assertFalse(tap(10, 300));
        assertTrue(tap(700, 30));
        assertEquals(List.of(32768, 32769, 3), events);
    }

    // ---------------------------------------------------------------- message boxes

    private MessageDialogue openAsk(List<Integer> pressed) {
        MessageDialogue md = new MessageDialogue("ask", "Sure?", true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
        md.setButtonHandler(pressed::add);
        return show(md);
    }

    private boolean tapButton(MessageDialogue md, int index) {
        int[] r = md.buttonRect(index);
        return tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    @Test
    public void okAndCancelReportTheButtonAndCloseTheBox() {
        List<Integer> pressed = new ArrayList<Integer>();
        MessageDialogue md = openAsk(pressed);
        assertTrue(tapButton(md, 1));
        assertEquals(List.of(MessageDialogue.MSG_BUTTON_CANCEL), pressed);
        assertNull(panel.getTopMessageDialog());

        pressed.clear();
        md = openAsk(pressed);
        assertTrue(tapButton(md, 0));
        assertEquals(List.of(MessageDialogue.MSG_BUTTON_OK), pressed);
        assertNull(panel.getTopMessageDialog());
    }

    @Test
    public void pressEndingOnAnotherButtonPressesNothing() {
        List<Integer> pressed = new ArrayList<Integer>();
        MessageDialogue md = openAsk(pressed);
        int[] ok = md.buttonRect(0);
        int[] cancel = md.buttonRect(1);
        panel.onActionDown(at(ok[0] + 5, ok[1] + 5));
        panel.onActionUp(at(cancel[0] + 5, cancel[1] + 5));
        assertTrue(pressed.isEmpty());
        assertSame(md, panel.getTopMessageDialog());
    }

    @Test
    public void systemMessageBlocksInputUntilCleared() {
        show(new MessageDialogue("", "Loading", true, 0, null));
        assertTrue(tap(400, 240));
        assertTrue(panel.onBackKey());
        assertTrue(panel.getTopMessageDialog() != null);
        panel.clearMessageDialogue();
        assertNull(panel.getTopMessageDialog());
        assertFalse(tap(400, 240));
    }

    // ---------------------------------------------------------------- back key

    @Test
    public void backKeyAnswersTheBoxWithCancelThenClosesTheTopForm() throws IOException {
        UIContainer first = pushTestForm(new ArrayList<Integer>());
        UIContainer second = new UIContainer("second", new Composite(), "");
        panel.pushUI(second);
        List<Integer> pressed = new ArrayList<Integer>();
        openAsk(pressed);

        assertTrue(panel.onBackKey());
        assertEquals(List.of(MessageDialogue.MSG_BUTTON_CANCEL), pressed);
        assertSame(second, panel.getTopUI());

        assertTrue(panel.onBackKey());
        assertSame(first, panel.getTopUI());
        assertNull(panel.findUIContainer("second"));

        assertTrue(panel.onBackKey());
        assertFalse("nothing open: the game gets the key", panel.onBackKey());
    }
}
