/*
 * Checks that XMLoginProxy.getNamePwd reads a saved login written as a comma-separated list of
 * decimal byte values, and returns its usr and pwd entries as a map.
 */
package com.torberio.game.proxy.login;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** The format of a saved login: the older byte-list setting. */
public class StoredLoginTest {

    @Test
    public void byteListSettingGivesNameAndPassword() throws Exception {
        StringBuilder list = new StringBuilder();
        for (byte b : "usr=bob_1\npwd=secret34".getBytes(StandardCharsets.UTF_8)) {
            // Each byte becomes its decimal value followed by ", ", so the list ends with a
            // separator too.
            list.append(b).append(", ");
        }
        Map<String, String> login = XMLoginProxy.getNamePwd(list.toString());
        assertEquals("bob_1", login.get("usr"));
        assertEquals("secret34", login.get("pwd"));
    }
}
