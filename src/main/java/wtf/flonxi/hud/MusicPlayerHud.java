/*
 * Draws a draggable, scalable now-playing panel from the MediaInfo returned by
 * WindowsMediaController.getCurrentInfo(): a blurred rounded background, cover art or a
 * placeholder icon, trimmed title and artist, a status badge, an eased progress bar, elapsed and
 * total time, and three control icons. onHudRender does all drawing each frame and returns early
 * unless setEnabled(true) and visibility are both set. All state is static and shared between
 * rendering, the mouse handlers and the config setters. The mouse handlers expect the order press,
 * drag, release: a press inside the panel starts a drag, drags move hudX and hudY, and the release
 * ends it and calls MusicPlayerConfig.save(). The cover art is decoded only when its bytes change,
 * and it is cached under one dynamic texture id.
 */
package wtf.flonxi.hud;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.redstones.mediaplayerinfo.MediaInfo;
import dev.synetia.mre.builders.Builder;
import dev.synetia.mre.builders.states.QuadColorState;
import dev.synetia.mre.builders.states.QuadRadiusState;
import dev.synetia.mre.builders.states.SizeState;
import dev.synetia.mre.msdf.MsdfFont;

import java.io.IOException;
import java.util.Arrays;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.joml.Matrix4f;

import wtf.flonxi.MusicPlayer;
import wtf.flonxi.MusicPlayerConfig;
import wtf.flonxi.media.WindowsMediaController;

/**
 * HUD renderer for the Music Player mod.
 *
 * <p>
 * Draws the current media info in-game using the MSDF text renderer
 * and blurred, rounded panels.
 *
 * <p>The HUD can be dragged with the mouse while the chat screen is open and has a small and a big size mode.
 */
public class MusicPlayerHud {

    /**
     * getScale() maps SMALL to 0.78 and BIG to 1.18, and both the rendered size and the hit box
     * follow that factor.
     */
    public enum SizeMode {
        SMALL,
        BIG
    }

    /**
     * Logical panel size before scaling; getWidth/getHeight round it to screen size, e.g. 276x108
     * becomes 215x84 in SMALL and 326x127 in BIG.
     */
    public static final int WIDTH = 276;
    public static final int HEIGHT = 108;

    private static final float SMALL_SCALE = 0.78f;
    private static final float BIG_SCALE = 1.18f;

    private static final int PAD = 12;

    private static final int ART_SIZE = 54;
    private static final int ART_RADIUS = 8;
    private static final int ART_GAP = 12;
    private static final int COVER_EXPAND = 0;
    private static final int COVER_RADIUS = 8;
    private static final int COVER_OFFSET_X = 0;
    private static final int COVER_OFFSET_Y = 0;

    private static final int BAR_H = 4;
    private static final int BAR_RADIUS = BAR_H / 2;
    private static final int THUMB_SIZE = 8;

    private static final int ICON_SIZE = 10;
    private static final int ICON_GAP = 14;
    private static final int BADGE_W = 78;
    private static final int BADGE_H = ICON_SIZE + 3;
    private static final int BADGE_RADIUS = 5;

