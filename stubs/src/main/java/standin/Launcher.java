// Stand-in host: starts the game with the mod named on the command line and reads the player's input lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public final class Launcher {
    private Launcher() {}

    /** Usage: Launcher MOD_CLASS [--no-pixelmon] [--perm N]; then one action a line on standard input. */
    public static void main(String[] args) throws Exception {
        boolean pixelmon = true;
        int perm = 4;
        String[] options = String.join(" ", args).substring(args[0].length()).trim().split("\\s+");
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("--no-pixelmon")) pixelmon = false;
            else if (options[i].equals("--perm")) perm = Integer.parseInt(options[++i]);
        }
        Game game = Game.boot(args[0], pixelmon, perm);
        System.out.println("[game] Dev joined the game. Type /commands, or: inv, drops, party, select N, place X Y Z, use X Y Z,"
                + " sneak on|off, useitem, break X Y Z, tick N, tooltip, creative, render, click X Y, scroll DY, key CODE,"
                + " type TEXT, screenshot FILE.png, suggest TEXT, perm N, console CMD, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            Object screen = game.mc.screen;
            try {
                run(game, line);
            } catch (RuntimeException e) {
                System.out.println("[game] " + e);
            }
            // One game tick follows every input line that is not blank, a comment or quit, even
            // one whose action failed with a RuntimeException, unlike the game, which ticks twenty
            // times a second whether or not the player acts.
            game.tick(1);
            if (game.mc.screen != screen) {
                System.out.println("[screen] " + (game.mc.screen == null ? "closed" : game.mc.screen.getClass().getSimpleName()
                        + " \"" + game.mc.screen.getTitle().getString() + "\""));
            }
        }
        System.exit(0);
    }

    private static void run(Game game, String line) throws Exception {
        String[] w = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (w[0]) {
            case "console" -> game.console(rest);
            case "select" -> game.select(Integer.parseInt(w[1]));
            case "inv" -> game.inventory().forEach(s -> System.out.println("[inv] " + s));
            case "drops" -> game.drops().forEach(s -> System.out.println("[drops] " + s));
            case "party" -> game.party().forEach(s -> System.out.println("[party] " + s));
            case "place" -> game.place(pos(w));
            case "use" -> game.use(pos(w));
            case "sneak" -> game.sneak(w[1].equals("on"));
            case "useitem" -> game.useItem();
            case "break" -> game.breakBlock(pos(w));
            case "tick" -> game.tick(Integer.parseInt(w[1]));
            case "tooltip" -> game.tooltip().forEach(s -> System.out.println("[tooltip] " + s));
            case "creative" -> game.creativeTabs().forEach(s -> System.out.println("[creative] " + s));
            case "render" -> game.render();
            case "click" -> game.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "scroll" -> game.scroll(Double.parseDouble(w[1]));
            case "key" -> game.key(Integer.parseInt(w[1]));
            case "type" -> game.type(rest);
            case "screenshot" -> System.out.println("[screen] " + String.join(" | ", game.screenshot(new File(rest))));
            case "suggest" -> System.out.println("[suggest] " + String.join(", ", game.suggest(rest)));
            case "perm" -> game.perm(Integer.parseInt(w[1]));
            default -> {
                if (line.startsWith("/")) game.chat(line);
                else System.out.println("[game] unknown input: " + line);
            }
        }
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }
}
