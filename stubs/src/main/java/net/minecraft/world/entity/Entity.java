// Stand-in for Minecraft's Entity: a named thing with a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private final String name;
    private Level level;
    private double x;
    private double y;
    private double z;
    private boolean shiftKeyDown;

    protected Entity(Level level, String name, UUID uuid) {
        this.level = level;
        this.name = name;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    /**
     * Always the constructor's name; Minecraft prefers a custom name.
     */
    public Component getName() { return Component.literal(name); }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    /**
     * Always zero here; Minecraft returns the pitch and yaw.
     */
    public Vec2 getRotationVector() { return Vec2.ZERO; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public void sendSystemMessage(Component message) {
    }
}
