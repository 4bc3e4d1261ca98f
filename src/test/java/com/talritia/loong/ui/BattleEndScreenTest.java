/*
 * Builds battle server segments by hand with DataOutputStream, feeds them to Battle's static entry
 * points, and checks which end form or message box the shared UI panel then shows. The Robolectric
 * activity is set up once per class run, and its frame loop is switched off so each test steps the
 * battle itself. Before each test the panel's forms and boxes are closed and the shared battle is
 * reset. The skip test also opens a local ServerSocket to read what the game sends when the player
 * is asked to pay.
 */
package com.talritia.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.Battle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle's end in the branches BattleTest does not play: a PK's screens, war and undecided
 * battles, a round without the skip button, and the skip button's VIP rule.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleEndScreenTest {

    /**
     * The return function id handed to the battle before each test.
     */
    private static final int HOME = 99;

    /**
     * Static because JUnit makes a new instance for every test, while the activity should be built
     * only once.
     */
    private static boolean started;
    private final UIPanel panel = CommonComponent.getUIPanel();
    private Battle battle;

    @Before
    public void app() {
        if (!started) {
            started = true;
            Robolectric.buildActivity(LoongActivity.class).setup();
            LoongActivity.isRun = false; // no frame loop: the test drives the battle
        }
        // The panel and the battle are shared across tests, so forms, boxes and battle state from
        // an earlier test are cleared first.
        CommonComponent.closeAllUI();
        panel.clearMessageDialogue();
        battle = GameFunction.getBattle();
        battle.reset();
        battle.setReturnFunction(HOME);
    }

    /** A battle segment: one unit a side, and the films given. */
    private static UWAPSegment battleSegment(int type, int result, byte[]... films) throws IOException {
        // Writes the fields in a fixed order; the message string is what the end forms show as
        // battlemessage, and each film follows as an int length and then its bytes, after a short
        // film count.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeInt(7);
        b.writeUTF("msg " + type + "/" + result);
        b.writeByte(type);
        b.writeInt(result);
        b.writeInt(1);
        b.writeInt(1);
        b.writeByte(1);
        b.writeInt(1);
        b.writeByte(1);
        unit(b, "Hero", -126);
        unit(b, "Bandit", 201);
        b.writeShort(films.length);
        for (byte[] film : films) {
            b.writeInt(film.length);
            b.write(film);
        }
        // Wrapped as main 49, sub 1, which is what Battle.initBattle receives here.
        return segment(49, 1, bytes.toByteArray());
    }

    private static void unit(DataOutputStream b, String name, int icon) throws IOException {
        // The unit's fields are written in a fixed order; only the name and the icon differ
        // between the two sides.
        b.writeInt(1);
        b.writeUTF(name);
        int[] ints = { 100, 100 };
        for (int v : ints) {
            b.writeInt(1);
            b.writeInt(v);
        }
        b.writeInt(1);
        b.writeByte(0);
        b.writeInt(1);
        b.writeInt(icon);
        b.writeInt(1);
        b.writeInt(5);
        b.writeInt(1);
        b.writeByte(1);
    }

    private static UWAPSegment segment(int main, int sub, byte[] body) throws IOException {
        // Every segment this class builds goes through AppDriver.incoming with the same first
        // argument.
        return AppDriver.incoming(0x1201, main, sub, body);
    }

    private static void prize() throws IOException {
        // The prize segment (49, 4); the 300 and the 15 written here are what the PK win form
        // shows as numTongbi and numYueli.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeInt(120);
        b.writeInt(300);
        b.writeInt(0);
        b.writeInt(15);
        b.writeInt(0);
        Battle.gotPrizeBattleLater(segment(49, 4, bytes.toByteArray()));
    }

    /**
     * Order matters: the battle and its prize must be in place before openBattleEndUI chooses and
     * fills the end form.
     */
    private void end(int type, int result) throws IOException {
        Battle.initBattle(battleSegment(type, result));
        prize();
        battle.openBattleEndUI();
    }

    /**
     * Null when no form is open.
     */
    private String top() {
        UIContainer c = panel.getTopUI();
        return c == null ? null : c.getName();
    }

    private static String title(UIContainer c, String widget) {
        return c.findWidget(widget).title;
    }

    private static void click(Widget w) {
        w.dispatchEvent(Event.CLICK, new EventParam());
    }

    @Test
    public void pkEndsShowTheMessageAndAWinItsMoneyAndCredit() throws IOException {
        // Type 1 with result 0 opens frmPKWinUI; with result 1 it opens frmPKFailUI.
        end(1, 0);
        UIContainer c = panel.getTopUI();
        assertEquals("frmPKWinUI", top());
        assertEquals("msg 1/0", title(c, "battlemessage"));
        assertEquals("300", title(c, "numTongbi"));
        assertEquals("15", title(c, "numYueli"));

        // The win form is closed first, so the next top form is the one the second end opened.
        CommonComponent.closeAllUI();
        end(1, 1);
        assertEquals("frmPKFailUI", top());
        assertEquals("msg 1/1", title(panel.getTopUI(), "battlemessage"));
    }

    @Test
    public void warBattlesEndInAMessageAndUndecidedOnesShowTheirOwn() throws IOException {
        // A type 7 battle opens no form, only a message box.
        end(7, 0);
        assertNull(top());
        assertNotNull(panel.getTopMessageDialog());

        // The first box is cleared, so the next check sees a box opened by the second end.
        panel.clearMessageDialogue();
        // Result 2 also ends in a box, and the battle is left waiting in STATE_WAIT_END.
        end(0, 2);
        assertNull(top());
        assertNotNull(panel.getTopMessageDialog());
        assertEquals(Battle.STATE_WAIT_END, battle.battleStatus);
    }

    @Test
    public void aRoundEndsInABattleWithoutItsSkipButton() throws IOException {
        // Opens the form holding the tiaoguo skip button, which then lies on top of the panel.
        battle.initExitReplay();
        UIContainer skip = panel.getTopUI();
        skip.getContainer().removeChild(skip.findWidget("tiaoguo")); // as a talk after the fight takes it
        // a type 3 battle (it builds no skip button) of one round: own unit 1 loses its turn
        Battle.initBattle(battleSegment(3, 0, new byte[] { 1, 2, 0, 0, 0, 0, 1, 0, 0 }));
        // The static call stores the segment; this instance call then sets up the battle from it.
        battle.initBattle();
        // One cycle in the movie-playing state is expected to use up the single round's film.
        battle.battleStatus = Battle.STATE_PLAYMOVIE;
        battle.cycle();
        assertTrue(Battle.getBattleMovie().isEmpty());
    }

    @Test
    public void skipEndsTheBattleWithTheVipRightElseAsksToPayOnTheServer() throws Exception {
        // The skip right is a VIP entry in the shared CommonData list.
        VIPInfo skip = new VIPInfo(CommonData.VIP_ID_BATTKE_SKIP);
        CommonData.vipInfos.add(skip);
        // VIP 0 may not skip, VIP 3 may
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(table);
        t.writeInt(1);
        t.writeInt(CommonData.VIP_ID_BATTKE_SKIP);
        t.writeByte(0);
        t.writeInt(0);
        t.writeInt(2);
        t.writeByte(0);
        t.writeInt(0);
        t.writeByte(3);
        t.writeInt(1);
        CommonData.loadVIPLevelsInfo(table.toByteArray());
        // VIP 0 has no skip right, so the first click must ask to pay instead of ending the
        // battle.
        CommonData.player.vipLevel = 0;
        Battle.initBattle(battleSegment(1, 0));

        // Port 0 lets the system pick a free port; try-with-resources closes the listener whatever
        // happens.
        try (ServerSocket server = new ServerSocket(0)) {
            // Running it in the test thread points the game link at the local listener before the
            // click.
            new Utilities("socket://127.0.0.1:" + server.getLocalPort(), 1, false, null).run();
            battle.initExitReplay();
            Widget button = panel.getTopUI().findWidget("tiaoguo");
            // Without the right, the click opens a box and no win form.
            click(button);
            MessageDialogue ask = panel.getTopMessageDialog();
            assertNotNull(ask);
            assertNull(panel.findUIContainer("frmPKWinUI"));

            // Pressing and lifting just inside the OK button's corner answers the box with OK.
            int[] ok = ask.buttonRect(0);
            ask.onActionDown(ok[0] + 1, ok[1] + 1);
            ask.onActionUp(ok[0] + 1, ok[1] + 1);
            // After OK the skip button is grayed.
            assertTrue(button.testStyleFlag(Widget.STYLE_GRAY));
            // The game's connection is accepted only now, after the box was answered, and its
            // first fields are checked in order: 10, an int that is skipped, the bytes 49 and 62,
            // then 7.
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertEquals(10, in.readInt());
                in.readInt();
                assertEquals(49, in.readByte());
                assertEquals(62, in.readByte());
                assertEquals(7, in.readInt());
                Utilities.closeConnection(); // the game ends the link, before the server's end closes
            }
        } finally {
            // Closes the link even when an assertion above fails.
            Utilities.closeConnection();
        }

        // With a pay count of 1 the skip needs no box: the click goes straight to the PK win form.
        skip.setPayCount(1);
        panel.clearMessageDialogue();
        // The form holding tiaoguo is looked up by the empty name.
        click(panel.findUIContainer("").findWidget("tiaoguo"));
        assertNull(panel.getTopMessageDialog());
        assertEquals("frmPKWinUI", top());
    }
}
