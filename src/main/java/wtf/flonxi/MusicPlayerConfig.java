package wtf.flonxi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import wtf.flonxi.hud.MusicPlayerHud;

/**
 * Gson maps these fields to musicplayer.json keys, so renaming a field drops that saved value.
 */
public class MusicPlayerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("musicplayer.json");

    /**
     * Defaults apply when the file is missing, unreadable, empty, or lacks a key.
     */
    public boolean enabled = false;
    public boolean visible = false;
    public int     hudX    = 10;
    public int     hudY    = 10;
    public MusicPlayerHud.SizeMode sizeMode = MusicPlayerHud.SizeMode.SMALL;

    // ── Load ────────────────────────────────────────────────────────────────

    public static MusicPlayerConfig load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader r = Files.newBufferedReader(PATH)) {
                    // fromJson returns null for an empty file, which falls through to defaults.
                    MusicPlayerConfig cfg = GSON.fromJson(r, MusicPlayerConfig.class);
                    if (cfg != null) return cfg;
                }
            }
        } catch (Exception e) {
            // Any read or parse error is logged, and defaults are used instead of failing client
            // start.
            MusicPlayer.LOGGER.warn("Could not read musicplayer config: {}", e.getMessage());
        }
        return new MusicPlayerConfig(); // defaults
    }

    // ── Save ────────────────────────────────────────────────────────────────

    public static void save() {
        try {
            // A fresh object is built from live HUD state, so save() never depends on a loaded
            // instance.
            MusicPlayerConfig cfg = new MusicPlayerConfig();
            cfg.enabled  = MusicPlayerHud.isEnabled();
            cfg.visible  = MusicPlayerHud.isVisible();
            cfg.hudX     = MusicPlayerHud.hudX;
            cfg.hudY     = MusicPlayerHud.hudY;
            cfg.sizeMode = MusicPlayerHud.getSizeMode();

            // The config directory may not exist yet on first run.
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(cfg, w);
            }
        } catch (Exception e) {
            MusicPlayer.LOGGER.warn("Could not write musicplayer config: {}", e.getMessage());
        }
    }

    // ── Apply ────────────────────────────────────────────────────────────────

    /** Применяет загруженные значения к HUD */
    public void apply() {
        MusicPlayerHud.setEnabled(enabled);
        MusicPlayerHud.setVisible(visible);
        MusicPlayerHud.setSizeMode(sizeMode);
        MusicPlayerHud.hudX = hudX;
        MusicPlayerHud.hudY = hudY;
        // Clamp to current window so HUD doesn't go off-screen
        try {
            // Any failure here is swallowed, and the position stays unclamped.
            class_310 client = class_310.method_1551();
            if (client != null && client.method_22683() != null) {
                MusicPlayerHud.ensureHudWithinBounds(
                        client.method_22683().method_4486(),
                        client.method_22683().method_4502()
                );
            }
        } catch (Throwable ignored) {}
    }
}
