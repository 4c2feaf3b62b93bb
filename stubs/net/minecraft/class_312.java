package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's mouse handler: passes the left button and the cursor, in scaled
 * coordinates, to the open screen.
 */
public class class_312 {
    private final class_310 field_1779;
    private double field_1795;
    private double field_1794;
    private boolean leftDown;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    public void method_1601(long window, int button, int action, int mods) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) leftDown = action == GLFW.GLFW_PRESS;
        class_437 screen = field_1779.field_1755;
        if (screen == null) return;
        if (action == GLFW.GLFW_PRESS) {
            screen.method_25402(scaled(field_1795), scaled(field_1794), button);
        } else if (action == GLFW.GLFW_RELEASE) {
            screen.method_25406(scaled(field_1795), scaled(field_1794), button);
        }
    }

    public void method_1600(long window, double x, double y) {
        double dX = scaled(x - field_1795);
        double dY = scaled(y - field_1794);
        field_1795 = x;
        field_1794 = y;
        class_437 screen = field_1779.field_1755;
        // Drags reach the screen only while the left button is held; the game forwards drags for
        // whichever button is down.
        if (screen != null && leftDown) {
            screen.method_25403(scaled(x), scaled(y), GLFW.GLFW_MOUSE_BUTTON_LEFT, dX, dY);
        }
    }

    private double scaled(double pixels) {
        return pixels / field_1779.method_22683().method_4495();
    }
}
