package com.galvoria.loong;

import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.data.Pet;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Battles as a player starts them from the home screen, against the game server stand-in: a won
 * battle to its prize, a lost one to its fail screen, a talk before a battle, and the skip button;
 * each end screen leads back home.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {

    @Rule
    public final InGame game = new InGame();

    @Test
    public void battlesFromTheHomeScreenPlayToTheirEndScreensAndComeBack() throws Exception {
        game.enter(); // the demo player, VIP 1
        Battle battle = GameFunction.getBattle();

        // Battle: units fight (HP falls, a unit dies), the win screen shows the prize and the stage is
        // recorded passed; Leave goes home
        tap(115, 428);
        waitFor(() -> shown(battle), 10);
        // battleArmy is null outside a battle; the time limits grow along the fight, 20 s for the
        // first hurt and 40 s for a death.
        waitFor(() -> Battle.battleArmy != null && hurt(Battle.battleArmy), 20);
        waitFor(() -> Battle.battleArmy != null && dead(Battle.battleArmy), 40);
        waitFor(() -> form("frmBattleResultUI") != null, 60);
        assertEquals("120", form("frmBattleResultUI").findWidget("numJingyan").title);
        assertEquals("300", form("frmBattleResultUI").findWidget("numTongbi").title);
        // Stage 1, instance 1, is recorded with progress 1.
        assertEquals(1, CommonData.player.stageInfo.findStage(1).getInstance(1).passedProgress);
        // Leave.
        tap(225, 388);
        waitFor(() -> shown(GameFunction.getHome()), 10);

        // Hard battle: lost, its fail screen; Back goes home
        tap(305, 428);
        waitFor(() -> form("frmBattleFailUI") != null, 90);
        tap(300, 335);
        waitFor(() -> shown(GameFunction.getHome()), 10);

        // Talk battle: the talk comes first and a tap takes its line away; then the fight, which
        // the skip button (shown for stages passed before, free at VIP 1) ends: the talk after it
        GlobalVar.setGlobalValue("isPass", 1);
        tap(495, 428);
        waitFor(() -> front() instanceof TalkFilm, 15);
        // Kept so the wait below can tell when the tap replaces this line.
        Object line = front();
        // The tap counts only once the movie plays.
        waitFor(() -> battle.battleStatus == Battle.STATE_PLAYMOVIE, 5);
        int said = World.tick;
        // More than 5 frames in, so a line carried over would not start at 0.
        waitFor(() -> World.tick > said + 5, 2); // the line some frames in
        tap(400, 150);
        waitFor(() -> front() != line, 2);
        assertEquals("the next line starts at frame 0", 0, ((TalkFilm) front()).startFrame);
        waitFor(() -> front() instanceof BattleFilm, 30);
        waitFor(() -> skipShown(), 30);
        // The skip button.
        tap(703, 35);
        // Skipping goes on to the talk after the fight, not straight to the result.
        waitFor(() -> front() instanceof TalkFilm, 5);
        waitFor(() -> form("frmBattleResultUI") != null, 30);
        tap(225, 388);
        waitFor(() -> shown(GameFunction.getHome()), 10);
        // Leave closes the result form.
        assertNull(form("frmBattleResultUI"));
        // The server's log confirms that the talks before and after were sent.
        assertTrue(game.log(), game.log().contains("49,3 talk, 3 lines"));
        assertTrue(game.log(), game.log().contains("49,5 talk after, 2 lines"));
    }

    private static boolean shown(GameFunction f) {
        return GameFunction.getCurrentFunction() == f;
    }

    private static boolean hurt(Pet[] side) {
        for (Pet p : side) {
            if (p.getAttribute((byte) 31) < p.getAttribute((byte) 4)) {
                return true;
            }
        }
        return false;
    }

    private static boolean dead(Pet[] side) {
        for (Pet p : side) {
            if (p.isDie()) {
                return true;
            }
        }
        return false;
    }

    private static Object front() {
        // The frame loop changes the movie list, so it is read under the World's lock; an empty
        // list gives null.
        synchronized (World.instance) {
            return Battle.getBattleMovie().isEmpty() ? null : Battle.getBattleMovie().get(0);
        }
    }

    private static boolean skipShown() {
        UIContainer top = CommonComponent.getUIPanel().getTopUI();
        Widget skip = top == null ? null : top.findWidget("tiaoguo");
        // Shown only if the widget is present and not flagged invisible.
        return skip != null && !skip.testStyleFlag(Widget.STYLE_INVISIBLE);
    }

    /** The open form, read between two frames (a frame opens it and then fills it). */
    private static UIContainer form(String name) {
        synchronized (World.instance) {
            return CommonComponent.getUIPanel().findUIContainer(name);
        }
    }
}
