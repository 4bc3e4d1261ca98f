package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertFalse;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.chlplugins.TalritiaChannelPlugins;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login replies' handler comes first in the dispatch: it must leave every other segment alone. */
@RunWith(RobolectricTestRunner.class)
public class LogoMessageHandlerTest {

    private static UWAPSegment segment(int main, int sub, byte... body) throws IOException {
        return AppDriver.incoming(0x1001, main, sub, body);
    }

    @Test
    public void otherSegmentsGoOnToTheFormsHandlers() throws IOException {
        // Each call must return false: true would stop the dispatch before the forms' handlers see
        // the segment.
        LogoMessageHandler h = LogoMessageHandler.instance;
        // payment notices share the account's main type (FrmVIPUI reads them)
        assertFalse(h.handleSegment(segment(16, 57, (byte) 0, (byte) 0, (byte) 0)));
        assertFalse(h.handleSegment(segment(16, 60, (byte) 0, (byte) 0)));
        // a login reply is the plugin's login code only
        int other = TalritiaChannelPlugins.inst().getLoginMessageCode() == 72 ? 1 : 72;
        assertFalse(h.handleSegment(segment(16, other, (byte) 1)));
        // Segments with empty bodies must also be passed on.
        assertFalse(h.handleSegment(segment(17, 4)));
        assertFalse(h.handleSegment(segment(48, 7)));
        assertFalse(h.handleSegment(segment(58, 81, (byte) 0, (byte) 0)));
    }
}
