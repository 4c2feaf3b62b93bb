package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for the game's draw context: fills and text are recorded by RenderSystem. */
public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        RenderSystem.draw("fill", matrices.method_23760().method_23761(), x1, y1, x2 - x1, y2 - y1, color, "");
    }

    /** Centred text; the stand-in font is 6 wide per character and 8 high. */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        int width = text.length() * 6;
        RenderSystem.draw("text", matrices.method_23760().method_23761(), centerX - width / 2f, y, width, 8, color, text);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {}
}
