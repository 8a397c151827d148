// Stand-in for Minecraft's RenderType: just a named kind of geometry.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType SOLID = new RenderType("solid");

    private final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType solid() { return SOLID; }

    @Override public String toString() { return name; }
}
