// Stand-in for Mojang's PoseStack: a stack of translate + scale transforms (no rotation).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Each Pose holds six doubles for per-axis translate and scale; the Pose of Mojang's PoseStack
 * holds a 4x4 pose matrix and a normal matrix.
 */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(0, 0, 0, 1, 1, 1)); }

    public void pushPose() { stack.push(last().copy()); }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    public Pose last() { return stack.peek(); }

    public void translate(double x, double y, double z) {
        Pose p = last();
        p.tx += p.sx * x;
        p.ty += p.sy * y;
        p.tz += p.sz * z;
    }

    public void translate(float x, float y, float z) { translate((double) x, (double) y, (double) z); }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.sx *= x;
        p.sy *= y;
        p.sz *= z;
    }

    /** One transform: a point p maps to t + s * p on each axis. */
    public static final class Pose {
        double tx, ty, tz, sx, sy, sz;

        Pose(double tx, double ty, double tz, double sx, double sy, double sz) {
            this.tx = tx; this.ty = ty; this.tz = tz; this.sx = sx; this.sy = sy; this.sz = sz;
        }

        Pose copy() { return new Pose(tx, ty, tz, sx, sy, sz); }

        public double translateX() { return tx; }
        public double translateY() { return ty; }
        public double scaleX() { return sx; }
        public double scaleY() { return sy; }

        @Override public String toString() {
            return "translate(" + tx + ", " + ty + ", " + tz + ") scale(" + sx + ", " + sy + ", " + sz + ")";
        }
    }
}
