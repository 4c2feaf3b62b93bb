package dev.synetia.mre.msdf;

/** Stand-in for the render library's MSDF font: every glyph advances 0.6 of the text size. */
public final class MsdfFont {
    private MsdfFont() {}

    public static Builder builder() {
        return new Builder();
    }

    public float getWidth(String text, float size) {
        return text.length() * size * 0.6f;
    }

    public static final class Builder {
        public Builder atlas(String name) {
            return this;
        }

        public Builder data(String name) {
            return this;
        }

        public MsdfFont build() {
            return new MsdfFont();
        }
    }
}