    /**
     * Memoized, so the MSDF font is built on the first get() and then shared by drawText,
     * textWidth and trimToWidth.
     */
    private static final Supplier<MsdfFont> FONT = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("unbounded-regular")
            .data("unbounded-regular")
            .build());

    private static final class_2960 PLAY_ICON =
            class_2960.method_60655(MusicPlayer.MOD_ID, "icons/play.png");

    private static final class_2960 PAUSE_ICON =
            class_2960.method_60655(MusicPlayer.MOD_ID, "icons/pause.png");

    private static final class_2960 PREVIOUS_ICON =
            class_2960.method_60655(MusicPlayer.MOD_ID, "icons/previous.png");

    private static final class_2960 NEXT_ICON =
            class_2960.method_60655(MusicPlayer.MOD_ID, "icons/next.png");

    private static final class_2960 NO_IMAGE_ICON =
            class_2960.method_60655(MusicPlayer.MOD_ID, "icons/no_image.png");

    /**
     * Fixed id under which each newly decoded cover image is registered, so only one cover texture
     * exists at a time.
     */
    private static final class_2960 COVER_TEXTURE =
            class_2960.method_60655(MusicPlayer.MOD_ID, "dynamic/current_cover");

    /**
     * Colors are ARGB ints with alpha in the top byte, e.g. 0x99 gives about 60% opacity over the
     * blurred background.
     */
    private static final int COL_BLUR_BG = 0x99000000;

    private static final int COL_PANEL_BG = 0xE0101014;
    private static final int COL_INNER_SHEEN = 0x08FFFFFF;

    private static final int COL_ART_BG = 0xFF181A20;
    private static final int COL_ART_OVERLAY = 0x10FFFFFF;
    private static final int COL_ART_BORDER = 0x18FFFFFF;

    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_ARTIST = 0x9AFFFFFF;
    private static final int COL_TIME = 0x66FFFFFF;

    private static final int COL_BAR_BG = 0x22FFFFFF;

    private static final int COL_BADGE_BG = 0x2A1DB954;
    private static final int COL_BADGE_IDLE_BG = 0x18FFFFFF;
    private static final int COL_BADGE_BORDER = 0x661DB954;
    private static final int COL_BADGE_IDLE_BORDER = 0x22FFFFFF;
    private static final int COL_BADGE_TEXT = 0xFF1DB954;
    private static final int COL_DOT = 0xFF1DB954;

    private static final int COL_DIVIDER = 0x18FFFFFF;

    private static final int COL_CTRL = 0xAAFFFFFF;
    private static final int COL_GLOW = 0x0C1DB954;

    /**
     * The accent tints the progress fill, the thumb halo and the play/pause icon, so all three
     * switch to grey together when paused.
     */
    private static int resolveAccent(boolean playing) {
        return playing ? 0xFF1DB954 : 0xFF666666; // green while playing, grey when paused
    }

    /**
     * Returning 0 while paused makes the outer glow layer fully transparent, while still keeping
     * its blur pass.
     */
    private static int resolveAccentGlow(boolean playing) {
        return playing ? COL_GLOW : 0; // very faint
    }

    // ── HUD position (screen-space, top-left corner) ─────────────────────────

    public static int hudX = 10;
    /**
     * Top-left corner in screen units; the drag handlers and ensureHudWithinBounds keep the scaled
     * panel inside the window.
     */
    public static int hudY = 10;

    // ── State ────────────────────────────────────────────────────────────────

    private static boolean enabled   = false;
    /**
     * Rendering and click handling both need enabled and visible to be true.
     */
    private static boolean visible   = false;
    private static boolean isDragging = false;
    /**
     * Cursor distance from the panel corner at press time, so the panel keeps that offset while
     * moving instead of snapping its corner to the cursor.
     */
    private static int dragOffsetX   = 0;
    private static int dragOffsetY   = 0;

    private static int   tickCount        = 0;
    private static float scrollOffset     = 0;
    private static float targetScrollOffset = 0;

    private static String lastTitle       = "";
    /**
     * Hash of the last decoded artwork bytes; together with coverTextureReady it lets
     * updateCoverTexture skip decoding when the bytes are unchanged.
     */
    private static int    lastArtworkHash = 0;
    private static boolean coverTextureReady = false;
    /**
     * UV rectangle in the 0..1 range that selects a centered square from the cover image; the full
     * texture when the image is square or unknown.
     */
    private static float coverU = 0f;
    private static float coverV = 0f;
    private static float coverTexWidth = 1f;
    private static float coverTexHeight = 1f;
    private static SizeMode sizeMode = SizeMode.SMALL;
    /**
     * Eased bar fill fraction carried across frames, so a jump in position animates instead of
     * snapping.
     */
    private static float smoothProgress = 0.0f;

    // ── Render ───────────────────────────────────────────────────────────────

    public static void onHudRender(class_332 context) {
        // Nothing is drawn and no texture work happens unless the HUD was enabled and is visible.
        if (!enabled || !visible) return;

        class_310 client = class_310.method_1551();
        if (client == null) return;

        // The corner is clamped again on every frame, so a resized window or a size-mode change
        // cannot leave the scaled panel partly off screen.
        ensureHudWithinBounds(
                client.method_22683().method_4486(),
                client.method_22683().method_4502()
        );

        MediaInfo info = WindowsMediaController.getCurrentInfo();
        String title = clean(info.getTitle(), "No media playing");
        String artist = clean(info.getArtist(), "Unknown Artist");
        boolean playing = info.getPlaying();
        boolean hasMedia = hasMedia(info);

        int accent = resolveAccent(playing);

        int x = hudX;
        int y = hudY;

        float scale = getScale();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Push, translate to the corner, scale, translate back: this scales about (hudX, hudY), so
        // the corner stays fixed while every later coordinate stays in unscaled logical units; in
        // BIG mode the right edge x+276 lands at x+325.68.
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_51448().method_46416(-x, -y, 0);

        // The matrix is read after the scale is applied, so every Builder render below inherits
        // it; the matching pop is at the end of the method.
        var m = context.method_51448().method_23760().method_23761();

        // The glow quad grows by 5 on each side, giving 286x118 drawn at (x-5, y-5) behind the
        // panel.
        int glowExpand = 5;

        Builder.blur()
                .size(new SizeState(WIDTH + glowExpand * 2, HEIGHT + glowExpand * 2))
                .radius(new QuadRadiusState(20))
                .color(new QuadColorState(resolveAccentGlow(playing)))
                .smoothness(2.0f)
                .blurRadius(5f)
                .build()
                .render(m, x - glowExpand, y - glowExpand, 0f);

        int panelRadius = 20;

        // Layer order matters: blur first, then the translucent fill on top of it, then the border
        // last, so the outline is not covered.
        Builder.blur()
                .size(new SizeState(WIDTH, HEIGHT))
                .radius(new QuadRadiusState(panelRadius))
                .color(new QuadColorState(COL_BLUR_BG))
                .smoothness(2.5f)
                .blurRadius(14f)
                .build()
                .render(m, x, y, 0f);

        Builder.rectangle()
                .size(new SizeState(WIDTH, HEIGHT))
                .radius(new QuadRadiusState(panelRadius))
                .color(new QuadColorState(COL_PANEL_BG))
                .smoothness(1.5f)
                .build()
                .render(m, x, y, 0);

        // Faint green outline while playing, faint white otherwise.
        int borderCol = playing ? 0x331DB954 : 0x22FFFFFF;
        Builder.border()
                .size(new SizeState(WIDTH, HEIGHT))
                .radius(new QuadRadiusState(panelRadius))
                .color(new QuadColorState(borderCol))
                .thickness(1.0f)
                .smoothness(1.0f, 1.0f)
                .build()
                .render(m, x, y, 0);

        int artX = x + PAD;
        int artY = y + PAD;
        // Called every frame before the art is drawn, so hasCover and the crop fields match the
        // current artwork bytes.
        boolean hasCover = updateCoverTexture(client, info.getArtworkPng());

        Builder.rectangle()
                .size(new SizeState(ART_SIZE, ART_SIZE))
                .radius(new QuadRadiusState(ART_RADIUS))
                .color(new QuadColorState(COL_ART_BG))
                .smoothness(1.5f)
                .build()
                .render(m, artX, artY, 0);

        // The crop UVs turn a non-square image into a centered square, so the art is not stretched
        // to fit 54x54.
        if (hasCover) {
            drawTexture(
                    client,
                    m,
                    COVER_TEXTURE,
                    artX + COVER_OFFSET_X,
                    artY + COVER_OFFSET_Y,
                    ART_SIZE,
                    ART_SIZE,
                    ART_RADIUS,
                    0xFFFFFFFF,
                    coverU,
                    coverV,
                    coverTexWidth,
                    coverTexHeight
            );
        } else {
            // The 24px placeholder is centered in the 54px art box with an offset of (54-24)/2 =
            // 15 on each axis.
            int fallbackSize = 24;
            drawTexture(
                    client,
                    m,
                    NO_IMAGE_ICON,
                    artX + (ART_SIZE - fallbackSize) / 2f,
                    artY + (ART_SIZE - fallbackSize) / 2f,
                    fallbackSize,
                    fallbackSize,
                    0,
                    0x88FFFFFF
            );
        }

        int textColX = artX + ART_SIZE + ART_GAP;
        // 276 - 2*12 - 54 - 12 = 186 logical pixels available to the title and artist text.
        int textColW = textColumnWidth();

        int textColY = artY + 3;
        // Both lines are trimmed to the column width at their own font size, so the longer line
        // gets the ellipsis sooner.
        drawText(m, trimToWidth(title, 7.0f, textColW), textColX, textColY, COL_TITLE, 7.0f);
        drawText(m, trimToWidth(artist, 5.5f, textColW), textColX, textColY + 15, COL_ARTIST, 5.5f);

        // artY + 54 - 13 - 2 puts the badge bottom 2px above the bottom of the art box.
        int badgeY = artY + ART_SIZE - BADGE_H - 2;

        // The green badge style needs both playing and detected media; a playing flag with no
        // media gets the idle style.
        int badgeBg = (playing && hasMedia) ? COL_BADGE_BG : COL_BADGE_IDLE_BG;
        int badgeBorder = (playing && hasMedia) ? COL_BADGE_BORDER : COL_BADGE_IDLE_BORDER;
        int badgeText = (playing && hasMedia) ? COL_BADGE_TEXT : COL_ARTIST;

        int badgeX = textColX;
        String status = statusLabel(hasMedia, playing);
        boolean showStatusDot = playing && hasMedia;
        int statusTextWidth = textWidth(status, 4.5f);
        int dotWidth = showStatusDot ? THUMB_SIZE : 0;
        // Centers the dot and label inside the badge, e.g. a label 40 wide with an 8-wide dot
        // gives (78-40-8)/2 = 15; Math.max keeps at least 5px of left padding when the label is
        // too wide to center.
        float statusGroupX = badgeX + Math.max(5, (BADGE_W - statusTextWidth - dotWidth) / 2f);

        Builder.rectangle()
                .size(new SizeState(BADGE_W, BADGE_H))
                .radius(new QuadRadiusState(BADGE_RADIUS))
                .color(new QuadColorState(badgeBg))
                .smoothness(1.0f)
                .build()
                .render(m, badgeX, badgeY, 0);

        Builder.border()
                .size(new SizeState(BADGE_W, BADGE_H))
                .radius(new QuadRadiusState(BADGE_RADIUS))
                .color(new QuadColorState(badgeBorder))
                .thickness(0.8f)
                .smoothness(1.0f, 1.0f)
                .build()
                .render(m, badgeX, badgeY, 0);

        // The dot is a 4x4 quad with radius 2, which makes a circle; (13-4)/2 rounds down to 4 for
        // vertical centering, and dotWidth reserves 8, leaving a 4px gap before the label.
        if (showStatusDot) {
            Builder.rectangle()
                    .size(new SizeState(BAR_H, BAR_H))
                    .radius(new QuadRadiusState(BAR_RADIUS))
                    .color(new QuadColorState(COL_DOT))
                    .smoothness(1.0f)
                    .build()
                    .render(m, statusGroupX, badgeY + (BADGE_H - BAR_H) / 2, 0);
        }

        drawText(
                m,
                status,
                statusGroupX + dotWidth,
                badgeY + 3.5f,
                badgeText,
                4.5f
        );

        // y + 12 + 54 + 7 = y + 73, which is 7px below the art box.
        int divY = y + PAD + ART_SIZE + 7;

        Builder.rectangle()
                .size(new SizeState(WIDTH - PAD * 2, 1))
                .radius(new QuadRadiusState(0))
                .color(new QuadColorState(COL_DIVIDER))
                .smoothness(0)
                .build()
                .render(m, x + PAD, divY, 0);

        int barX = x + PAD;
        // The bar sits 7px below the divider, at y + 80, and spans the 252px inner width.
        int barY = divY + 7;
        int barW = WIDTH - PAD * 2;

        // The duration is passed as both arguments, so toSeconds decides the unit of the position
        // by the same duration.
        long duration = toSeconds(info.getDuration(), info.getDuration());
        long position = toSeconds(info.getPosition(), info.getDuration());

        // A position beyond the duration is capped at a full bar, and an unknown duration of 0
        // gives an empty bar instead of dividing by zero.
        float progress = duration > 0 ? Math.min(1.0f, (float) position / duration) : 0;

        // Each frame closes 10% of the remaining gap, e.g. 0 toward 0.5 goes 0.05, 0.095, 0.1355,
        // so the speed depends on how often this method runs.
        smoothProgress += (progress - smoothProgress) * 0.1f;

        // Truncates toward zero, e.g. 252 * 0.5 = 126 filled pixels.
        int filled = (int) (barW * smoothProgress);

        Builder.rectangle()
                .size(new SizeState(barW, BAR_H))
                .radius(new QuadRadiusState(BAR_RADIUS))
                .color(new QuadColorState(COL_BAR_BG))
                .smoothness(1.0f)
                .build()
                .render(m, barX, barY, 0);

        // The fill, halo and thumb are skipped while nothing is filled, so no thumb appears at the
        // far left of an empty bar.
        if (filled > 0) {
            Builder.rectangle()
                    .size(new SizeState(filled, BAR_H))
                    .radius(new QuadRadiusState(BAR_RADIUS))
                    .color(new QuadColorState(accent))
                    .smoothness(1.0f)
                    .build()
                    .render(m, barX, barY, 0);

            // The 8px thumb is centered on the end of the fill, and 2px above the 4px bar, so it
            // sits vertically centered on it.
            int thumbX = barX + filled - THUMB_SIZE / 2;
            int thumbY = barY - 2;

            // The mask swaps the alpha byte for 0x55 and keeps the RGB of the accent, giving a
            // translucent 12x12 halo 2px wider than the thumb on each side.
            Builder.rectangle()
                    .size(new SizeState(THUMB_SIZE + 4, THUMB_SIZE + 4))
                    .radius(new QuadRadiusState((THUMB_SIZE + 4) / 2))
                    .color(new QuadColorState(accent & 0x55FFFFFF))
                    .smoothness(1.5f)
                    .build()
                    .render(m, thumbX - 2, thumbY - 2, 0);

            Builder.rectangle()
                    .size(new SizeState(THUMB_SIZE, THUMB_SIZE))
                    .radius(new QuadRadiusState(THUMB_SIZE / 2))
                    .color(new QuadColorState(0xFFFFFFFF))
                    .smoothness(1.5f)
                    .build()
                    .render(m, thumbX, thumbY, 0);
        }

        // The time text and icons start 7px below the bar.
        int bottomY = barY + BAR_H + 7;

        // Shows elapsed and total time, e.g. "1:05 / 3:35".
        drawText(m, fmt(position) + " / " + fmt(duration), barX, bottomY, COL_TIME, 5.0f);

        // 3*10 + 2*14 = 58 wide, so controlsX right-aligns the three icons with the end of the
        // bar.
        int controlsW = ICON_SIZE * 3 + ICON_GAP * 2;
        int controlsX = barX + barW - controlsW;
        int controlsY = bottomY - 1;

        drawIcon(client, m, PREVIOUS_ICON, controlsX, controlsY, COL_CTRL);

        // The middle icon uses the accent, so it turns green only while playing.
        drawIcon(client, m, playing ? PAUSE_ICON : PLAY_ICON, controlsX + ICON_SIZE + ICON_GAP, controlsY, accent);

        drawIcon(client, m, NEXT_ICON, controlsX + (ICON_SIZE + ICON_GAP) * 2, controlsY, COL_CTRL);

        // Pops the transform pushed before drawing, so later HUD rendering is not scaled.
        context.method_51448().method_22909();
        RenderSystem.disableBlend();
    }

    // ── Drawing helpers ──────────────────────────────────────────────────────

    private static void drawIcon(class_310 client, Matrix4f matrix, class_2960 id, float x, float y, int color) {
        // Icons are square, 10 logical pixels wide, with no rounding.
        drawTexture(client, matrix, id, x, y, ICON_SIZE, ICON_SIZE, 0, color);
    }

    private static void drawTexture(class_310 client, Matrix4f matrix, class_2960 id, float x, float y, int width, int height, int radius, int color) {
        // UVs 0,0,1,1 select the whole texture.
        drawTexture(client, matrix, id, x, y, width, height, radius, color, 0f, 0f, 1f, 1f);
    }

    private static void drawTexture(class_310 client, Matrix4f matrix, class_2960 id, float x, float y, int width, int height, int radius, int color,
                                    float u, float v, float texWidth, float texHeight) {
        // The texture is looked up by id on each call, so a re-registered COVER_TEXTURE is picked
        // up on the next frame.
        class_1044 texture = client.method_1531().method_4619(id);
        Builder.texture()
                .size(new SizeState(width, height))
                .radius(radius > 0 ? new QuadRadiusState(radius) : QuadRadiusState.NO_ROUND)
                .color(new QuadColorState(color))
                .smoothness(radius > 0 ? 1.5f : 0.0f)
                .texture(u, v, texWidth, texHeight, texture)
                .build()
                .render(matrix, x, y, 0);
    }

    /**
     * Returns whether COVER_TEXTURE currently holds the artwork for these bytes; the crop fields
     * are updated to match on every path.
     */
    private static boolean updateCoverTexture(class_310 client, byte[] artworkPng) {
        // With no artwork, the registered cover is removed only if one was created, and the state
        // is reset so the next image is always decoded.
        if (artworkPng == null || artworkPng.length == 0) {
            if (coverTextureReady) {
                client.method_1531().method_4615(COVER_TEXTURE);
            }
            lastArtworkHash = 0;
            coverTextureReady = false;
            resetCoverCrop();
            return false;
        }

        // Hashing the bytes each frame avoids decoding the PNG each frame; a decode happens only
        // when the hash changes or no cover is ready.
        int hash = Arrays.hashCode(artworkPng);
        if (coverTextureReady && hash == lastArtworkHash) {
            return true;
        }

        try {
            // The crop is computed from the decoded size before registration, so it already
            // matches when the texture is first drawn.
            class_1011 image = class_1011.method_49277(artworkPng);
            updateCoverCrop(image.method_4307(), image.method_4323());
            // The previous cover under the same id is removed before the new class_1043 wrapping
            // the image is registered.
            client.method_1531().method_4615(COVER_TEXTURE);
            client.method_1531().method_4616(COVER_TEXTURE, new class_1043(image));
            lastArtworkHash = hash;
            coverTextureReady = true;
            return true;
        } catch (IOException e) {
            MusicPlayer.LOGGER.debug("MusicPlayer: Failed to decode artwork PNG: {}", e.getMessage());
            lastArtworkHash = 0;
            coverTextureReady = false;
            resetCoverCrop();
            return false;
        }
    }

    /**
     * Keeps the central square of the image, e.g. 640x480 gives texWidth 0.75 and u 0.125, and
     * 300x400 gives texHeight 0.75 and v 0.125.
     */
    private static void updateCoverCrop(int width, int height) {
        resetCoverCrop();
        // Square images and images with a non-positive size keep the full texture.
        if (width <= 0 || height <= 0 || width == height) {
            return;
        }

        if (width > height) {
            coverTexWidth = (float) height / width;
            coverU = (1.0f - coverTexWidth) / 2.0f;
        } else {
            coverTexHeight = (float) width / height;
            coverV = (1.0f - coverTexHeight) / 2.0f;
        }
    }

    /**
     * The full texture, used for square images and when there is no cover.
     */
    private static void resetCoverCrop() {
        coverU = 0f;
        coverV = 0f;
        coverTexWidth = 1f;
        coverTexHeight = 1f;
    }

    /**
     * Text is positioned with the transformed matrix, so it scales with the panel like the quads
     * do.
     */
    private static void drawText(Matrix4f matrix, String text, float x, float y, int color, float size) {
        Builder.text()
                .font(FONT.get())
                .text(text)
                .color(color)
                .size(size)
                .thickness(0.05f)
                .build()
                .render(matrix, x, y);
    }

    /**
     * The width is truncated to whole units; the badge centering above relies on this value.
     */
    private static int textWidth(String text, float size) {
        return (int) FONT.get().getWidth(text, size);
    }

    /**
     * Equals 186 with the current constants; the same width drawText gets through trimToWidth.
     */
    private static int textColumnWidth() {
        return WIDTH - PAD * 2 - ART_SIZE - ART_GAP;
    }

    private static void enableScaledScissor(class_332 context, int left, int top, int right, int bottom) {
        class_310 client = class_310.method_1551();
        double guiScale = client.method_22683().method_4495();

        context.method_44379(
                (int) (left * guiScale),
                (int) (top * guiScale),
                (int) (right * guiScale),
                (int) (bottom * guiScale)
        );
    }

    private static int toScreenX(int logicalX, float scale) {
        return Math.round(hudX + (logicalX - hudX) * scale);
    }

    private static int toScreenY(int logicalY, float scale) {
        return Math.round(hudY + (logicalY - hudY) * scale);
    }

    /**
     * Text that fits is returned unchanged; otherwise characters are dropped from the end until
     * the text plus "…" fits, so the ellipsis width is counted too. If nothing fits, a lone "…" is
     * returned.
     */
    private static String trimToWidth(String text, float size, int maxWidth) {
        MsdfFont font = FONT.get();
        if (font.getWidth(text, size) <= maxWidth) {
            return text;
        }

        String trimmed = text;
        while (!trimmed.isEmpty() && font.getWidth(trimmed + "…", size) > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "…";
    }

    /**
     * Starts a drag only for button 0, while the current screen is a class_408, and only inside
     * the scaled rectangle from getWidth/getHeight; a true return marks the click as handled.
     */
    public static boolean handleMouseClick(double mouseX, double mouseY, int button) {
        class_310 client = class_310.method_1551();
        if (!enabled || !visible || button != 0) return false;
        if (!(client.field_1755 instanceof class_408)) return false;
        if (mouseX < hudX || mouseX > hudX + getWidth()
                || mouseY < hudY || mouseY > hudY + getHeight()) return false;
        isDragging  = true;
        // The cursor offset is recorded at the press so handleMouseDrag can keep it.
        dragOffsetX = (int)mouseX - hudX;
        dragOffsetY = (int)mouseY - hudY;
        return true;
    }

    /**
     * Moves the corner while keeping the press offset, and clamps it so the scaled panel stays
     * inside the window.
     */
    public static boolean handleMouseDrag(double mouseX, double mouseY, int button) {
        class_310 client = class_310.method_1551();
        if (!isDragging || button != 0) return false;

        // If the screen stops being a class_408 mid-drag, moves are ignored but isDragging stays
        // true until a left-button release.
        if (!(client.field_1755 instanceof class_408)) return false;

        hudX = Math.max(0, Math.min((int)mouseX - dragOffsetX, client.method_22683().method_4486()  - getWidth()));
        hudY = Math.max(0, Math.min((int)mouseY - dragOffsetY, client.method_22683().method_4502() - getHeight()));
        return true;
    }

    /**
     * Ending a drag is the only place in this class that saves the config, so a position changed
     * by clamping alone is not saved here.
     */
    public static boolean handleMouseRelease(double mouseX, double mouseY, int button) {
        if (button != 0 || !isDragging) return false;
        isDragging = false;
        MusicPlayerConfig.save();
        return true;
    }

    /**
     * min runs before max, so when the window is smaller than the panel, 0 wins: a 200-wide window
     * with a 215-wide panel gives min(hudX, -15), then 0.
     */
    public static void ensureHudWithinBounds(int screenWidth, int screenHeight) {
        hudX = Math.max(0, Math.min(hudX, screenWidth - getWidth()));
        hudY = Math.max(0, Math.min(hudY, screenHeight - getHeight()));
    }

    // ── Utilities ────────────────────────────────────────────────────────────

    private static long toSeconds(long raw, long duration) {
        // Zero, negative and missing values all show as 0 seconds.
        if (raw <= 0) return 0;
        // Values above 10,000 are taken as milliseconds and divided down, e.g. 215000 becomes 215,
        // and so is any value of a track whose duration is: a position of 5000 becomes 5.
        // Anything else from 1 to 10,000 is taken as seconds already.
        return raw > 10_000 || duration > 10_000 ? raw / 1000 : raw;
    }

    /**
     * Minutes are not wrapped into hours, e.g. 215 gives "3:35" and 3725 gives "62:05".
     */
    private static String fmt(long totalSeconds) {
        if (totalSeconds <= 0) return "0:00";
        return (totalSeconds / 60) + ":" + String.format("%02d", totalSeconds % 60);
    }

    /**
     * A null or whitespace-only value is replaced by the fallback shown to the user.
     */
    private static String clean(String value, String fallback) {
        return (value == null || value.isBlank()) ? fallback : value;
    }

    /**
     * Media counts as present if any one signal exists: a real title, a real artist, a positive
     * duration or non-empty artwork.
     */
    private static boolean hasMedia(MediaInfo info) {
        return info != null
                && (!isBlankOrNoMedia(info.getTitle())
                || !isBlankOrNoMedia(info.getArtist())
                || info.getDuration() > 0
                || hasArtwork(info));
    }

    /**
     * A raw value equal to the same text that clean() uses as the title fallback counts as no
     * media.
     */
    private static boolean isBlankOrNoMedia(String value) {
        return value == null
                || value.isBlank()
                || "No media playing".equals(value);
    }

    private static boolean hasArtwork(MediaInfo info) {
        byte[] artwork = info.getArtworkPng();
        return artwork != null && artwork.length > 0;
    }

    /**
     * Gives the three badge labels; the "No media" label wins over the playing flag.
     */
    private static String statusLabel(boolean hasMedia, boolean playing) {
        if (!hasMedia) return "No media";
        return playing ? "Now playing" : "Paused";
    }

    // ── Visibility/config ────────────────────────────────────────────────────

    public static void toggleVisible() { visible = !visible; }
    public static boolean isVisible()  { return visible; }
    public static void setVisible(boolean v) { visible = v; }
    public static boolean isEnabled()  { return enabled; }
    public static SizeMode getSizeMode() { return sizeMode; }
    /**
     * A null mode falls back to SMALL, and the corner is clamped again right away because the
     * scaled size changed; any failure to query the window is swallowed, and the next render
     * clamps it instead.
     */
    public static void setSizeMode(SizeMode mode) {
        sizeMode = mode == null ? SizeMode.SMALL : mode;
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.method_22683() != null) {
                ensureHudWithinBounds(client.method_22683().method_4486(), client.method_22683().method_4502());
            }
        } catch (Throwable ignored) {
            // Ignore if the client window cannot be queried yet.
        }
    }
    /**
     * Switches between the two modes through setSizeMode, so the re-clamp happens here too.
     */
    public static void toggleSizeMode() {
        setSizeMode(sizeMode == SizeMode.SMALL ? SizeMode.BIG : SizeMode.SMALL);
    }
    /**
     * Screen-space size at the current scale, shared by hit testing and clamping.
     */
    public static int getWidth() { return Math.round(WIDTH * getScale()); }
    public static int getHeight() { return Math.round(HEIGHT * getScale()); }
    private static float getScale() {
        return sizeMode == SizeMode.BIG ? BIG_SCALE : SMALL_SCALE;
    }
    /**
     * Enabling also makes the HUD visible and starts polling; disabling stops polling but leaves
     * visible unchanged, and the render still returns early because enabled is false.
     */
    public static void setEnabled(boolean e) {
        enabled = e;
        if (e) {
            visible = true;
            WindowsMediaController.startPolling();
        } else {
            WindowsMediaController.stopPolling();
        }
    }
}
