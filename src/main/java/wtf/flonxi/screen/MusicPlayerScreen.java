/*
 * Builds three stacked buttons below the screen centre that toggle the HUD, switch its size and
 * open HudMoveScreen. Above them it draws a now-playing summary from the info
 * WindowsMediaController publishes. Each toggle saves the config at once and relabels its own
 * button from the new state.
 */
package wtf.flonxi.screen;

import dev.redstones.mediaplayerinfo.MediaInfo;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.MusicPlayerConfig;
import wtf.flonxi.hud.MusicPlayerHud;
import wtf.flonxi.media.WindowsMediaController;

/**
 * Settings screen with the enable, size and move buttons plus a now-playing summary.
 */
public class MusicPlayerScreen extends class_437 {

    public MusicPlayerScreen() {
        super(class_2561.method_43470("Music Player"));
    }

    @Override
    protected void method_25426() {
        // Buttons are 160 wide, centred on cx, and 20 high on a 24-pixel pitch at cy+5, cy+29 and
        // cy+53.
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.method_37063(class_4185.method_46430(toggleLabel(), btn -> {
            MusicPlayerHud.setEnabled(!MusicPlayerHud.isEnabled());
            // The label is recomputed after the change so it shows the new state; enabling turns
            // the text into "Disable Player".
            btn.method_25355(toggleLabel());
            MusicPlayerConfig.save();
        }).method_46434(cx - 80, cy + 5, 160, 20).method_46431());

        this.method_37063(class_4185.method_46430(sizeLabel(), btn -> {
            MusicPlayerHud.toggleSizeMode();
            btn.method_25355(sizeLabel());
            MusicPlayerConfig.save();
        }).method_46434(cx - 80, cy + 29, 160, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Move HUD"),
                btn -> this.field_22787.method_1507(new HudMoveScreen()))
                .method_46434(cx - 80, cy + 53, 160, 20).method_46431());
    }

    private class_2561 toggleLabel() {
        return MusicPlayerHud.isEnabled()
                ? class_2561.method_43470("Disable Player")
                : class_2561.method_43470("Enable Player");
    }

    private class_2561 sizeLabel() {
        return class_2561.method_43470(
                "Size: " + (MusicPlayerHud.getSizeMode() == MusicPlayerHud.SizeMode.SMALL ? "Small" : "Big"));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        ctx.method_25300(this.field_22793, "Music Player", cx, cy - 40, 0xFFFFFFFF);
        // Read from the volatile snapshot, so drawing never waits on a native query; with no
        // session it is the controller's fallback info.
        MediaInfo info = WindowsMediaController.getCurrentInfo();

        ctx.method_25300(this.field_22793, clean(info.getTitle(), "No media playing"), cx, cy - 24, 0xFFDDDDDD);
        ctx.method_25300(this.field_22793, clean(info.getArtist(), ""), cx, cy - 12, 0xFF888888);

        // Any state that is not playing, no media included, shows as "Paused".
        String status = info.getPlaying() ? "Playing" : "Paused";
        ctx.method_25300(this.field_22793, status, cx, cy - 1, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Null or whitespace-only values use the fallback; an artist of "  " is drawn as an empty
     * line.
     */
    private static String clean(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }
}
