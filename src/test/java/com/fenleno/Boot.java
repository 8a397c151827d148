package com.fenleno;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.Game;
import standin.Output;

/** Boots the mod in the stand-in game as the launcher does, from a clean config folder. */
final class Boot {
    /** The game booted last. */
    static Game game;

    private Boot() {}

    static Game game() throws Exception {
        return game(true, 4);
    }

    static Game game(boolean pixelmon, int permissionLevel) throws Exception {
        deleteConfig();
        Output.clear();
        game = Game.boot("com.fenleno.FenleNo", pixelmon, permissionLevel);
        return game;
    }

    static void deleteConfig() throws IOException {
        Path config = Path.of("config");
        if (!Files.exists(config)) return;
        try (Stream<Path> files = Files.walk(config)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /** The lines the player saw since the last call. */
    static List<String> seen() {
        List<String> lines = Output.lines();
        Output.clear();
        return lines;
    }
}
