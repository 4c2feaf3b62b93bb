package net.minecraft;

/** Stand-in for the game's client: its window, mouse, text renderer, textures and open screen. */
public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    /** The player: null until a world is joined, which never happens here. */
    public Object field_1724;
    public final class_312 field_1729 = new class_312(this);
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    private final class_1060 textures = new class_1060();

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens a screen, or none for null, and initialises it as the game does. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22787 = this;
            screen.field_22789 = window.method_4486();
            screen.field_22790 = window.method_4502();
            screen.field_22793 = field_1772;
            screen.method_25426();
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textures;
    }
}
