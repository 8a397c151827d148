// Stand-in for Minecraft's ServerLevel: the server's level; particles are printed.
package net.minecraft.server.level;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import standin.Output;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        Output.print(String.format(Locale.ROOT, "[particles] %s x%d at %.1f %.1f %.1f", type, count, x, y, z));
        // Returns count; Minecraft returns how many players the particles were sent to.
        return count;
    }
}
