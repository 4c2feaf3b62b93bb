package dev.synetia.mre.builders;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.synetia.mre.builders.states.QuadColorState;
import dev.synetia.mre.builders.states.QuadRadiusState;
import dev.synetia.mre.builders.states.SizeState;
import dev.synetia.mre.msdf.MsdfFont;

import net.minecraft.class_1044;

import org.joml.Matrix4f;

/**
 * Stand-in for the render library's builders: one builder for every kind of shape. Rendering
 * records what would be drawn through RenderSystem; radius, smoothness, blur and thickness only
 * shape the pixels, so they are taken and not kept.
 */
public final class Builder {
    private final String kind;
    private SizeState size = new SizeState(0, 0);
    private int color;
    private String what = "";
    private MsdfFont font;
    private float textSize;

    private Builder(String kind) {
        this.kind = kind;
    }

    public static Builder rectangle() { return new Builder("rectangle"); }
    public static Builder blur() { return new Builder("blur"); }
    public static Builder border() { return new Builder("border"); }
    public static Builder texture() { return new Builder("texture"); }
    public static Builder text() { return new Builder("text"); }

    public Builder size(SizeState size) { this.size = size; return this; }
    public Builder radius(QuadRadiusState radius) { return this; }
    public Builder color(QuadColorState color) { this.color = color.color(); return this; }
    public Builder color(int color) { this.color = color; return this; }
    public Builder smoothness(float smoothness) { return this; }
    public Builder smoothness(float inner, float outer) { return this; }
    public Builder blurRadius(float blurRadius) { return this; }
    public Builder thickness(float thickness) { return this; }
    public Builder font(MsdfFont font) { this.font = font; return this; }
    public Builder text(String text) { this.what = text; return this; }
    public Builder size(float size) { this.textSize = size; return this; }

    public Builder texture(float u, float v, float width, float height, class_1044 texture) {
        this.what = texture.id + " uv " + u + " " + v + " " + width + " " + height;
        return this;
    }

    public Builder build() {
        return this;
    }

    public void render(Matrix4f matrix, float x, float y, float z) {
        RenderSystem.draw(kind, matrix, x, y, size.width(), size.height(), color, what);
    }

    public void render(Matrix4f matrix, float x, float y) {
        RenderSystem.draw(kind, matrix, x, y, font.getWidth(what, textSize), textSize, color, what);
    }
}
