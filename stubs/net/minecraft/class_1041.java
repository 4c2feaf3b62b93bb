package net.minecraft;

/** Stand-in for the game's window: a fixed size in pixels and a GUI scale. */
public class class_1041 {
    private final int width;
    private final int height;
    private final int scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public int method_4486() {
        return (int) Math.ceil((double) width / scale);
    }

    public int method_4502() {
        return (int) Math.ceil((double) height / scale);
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public double method_4495() {
        return scale;
    }
}
