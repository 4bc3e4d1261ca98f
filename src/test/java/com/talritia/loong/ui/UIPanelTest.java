/*
 * Tests the shared UIPanel: forms read from binary form files, layout scaling, widgets painted
 * into bitmaps, how touches reach widgets, message boxes and the back key. Forms are either
 * written in memory with DataOutputStream or loaded from the app's assets. Touches are simulated
 * by calling onActionDown, onActionMove and onActionUp with EventParam coordinates, and painting
 * goes through a javax.microedition Graphics over an Android Canvas into an ARGB bitmap whose
 * pixels are checked. The panel is one shared object, so closeAll runs both before and after every
 * test; tests that change shared CommonData entries or the player undo the change in finally
 * blocks.
 */
package com.talritia.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Npc;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.frm.FrmCmccShop;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.CheckBox;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.DeityBeastDetail;
import com.talritia.loong.ui.widget.DragonBallPanel;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.FateProDetail;
import com.talritia.loong.ui.widget.GameItemPanel;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.GridPanelItems;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.ProgressRecharge;
import com.talritia.loong.ui.widget.TextPanel;
import com.talritia.loong.ui.widget.Widget;


import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIPanelTest {

    /**
     * Taken from CommonComponent in setUp; every test gets the same object.
     */
    private UIPanel panel;

    @Before
    public void setUp() {
        // the layout screen itself: layout units are screen pixels
        World.viewWidth = 800;
        World.viewHeight = 480;
        // The helper gets the same 800x480 size as the view, so layout rectangles land on screen
        // unscaled.
        ResolutionHelper.sharedResolutionHelper().init(new Point(800, 480));
        // the app's assets, resources and fonts, without starting it
        Robolectric.buildActivity(LoongActivity.class).get();
        // Fonts must be loaded before any widget measures or draws text.
        Utilities.initFonts();
        panel = CommonComponent.getUIPanel();
        // Also runs here, so a form or box left open from an earlier test cannot affect this one.
        closeAll();
    }

    /** Leaves no form or box open for the next test (the UI panel is shared). */
    @After
    public void closeAll() {
        // Boxes are cleared first, then forms are removed from the top one at a time until none is
        // left.
        panel.clearMessageDialogue();
        while (panel.getTopUI() != null)
            panel.removeUI(panel.getTopUI());
    }

    // ---------------------------------------------------------------- helpers

    private static EventParam at(int x, int y) {
        // Only the coordinates are set; every other field keeps its default.
        EventParam p = new EventParam();
        p.eventX = x;
        p.eventY = y;
        return p;
    }

    /** Opens the box at (200, 150, 400, 180), whatever its text. */
    private static MessageDialogue show(MessageDialogue md) {
        // Fixed bounds make the box's button rectangles the same whatever the text.
        md.x = 200;
        md.y = 150;
        md.width = 400;
        md.height = 180;
        md.open();
        return md;
    }

    /** Finger down and up at (x, y); what onActionUp reports. */
    private boolean tap(int x, int y) {
        // The result is true when the panel took the touch, false when it leaves it to the game.
        panel.onActionDown(at(x, y));
        return panel.onActionUp(at(x, y));
    }

    /** Finger down at (x, y), moved to (x2, y2), lifted there. */
    private void drag(int x, int y, int x2, int y2) {
        panel.onActionDown(at(x, y));
        // A move to the midpoint and one to the end, so the panel sees motion between down and up.
        panel.onActionMove(at((x + x2) / 2, (y + y2) / 2));
        panel.onActionMove(at(x2, y2));
        panel.onActionUp(at(x2, y2));
    }

    /** The screen as the UI panel paints it. */
    private Bitmap paint() {
        // The bitmap has the layout screen's size, 800x480.
        Bitmap bmp = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        panel.paint(new javax.microedition.lcdui.Graphics(new Canvas(bmp)));
        return bmp;
    }

    /**
     * One widget record: id, four shorts for the bounds, a style int, two more ints, the colour
     * 0xFFFFFF and two empty strings.
     */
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

    /** Form "frmTest": root (full screen) with a button "btn" at (100, 100, 200, 60). */
    private static byte[] testForm() throws IOException {
        // A form file: the form name, its style, the root widget's record, a short count of
        // children, then for each child its type byte followed by its record.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("frmTest");
        out.writeInt(Widget.STYLE_NONE);
        writeWidget(out, "root", 0, 0, 800, 480);
        out.writeShort(1);
        out.writeByte(2); // Button
        writeWidget(out, "btn", 100, 100, 200, 60);
        return bytes.toByteArray();
    }

    private UIContainer pushTestForm(List<Integer> btnEvents) throws IOException {
        // Built from the in-memory bytes; neither of the last two arguments is given.
        UIContainer form = panel.createFromFile(testForm(), null, null);
        // Records every event code and returns true only for 3, the code the tap tests see last,
        // after 32768 and 32769.
        form.findWidget("btn").addEventHandler(e -> {
            btnEvents.add(e.event);
            return e.event == 3;
        });
        panel.pushUI(form);
        return form;
    }

    // ---------------------------------------------------------------- forms

    @Test
    public void boundsScaleFromTheLayoutScreenUnlessScaled() {
        // The view is doubled to 1600x960, so layout rectangles scale by 2.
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

        // The plain button scales with its container: x is 2 * 100 + 2 * 10 = 220 and its width is
        // 2 * 40 = 80. The scaled one moves with the container (2 * 100) but keeps its own
        // rectangle unscaled: x 210, width 40.
        assertEquals(200 + 20, plain.getX());
        assertEquals(80, plain.getWidth());
        assertEquals(200 + 10, scaled.getX());
        assertEquals(40, scaled.getWidth());
    }

    /** Form files keep every widget kind, by its type code, each reading just its own data. */
    @Test
    public void formFileReadsEveryWidgetKind() throws IOException {
        // The position in this array is the type code written for that widget, so kinds[2] is
        // Button, matching the type code 2 in testForm.
        Class<?>[] kinds = { Widget.class, Composite.class, Button.class, Label.class, ColorLabel.class,
                GridPanel.class, ListPanel.class, ProgressBar.class, ProgressRecharge.class, TextPanel.class,
                CheckBox.class, GameItemPanel.class, GridPanelItems.class, DeityBeastDetail.class,
                FateProDetail.class, DragonBallPanel.class };
        // The dragon ball entry sits in the shared VIP list only while the form is read, then it
        // is removed again.
        VIPInfo dragonBall = new VIPInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL);
        dragonBall.setPayCount(1440);
        CommonData.vipInfos.add(dragonBall);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("frmKinds");
        out.writeInt(Widget.STYLE_NONE);
        writeWidget(out, "root", 0, 0, 800, 480);
        out.writeShort(kinds.length);
        for (int i = 0; i < kinds.length; i++) {
            out.writeByte(i);
            // Each widget gets its own x of 40 * i, which the loop below checks to see that no
            // widget read another's bytes.
            writeWidget(out, "w" + i, 40 * i, 10, 30, 20);
            // Only the composite, code 1, carries more data here: a child count, zero.
            if (i == 1)
                out.writeShort(0); // a plain composite's children
        }
        UIContainer form = panel.createFromFile(bytes.toByteArray(), null, null);
        CommonData.vipInfos.remove(dragonBall);

        for (int i = 0; i < kinds.length; i++) {
            Widget w = form.findWidget("w" + i);
            assertSame(kinds[i], w.getClass());
            assertEquals(40 * i, w.getX());
        }
        // Painting the whole form checks that every kind can draw itself.
        panel.pushUI(form);
        paint();
    }

    @Test
    public void checkBoxWithTheDefaultImagesLaysOutAndKeepsItsState() {
        // Constructed with true as its second argument; the box must still report selected once
        // its bounds are set.
        CheckBox box = new CheckBox("box", true, false);
        box.setBound(new Rectangle(0, 0, 10, 10));
        assertTrue(box.isSelected());
    }

    /** Half the pool: the water fills the lower 64 px of the 128 px ball and stops at its bottom (y 249). */
    @Test
    public void dragonBallWaterStopsAtTheBottomOfTheBall() {
        VIPInfo dragonBall = new VIPInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL);
        // 720 of 1440 is half, so the water fills 64 of the ball's 128 px.
        dragonBall.setPayCount(1440);
        CommonData.vipInfos.add(dragonBall);
        CommonData.player.offlineExpTime = 720;
        try {
            DragonBallPanel ball = new DragonBallPanel();
            ball.setBound(new Rectangle(0, 0, 400, 300));
            Bitmap bmp = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            ball.paintWidget(new javax.microedition.lcdui.Graphics(new Canvas(bmp)));
            // (170, 240) lies in the water; (170, 264) lies below the ball's bottom edge at y 249
            // and must stay black.
            assertEquals("water", 0xFF1450CA, bmp.getPixel(170, 240));
            assertEquals("below the ball", 0xFF000000, bmp.getPixel(170, 264));
        } finally {
            CommonData.vipInfos.remove(dragonBall);
            // Restores the shared player value the test changed.
            CommonData.player.offlineExpTime = 0;
        }
    }

    /** A fate's second attribute follows its first on the fate's row (x 185, y 105). */
    @Test
    public void aFatesAttributesAreDrawnOneAfterAnother() {
        // The attribute names must be loaded before the fate's text can be drawn.
        AbstractUnit.initAttributeNames();
        Fate fate = new Fate();
        fate.name = "Fate";
        fate.attrAdd = new int[] { 1, 4 };
        fate.attrAddValue = new int[] { 123456, 1 };
        Npc unit = new Npc();
        unit.equipFates = new Fate[] { fate };
        FateProDetail detail = new FateProDetail();
        detail.setUnit(unit);
        detail.setBound(new Rectangle(0, 0, 600, 400));
        Bitmap bmp = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        detail.paintWidget(new javax.microedition.lcdui.Graphics(new Canvas(bmp)));
        // The second attribute starts at 185 plus the width of the first one's text with its two
        // trailing spaces.
        int second = 185 + Utilities.font.stringWidth("Force + 123456  ");
        int white = 0;
        for (int x = second; x < second + Utilities.font.stringWidth("Max HP + 1"); x++)
            for (int y = 105; y < 105 + Utilities.font.getHeight(); y++)
                if (bmp.getPixel(x, y) == 0xFFFFFFFF)
                    white++;
        // More than 20 white pixels in the box where the second text should stand show it was
        // drawn there.
        assertTrue("Max HP's text", white > 20);
    }

    /** The forms the code opens hold the widgets it looks up, of the types it casts them to. */
    @Test
    public void formsTheCodeOpensHoldTheWidgetsItLooksUp() {
        // Each entry is "file: widget widget=Type"; for example pgVIP=ProgressBar asks for a
        // widget pgVIP whose simple class name is ProgressBar.
        String[] forms = { // those no app test opens
                "ui_registerNew:", "ui_login:", "ui_upgradeEquip:", "ui_gemstone:", "ui_gemstoneInlaid:",
                "frmVIP: btnVIP btnVIPTitle btnVIPCurr btnCharge lblucdangle btnLiubei VIPLblCurr VIPLblNext btnVIPUp "
                        + "lblNextMsg lblChargeProg btn1 blueDiamondIcon blueDiamondVIP pgVIP=ProgressBar "
                        + "tpVIPDesc=TextPanel",
                "frmCharge: btnTitle btnExit lstCharge=ListPanel" };
        for (String line : forms) {
            String file = line.substring(0, line.indexOf(':'));
            // Files starting with ui_ are loaded by name; the others are read with loadForm and
            // then built from their bytes.
            UIContainer form = file.startsWith("ui_") ? panel.createFromFile("f", file)
                    : panel.createFromFile(panel.loadForm(file), null, null);
            assertNotNull(file, form);
            for (String w : line.substring(line.indexOf(':') + 1).trim().split(" ")) {
                // An entry with nothing after the colon, such as "ui_login:", splits into one
                // empty string, which is skipped.
                if (w.isEmpty())
                    continue;
                String[] nameType = w.split("=");
                Widget widget = form.findWidget(nameType[0]);
                assertNotNull(file + " " + nameType[0], widget);
                if (nameType.length > 1)
                    assertEquals(file + " " + w, nameType[1], widget.getClass().getSimpleName());
            }
        }
    }

    @Test
    public void closeButtonOfAFormClosesItUnlessAHandlerTakesTheTap() {
        // A form loaded from the app's assets.
        UIContainer form = panel.createFromFile("frmCSInfo", "ui_csinfo");
        panel.pushUI(form);
        Widget close = form.findWidget("btnClose");
        // 10 px inside the close button's top-left corner.
        int x = close.getX() + 10, y = close.getY() + 10;

        List<Integer> seen = new ArrayList<Integer>();
        // add returns true, so the handler returns false: it records the tap without taking it,
        // and the button's own close still runs.
        close.addEventHandler(e -> seen.add(e.event) && false);
        assertTrue(tap(x, y));
        assertTrue("the handlers saw the tap first", seen.contains(3));
        assertNull(panel.findUIContainer("frmCSInfo"));

        // The same form is pushed again; the new handler returns true for 3, takes the tap, and
        // the form stays on top.
        panel.pushUI(form);
        close.addEventHandler(e -> e.event == 3);
        tap(x, y);
        assertSame(form, panel.getTopUI());
    }

    // ---------------------------------------------------------------- input routing

    @Test
    public void touchesGoToTheWidgetUnderTheFingerAndAreReportedConsumed() throws IOException {
        // With nothing open, both halves of the touch are left to the game.
        assertFalse("no UI: the game gets the touch", panel.onActionDown(at(150, 130)));
        assertFalse(panel.onActionUp(at(150, 130)));

        List<Integer> events = new ArrayList<Integer>();
        pushTestForm(events);
        assertTrue(tap(150, 130));
        // One tap gives the button three events in this order.
        assertEquals(List.of(32768, 32769, 3), events);

        events.clear();
        // (50, 400) lies outside the button but inside the full-screen root.
        assertTrue("an opaque form takes touches beside its widgets", tap(50, 400));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aDragIsNoTap() throws IOException {
        List<Integer> events = new ArrayList<Integer>();
        pushTestForm(events);
        // The finger moves 60 px between down and up, so no event 3 follows.
        drag(150, 130, 150, 190);
        assertEquals(List.of(32768, 32769), events);
    }

    @Test
    public void topMessageBoxTakesTheTapBeforeTheForm() throws IOException {
        List<Integer> events = new ArrayList<Integer>();
        pushTestForm(events);
        // The box covers (200, 150) to (600, 330); the tap at (150, 130) lies outside it, yet the
        // form underneath gets nothing.
        show(new MessageDialogue("", "hello", true, MessageDialogue.MSG_BUTTON_OK, null));

        assertTrue(tap(150, 130));
        assertTrue(events.isEmpty());
        assertTrue("a tap beside the buttons leaves the box open", panel.getTopMessageDialog() != null);
    }

    @Test
    public void transparentFormTakesOnlyTouchesInsideItsBound() {
        List<Integer> events = new ArrayList<Integer>();
        Composite comp = new Composite();
        // Relative size mode for the composite that fills the bar.
        comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
        UIContainer bar = new UIContainer("bar", comp, "");
        bar.setBound(new Rectangle(620, 5, 166, 70));
        // A transparent form lets touches outside its bound through to the game.
        bar.setTransparent(true);
        Button skip = new Button("skip", "");
        skip.addEventHandler(e -> events.add(e.event));
        comp.addChild(skip, new Rectangle(0, 0, 166, 60));
        panel.pushUI(bar);

        // (10, 300) is outside the bar's bound, so the tap is not taken.
        assertFalse(tap(10, 300));
        // (700, 30) lies inside the bar (620 to 786, 5 to 75) and inside the skip button's first
        // 60 px.
        assertTrue(tap(700, 30));
        assertEquals(List.of(32768, 32769, 3), events);
    }

    // ---------------------------------------------------------------- item grid

    /** Shop list reply (58, 81) with n items; item i has quality i % 6 and name "Item i". */
    private static UWAPSegment shopList(int n) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(n);
        for (int i = 0; i < n; i++) {
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            DataOutputStream e = new DataOutputStream(entry);
            e.writeUTF("code" + i);
            e.writeInt(100 * (i + 1));
            e.writeInt(i);
            e.writeUTF("Item " + i);
            e.writeByte(i % 6);
            e.writeByte(1);
            e.writeShort(i);
            e.writeInt(1);
            // Each entry is written to its own buffer first, so its byte length can precede it.
            out.writeInt(entry.size());
            out.write(entry.toByteArray());
        }
        // Wrapped as reply main 58, sub 81.
        return AppDriver.incoming(0, 58, 81, body.toByteArray());
    }

    /**
     * The shop as the code builds it: a grid of shop item panels (2 columns of 260x90 at (60, 76),
     * 280 high) fills from the list, scrolls under the finger, and a tapped item opens its dialog.
     */
    @Test
    public void itemGridShowsItemsScrollsAndATappedItemOpensItsDialog() throws IOException {
        // the shop asks for its list on the game link: to a listener on this machine, which the game leaves first
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Running it in the test thread points the game link at the listener before the shop asks
        // for its list.
        new Utilities("socket://127.0.0.1:" + server.getLocalPort(), 1, false, null).run();
        FrmCmccShop shop = new FrmCmccShop();
        shop.handleSegment(shopList(8));
        assertNull("the list ends the loading message", panel.getTopMessageDialog());
        Bitmap screen = paint();
        // (300, 156) falls in column 0, row 0 (x 60 to 320, y 76 to 166); (650, 156) lies past the
        // two columns, which end at x 580.
        assertEquals("item panel", 0xFF3E2723, screen.getPixel(300, 156));
        assertEquals("no third column", 0xFF2B1B0E, screen.getPixel(650, 156));

        // (190, 120) is in column 0, row 0: item 0, whose dialog text takes quality 0's colour.
        assertTrue(tap(190, 120));
        MessageDialogue dialog = panel.getTopMessageDialog();
        assertTrue(dialog instanceof ShowObjectDialog);
        assertEquals("item 0's dialog", Tool.getQuanlityColor(0), dialog.textColor);
        // The back key closes the dialog; the tapped panel stays drawn as selected.
        panel.onBackKey();
        assertEquals("selected panel", 0xFF8D6E63, paint().getPixel(300, 156));

        drag(190, 300, 190, 220); // rows up by 80 px, all there is
        assertNull("a drag selects nothing", panel.getTopMessageDialog());
        // Eight items in two columns make 4 rows of 90 px, 360 in all, in a 280 px grid, so 80 px
        // is the whole scroll. After it, y 120 is 120 - 76 + 80 = 124 px into the rows: row 1,
        // column 0, that is item 2.
        tap(190, 120);
        assertEquals("row 1: item 2's dialog", Tool.getQuanlityColor(2), panel.getTopMessageDialog().textColor);
        shop.close();
        // The game's link is closed before the listener.
        Utilities.closeConnection();
        server.close();
    }

    // ---------------------------------------------------------------- message boxes

    private MessageDialogue openAsk(List<Integer> pressed) {
        // An OK and Cancel box whose handler records each button it reports.
        MessageDialogue md = new MessageDialogue("ask", "Sure?", true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
        md.setButtonHandler(pressed::add);
        return show(md);
    }

    private boolean tapButton(MessageDialogue md, int index) {
        int[] r = md.buttonRect(index);
        // buttonRect gives x, y, width and height; the tap lands on the button's centre.
        return tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    @Test
    public void cancelReportsTheButtonAndClosesTheBox() {
        List<Integer> pressed = new ArrayList<Integer>();
        // Index 1 is the Cancel button.
        assertTrue(tapButton(openAsk(pressed), 1));
        assertEquals(List.of(MessageDialogue.MSG_BUTTON_CANCEL), pressed);
        assertNull(panel.getTopMessageDialog());
    }

    @Test
    public void pressEndingOnAnotherButtonPressesNothing() {
        List<Integer> pressed = new ArrayList<Integer>();
        MessageDialogue md = openAsk(pressed);
        int[] ok = md.buttonRect(0);
        int[] cancel = md.buttonRect(1);
        // Down on OK and up on Cancel: no button gets both halves, so nothing is pressed and the
        // box stays open.
        panel.onActionDown(at(ok[0] + 5, ok[1] + 5));
        panel.onActionUp(at(cancel[0] + 5, cancel[1] + 5));
        assertTrue(pressed.isEmpty());
        assertSame(md, panel.getTopMessageDialog());
    }

    @Test
    public void systemMessageBlocksInputUntilCleared() {
        // A box with button flags 0 takes every tap and the back key and stays open until cleared.
        show(new MessageDialogue("", "Loading", true, 0, null));
        assertTrue(tap(400, 240));
        assertTrue(panel.onBackKey());
        assertTrue(panel.getTopMessageDialog() != null);
        panel.clearMessageDialogue();
        assertNull(panel.getTopMessageDialog());
        // Once cleared, nothing is open and the tap goes back to the game.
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

        // The first back key answers the box with Cancel and leaves the forms alone.
        assertTrue(panel.onBackKey());
        assertEquals(List.of(MessageDialogue.MSG_BUTTON_CANCEL), pressed);
        assertSame(second, panel.getTopUI());

        // The second closes the top form, leaving the first one on top.
        assertTrue(panel.onBackKey());
        assertSame(first, panel.getTopUI());
        assertNull(panel.findUIContainer("second"));

        // The third closes the last form; a fourth finds nothing open and returns false.
        assertTrue(panel.onBackKey());
        assertFalse("nothing open: the game gets the key", panel.onBackKey());
    }
}
