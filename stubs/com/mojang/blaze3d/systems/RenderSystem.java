package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for the game's render system: there is no GPU here, so every draw is recorded as one
 * line (kind, screen x, y, width, height, colour, what) for the launcher to print.
 */
public final class RenderSystem {
    private static final List<String> DRAWN = new ArrayList<>();

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}

    /** Records a draw at (x, y) of size (w, h) where the matrix puts it on screen. */
    public static void draw(String kind, Matrix4f m, float x, float y, float w, float h, int color, String what) {
        Vector3f at = m.transformPosition(new Vector3f(x, y, 0));
        DRAWN.add(String.format("%s %d %d %d %d #%08X %s", kind, Math.round(at.x), Math.round(at.y),
                Math.round(w * m.m00()), Math.round(h * m.m11()), color, what).trim());
    }

    /** Hands back what was drawn since the last call. */
    public static List<String> takeDrawn() {
        List<String> frame = new ArrayList<>(DRAWN);
        DRAWN.clear();
        return frame;
    }
}
