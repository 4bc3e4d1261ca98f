package com.talritia.loong.ui.widget;

import static com.galvoria.loong.AppDriver.tap;
import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvoria.loong.InGame;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.torberio.game.proxy.pay.XMChoosePayMethodActivity;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * In the game: the server's charge settings, the home screen's Charge button, the recharge screen
 * with its amounts and the player's VIP level, the SDK's pay screen for the amount chosen, and the
 * gate that keeps every charge path shut while the server has charging closed.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChargeScreenTest {
    @Rule
    public InGame game = new InGame();

    @Test
    public void theChargeButtonOpensTheAmountsAndAnAmountOpensThePayScreenUntilTheServerClosesCharging() throws Exception {
        game.enter();
        // The charge settings arrive from the server after entering, and the checks below read
        // them.
        waitFor(() -> CommonData.chargeState == 1);

        // the server's settings: charging open, six VIP levels; Ayla is VIP 1 and has charged nothing
        assertEquals(6, CommonData.vipLevels.size());
        assertEquals(100, CommonData.vipLevels.get(1).min);
        assertEquals(1, CommonData.player.vipLevel);
        assertEquals(1, CommonData.findVipInfoById(20).getPayCount());
        assertEquals(3, CommonData.getChargePrizes().size());
        assertEquals(0, CommonData.player.totalCharge);

        // the gate: with charging closed no charge path starts, the server's message shows
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the title's login screen, started before
        }
        // With charging closed, the gate must show chargeMsg and start nothing. The
        // started-activity queue was emptied above, so the null check sees only what the gate
        // starts.
        CommonData.chargeState = 0;
        CommonData.chargeMsg = "Charging is closed for now.";
        RechargeUI.openChargeUI(100);
        assertNotNull(CommonComponent.getUIPanel().getTopMessageDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Charging is reopened and the dialog cleared so that the taps below reach the screens.
        CommonComponent.getUIPanel().clearMessageDialogue();
        CommonData.chargeState = 1;

        // (695, 48) is the home screen's Charge button in this layout.
        tap(695, 48); // Charge
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RechargeUI.instance);
        assertNotNull(CommonComponent.getUIPanel().findUIContainer("conRecharge"));
        // The tip covers the amounts, and a tap on it would not reach a button.
        CommonComponent.getUIPanel().clearMessageDialogue(); // the first-charge tip

        tap(120, 235); // 10 yuan
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XMChoosePayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // 10 yuan buys 100 of the game's currency, at 10 a yuan.
        assertEquals(10f, pay.getFloatExtra("money", 0), 0);
        assertEquals(100, pay.getIntExtra("num", 0));

        // the pay screens close without a payment: the game's screen is back and hears it
        TalritiaChannelPlugins.inst().onResume(LoongActivity.instance);
        // Resuming with no payment made tells the game "user cancel", which shows as a toast.
        assertEquals("user cancel", ShadowToast.getTextOfLatestToast());
        // A cancelled payment adds nothing to the total.
        assertEquals(0, CommonData.player.totalCharge);
        assertTrue(game.log(), game.log().contains("16,50 charge settings"));
    }
}
