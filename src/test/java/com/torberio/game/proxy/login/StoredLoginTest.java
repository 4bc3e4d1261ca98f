package com.torberio.game.proxy.login;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** The formats of a saved login: the DES-encrypted password and the older byte-list setting. */
public class StoredLoginTest {

    @Test
    public void savedPasswordIsDesEcbOfItsUtf8BytesInHex() throws Exception {
        DesUtils des = new DesUtils("CHANGEME");
        // openssl enc -des-ecb -K 4348414e47454d45 of "secret12" (PKCS#5 padding)
        assertEquals("d39c912fe542d9b66e4d7c871ee00931", des.encrypt("secret12"));
        assertEquals("secret12", des.decrypt("d39c912fe542d9b66e4d7c871ee00931"));
        assertEquals("密码 pw", des.decrypt(des.encrypt("密码 pw")));
        assertEquals("nothing saved", "", des.decrypt(""));
    }

    @Test
    public void byteListSettingGivesNameAndPassword() throws Exception {
        StringBuilder list = new StringBuilder();
        for (byte b : "usr=bob_1\npwd=secret34".getBytes(StandardCharsets.UTF_8)) {
            list.append(b).append(", ");
        }
        Map<String, String> login = XMLoginProxy.getNamePwd(list.toString());
        assertEquals("bob_1", login.get("usr"));
        assertEquals("secret34", login.get("pwd"));
    }
}
