// Stand-in for Minecraft's ParticleOptions: a particle kind by id.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
    @Override public String toString() { return "minecraft:" + id; }
}
