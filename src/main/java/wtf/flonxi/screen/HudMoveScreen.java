/*
 * Full-screen editor where the player drags the music HUD to a new spot. Each frame draws a dimmed
 * backdrop, a hint bar and a preview box at MusicPlayerHud.hudX/hudY whose fill and border react
 * to hover and drag. A left press inside the box starts a drag, drag events write the HUD position
 * directly, a left release ends it, and method_25419 stores the result with
 * MusicPlayerConfig.save.
 */
package wtf.flonxi.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.synetia.mre.builders.Builder;
import dev.synetia.mre.builders.states.QuadColorState;
import dev.synetia.mre.builders.states.QuadRadiusState;
import dev.synetia.mre.builders.states.SizeState;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import wtf.flonxi.MusicPlayerConfig;
import wtf.flonxi.hud.MusicPlayerHud;

public class HudMoveScreen extends class_437 {

    /**
     * Set only by a left press inside the HUD box and cleared by any left release, wherever it
     * happens.
     */
    private boolean isDragging = false;
    /**
     * Distance from the HUD's top-left corner to the grab point, kept so the box does not jump to
     * put its corner under the cursor.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    public HudMoveScreen() {
        super(class_2561.method_43470("Move Music Player"));
    }

    @Override
    protected void method_25426() {
        // no interactive elements, user drags manually
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Translucent black over the whole screen, then an opaque 24-pixel bar across the top that
        // holds the hint text drawn at y 8.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x55000000);
        
        RenderSystem.enableBlend();
        Builder.rectangle().size(new SizeState(this.field_22789, 24)).radius(new QuadRadiusState(0f))
                .color(new QuadColorState(0xCC000000)).smoothness(1.0f).build()
                .render(ctx.method_51448().method_23760().method_23761(), 0, 0, 0f);
        RenderSystem.disableBlend();
        
        ctx.method_25300(this.field_22793, "Drag the player to reposition - Esc to save",
                this.field_22789 / 2, 8, 0xFFFFFFFF);

        int x = MusicPlayerHud.hudX;
        int y = MusicPlayerHud.hudY;
        int w = MusicPlayerHud.getWidth();
        int h = MusicPlayerHud.getHeight();

        // Inclusive on both edges, the same test method_25402 uses, so hover and grab agree on
        // every pixel.
        boolean hovering = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;

        // Drawn as blur, then fill, then border so the outline stays on top; all three share
        // radius 20 so their corners line up.
        RenderSystem.enableBlend();
        Builder.blur().size(new SizeState(w, h)).radius(new QuadRadiusState(20f))
                .color(new QuadColorState(0x88000000)).smoothness(2.0f).blurRadius(8.0f).build()
                .render(ctx.method_51448().method_23760().method_23761(), x, y, 0f);
        Builder.rectangle().size(new SizeState(w, h)).radius(new QuadRadiusState(20f))
                .color(new QuadColorState(hovering || isDragging ? 0xDD1A1A1A : 0xCC1A1A1A)).smoothness(1.5f).build()
                .render(ctx.method_51448().method_23760().method_23761(), x, y, 0f);
                
        // Green and thicker while dragging, bright grey on hover, faint grey otherwise.
        int borderColor = isDragging ? 0xFF1DB954 : (hovering ? 0xFF888888 : 0x55888888);
        Builder.border().size(new SizeState(w, h)).radius(new QuadRadiusState(20f))
                .color(new QuadColorState(borderColor)).thickness(isDragging ? 2.5f : 1.5f).smoothness(1.0f, 1.0f).build()
                .render(ctx.method_51448().method_23760().method_23761(), x, y, 0f);
        RenderSystem.disableBlend();
        
        ctx.method_25300(this.field_22793, "Music Player", x + w / 2, y + 20, 0xFFFFFFFF);

        ctx.method_25300(this.field_22793,
                isDragging ? "Release to save position" : "Click and drag to move",
                x + w / 2, y + h / 2 + 2, isDragging ? 0xFF1DB954 : 0xFFCCCCCC);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int x = MusicPlayerHud.hudX;
            int y = MusicPlayerHud.hudY;
            if (mouseX >= x && mouseX <= x + MusicPlayerHud.getWidth() &&
                    mouseY >= y && mouseY <= y + MusicPlayerHud.getHeight()) {
                isDragging = true;
                // Example: HUD at (40, 30) and a press at (55, 42) give an offset of (15, 12).
                dragOffsetX = (int) mouseX - x;
                dragOffsetY = (int) mouseY - y;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dX, double dY) {
        if (isDragging && button == 0) {
            // Clamped so the box stays on screen: with screen width 320 and HUD width 100, newX
            // 250 becomes 220 and newX -5 becomes 0; a HUD wider than the screen is pinned at 0.
            int newX = (int) mouseX - dragOffsetX;
            int newY = (int) mouseY - dragOffsetY;
            MusicPlayerHud.hudX = Math.max(0, Math.min(newX, this.field_22789 - MusicPlayerHud.getWidth()));
            MusicPlayerHud.hudY = Math.max(0, Math.min(newY, this.field_22790 - MusicPlayerHud.getHeight()));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dX, dY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            isDragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Saved before closing; this is the only place the screen persists the new position.
        MusicPlayerConfig.save();
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
