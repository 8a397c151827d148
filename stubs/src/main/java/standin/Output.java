// Stand-in host: everything the player sees (chat, action bar, sounds, particles, renders), printed and kept.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Output {
    private static final List<String> LINES = new ArrayList<>();

    private Output() {}

    public static synchronized void print(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    /** Every line shown since the start (or the last clear). */
    public static synchronized List<String> lines() { return new ArrayList<>(LINES); }

    public static synchronized void clear() { LINES.clear(); }
}
