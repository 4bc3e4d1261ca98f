package com.talritia.loong.ui.frm;

import static com.galvoria.loong.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.galvoria.loong.InGame;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.widget.RechargeUI;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A CMCC build (channel ACCMCC...): a charge opens the CMCC shop, which lists the server's items. */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CmccShopTest {
    @Rule
    public InGame game = new InGame();

    @Test
    public void aChargeInACmccBuildOpensTheShopWithTheServersItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the channel setting of a CMCC build, as its manifest would have it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_CODE", "ACCMCC01");
        // The channel code is put into the metadata before entering, so the game reads ACCMCC01
        // when it starts.
        game.enter();
        assertTrue(CommonData.isCMCCVersion());
        // Charging must be open before a charge is tried; with state 0 the charge screen only
        // shows the server's message.
        waitFor(() -> CommonData.chargeState == 1);

        RechargeUI.openChargeUI(100);
        assertNotNull(CommonComponent.getUIPanel().findUIContainer("frmCmccShopUI"));
        // The shop's list comes from the server, and this log line records its answer.
        waitFor(() -> game.log().contains("-> 58,81 8 items"));
        // the loading message goes once the list is read
        waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null);
        // Opening the shop charges nothing.
        assertEquals(0, CommonData.player.totalCharge);
    }
}
