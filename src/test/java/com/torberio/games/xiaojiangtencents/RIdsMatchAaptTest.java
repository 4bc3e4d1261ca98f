/*
 * Collects every static int field of the nested types of the listed R classes into one map keyed
 * "type/name", then compares each "int" line of target/aapt/R.txt with it. All mismatches are
 * gathered and reported together in a single failed assertion. The file is read relative to the
 * working directory, so aapt must have produced it first.
 */
package com.torberio.games.xiaojiangtencents;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Every resource that aapt built (target/aapt/R.txt) has the id that the code's R classes hold. */
public class RIdsMatchAaptTest {
    static final Class<?>[] R_CLASSES = {
        com.torberio.games.xiaojiangtencents.R.class,
        com.talritia.chlplugins.R.class,
        com.talritia.chlplugins.sogou.R.class,
        com.torberio.game.proxy.login.R.class,
        com.torberio.game.proxy.pay.R.class,
        com.torberio.game.proxy.self.R.class,
        com.torberio.game.proxy.stat.common.R.class,
    };

    @Test
    public void handWrittenRMatchesAaptTable() throws Exception {
        Map<String, Integer> hand = new HashMap<>();
        List<String> errors = new ArrayList<>();
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    String key = type.getSimpleName() + "/" + f.getName();
                    // put returns the earlier value, so a name declared in several R classes is
                    // allowed only when every copy holds the same id.
                    Integer prev = hand.put(key, f.getInt(null));
                    if (prev != null && prev != f.getInt(null)) errors.add(key + " differs between R classes");
                }
            }
        }
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
            String[] p = line.trim().split(" ");
            // Only four-word lines that start with int are compared, for example "int drawable
            // icon 0x…", which gives the key drawable/icon; int[] styleable lines are skipped.
            if (p.length != 4 || !p[0].equals("int")) continue;
            String key = p[1] + "/" + p[2];
            Integer v = hand.get(key);
            // The check runs only from aapt's table to the R classes; an R field with no line in
            // R.txt is not reported. Integer.decode reads the 0x hexadecimal form.
            if (v == null) errors.add(key + " is in aapt's table but in no R class");
            else if (!v.equals(Integer.decode(p[3]))) errors.add(key + ": R=" + v + " aapt=" + p[3] + " (public.xml?)");
        }
        assertTrue(String.join("\n", errors), errors.isEmpty());
    }
}
