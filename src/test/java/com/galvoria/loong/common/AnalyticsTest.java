package com.galvoria.loong.common;

import static org.junit.Assert.assertTrue;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.LogoMessageHandler;
import com.tendcloud.tenddata.TalkingDataGA;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account login and the entry into the game reach the analytics (the TalkingData stand-in):
 * the two funnel events, the account, its server and the player's level.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AnalyticsTest {

    @Test
    public void loginAndEnteringTheGameAreReported() throws Exception {
        try {
            Robolectric.buildActivity(LoongActivity.class).setup();
            AppDriver.toTitleButtons();
            CommonData.account.name = "demo";
            CommonData.serverNum = new int[] { 0x1203 };
            CommonData.serverName = new String[] { "S3 Tide" };

            // the game server's answers to the login and to Enter (layouts in LogoMessageHandler)
            int code = TalritiaChannelPlugins.inst().getLoginMessageCode() & 0xFF;
            synchronized (World.instance) { // as the link's reader hands them on
                LogoMessageHandler.instance.handleSegment(segment(0x1001, 16, code, (byte) 0, "key"));
                UWAPSegment.defaultDstId = 0x1203;
                LogoMessageHandler.instance.handleSegment(segment(0x1203, 48, 1, (byte) 0, 7, 0x10007, "Ayla", 12, (byte) 1, 0));
            }

            String events = TalkingDataGA.events.toString();
            assertTrue(events, events.contains("onEvent 4.账号登陆成功 {}"));
            assertTrue(events, events.contains("account 7 name demo"));
            assertTrue(events, events.contains("account 7 server [1203]S3 Tide"));
            assertTrue(events, events.contains("account 7 level 12"));
            assertTrue(events, events.contains("onEvent 6.进入家园 {}"));
        } finally {
            LoongActivity.isRun = false;
            Utilities.closeConnection();
        }
    }

    /** A segment from the server; fields by type: Byte, Integer, String. */
    private static UWAPSegment segment(int from, int main, int sub, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof Byte) {
                body.writeByte((Byte) f);
            } else if (f instanceof Integer) {
                body.writeInt((Integer) f);
            } else {
                body.writeUTF((String) f);
            }
        }
        return AppDriver.incoming(from, main, sub, bytes.toByteArray());
    }
}
