package wtf.flonxi;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

import wtf.flonxi.hud.MusicPlayerHud;
import wtf.flonxi.media.WindowsMediaController;

/**
 * All binding fields stay null until register() runs, so handleTick must not be called before it.
 */
public class KeyBindings {
    private static final String CATEGORY = "category.musicplayer";

    public static class_304 openMenu;
    public static class_304 toggleHud;
    public static class_304 playPause;
    public static class_304 nextTrack;
    public static class_304 prevTrack;
    public static class_304 stopMusic;

    /**
     * Call once during client init; all six bindings share CATEGORY and input type and differ only
     * in key.
     */
    public static void register() {
        // Открыть меню — M
        openMenu = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                CATEGORY));

        // Вкл/выкл HUD — H
        toggleHud = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.toggle_hud",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                CATEGORY));

        // Пауза / воспроизведение — . (точка)
        playPause = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.play_pause",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_PERIOD,
                CATEGORY));

        // Следующий трек — ] (правая скобка)
        nextTrack = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.next_track",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_RIGHT_BRACKET,
                CATEGORY));

        // Предыдущий трек — [ (левая скобка)
        prevTrack = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.prev_track",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_LEFT_BRACKET,
                CATEGORY));

        // Остановить музыку — , (запятая)
        stopMusic = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.musicplayer.stop",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_COMMA,
                CATEGORY));
    }

    /** Вызывай каждый тик клиента чтобы обработать нажатия */
    public static void handleTick(boolean canOpenScreen, Runnable openScreenCallback) {
        // openMenu is checked before canOpenScreen, so its press is read every tick even when no
        // screen may open.
        if (openMenu.method_1436() && canOpenScreen) {
            openScreenCallback.run();
        }

        // Visibility is saved right away instead of waiting for the save at client stop.
        if (toggleHud.method_1436()) {
            MusicPlayerHud.toggleVisible();
            MusicPlayerConfig.save();
        }

        // Each media key is checked on its own, so several actions can fire in the same tick.
        if (playPause.method_1436()) WindowsMediaController.playPause();
        if (nextTrack.method_1436())  WindowsMediaController.next();
        if (prevTrack.method_1436())  WindowsMediaController.previous();

        if (stopMusic.method_1436()) {
            WindowsMediaController.stop();
        }
    }
}
