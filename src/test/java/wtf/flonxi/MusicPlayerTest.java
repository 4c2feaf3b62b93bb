package wtf.flonxi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each job run as a user would, through the launcher, then the rules the jobs rest on. */
class MusicPlayerTest {
    private static final String PLAYING = "Spotify|Blinding Lights|The Weeknd|200000|65000|true|";
    private static final String ENABLED = "{\"enabled\": true, \"visible\": true}";
    /** The small HUD's panel at its default place. */
    private static final String PANEL = "rectangle 10 10 215 84 #E0101014";
    /** Clicks on the menu's buttons, in window pixels. */
    private static final String ENABLE = "press 426 270\nrelease 426 270\n";
    private static final String SIZE = "press 426 318\nrelease 426 318\n";
    private static final String MOVE = "press 426 366\nrelease 426 366\n";

    private Path dir;
    private Path configFile;
    private ClassLoader loader;
    private String beforeStop;

    @BeforeEach
    void setUp() throws IOException {
        Files.createDirectories(Path.of("target"));
        dir = Files.createTempDirectory(Path.of("target"), "run").toAbsolutePath();
        configFile = dir.resolve("config/musicplayer.json");
        System.setProperty("fabric.gameDir", dir.toString());
        System.clearProperty("mediaplayerinfo.sessions");
    }

    private void sessions(String... lines) throws IOException {
        Files.write(dir.resolve("sessions.txt"), List.of(lines));
        System.setProperty("mediaplayerinfo.sessions", dir.resolve("sessions.txt").toString());
    }

    private void config(String json) throws IOException {
        Files.createDirectories(configFile.getParent());
        Files.writeString(configFile, json);
    }

    /** The config file as the last run left it. */
    private JsonObject file() throws IOException {
        return JsonParser.parseString(Files.readString(configFile)).getAsJsonObject();
    }

    /** The config file as the last run's commands left it, before the game stopped. */
    private JsonObject saved() {
        return JsonParser.parseString(beforeStop).getAsJsonObject();
    }

    private void cover(String name, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve(name).toFile());
    }

    /**
     * Starts the mod through the launcher, plays the commands and hands back the frames it printed.
     * The launcher reads the end of input after the last command, before the game stops: the config
     * file is taken then.
     */
    private List<String> run(String commands) throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        beforeStop = null;
        InputStream in = new ByteArrayInputStream(commands.getBytes(UTF_8)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, len);
                if (n < 0 && beforeStop == null) {
                    beforeStop = Files.exists(configFile) ? assertDoesNotThrow(() -> Files.readString(configFile)) : "";
                }
                return n;
            }
        };
        loader = Launcher.run(in, new PrintStream(out, true, UTF_8));
        return List.of(out.toString(UTF_8).split("(?m)^(?=screen )"));
    }

    /** What a screen draws over its background. */
    private static String overBackground(String frame) {
        return frame.substring(frame.lastIndexOf("fill 0 0 427 240 #C0101010\n"));
    }

    private static void has(String frame, String... lines) {
        for (String line : lines) assertTrue(frame.contains(line + "\n"), () -> line + " not in\n" + frame);
    }

    // ── Jobs ─────────────────────────────────────────────────────────────────

    @Test
    void loadingRunsTheEntrypointsAndRegistersTheSixKeyBindings() throws Throwable {
        config(ENABLED);
        sessions(PLAYING);
        has(run("wait 300\nframe\n").get(0), PANEL);
        List<Integer> codes = new ArrayList<>();
        for (Object binding : (List<?>) loader.loadClass("net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper")
                .getField("BINDINGS").get(null)) {
            codes.add(binding.getClass().getField("code").getInt(binding));
        }
        assertEquals(List.of(GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_RIGHT_BRACKET,
                GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_COMMA), codes);
    }

    @Test
    void keyMOpensTheMenuWithWhatIsPlayingUnlessAScreenIsOpen() throws Throwable {
        config(ENABLED);
        sessions(PLAYING);
        List<String> frames = run("key T\nkey M\nframe\nkey ESCAPE\nwait 300\nkey M\nframe\n");
        assertTrue(frames.get(0).startsWith("screen class_408"));
        assertTrue(frames.get(1).startsWith("screen MusicPlayerScreen"));
        has(overBackground(frames.get(1)), "#FFDDDDDD Blinding Lights", "#FF888888 The Weeknd", "#FFFFFFFF Playing");
    }

    @Test
    void theEnableButtonStartsAndStopsPollingAndSaves() throws Throwable {
        sessions(PLAYING);
        List<String> frames = run("key M\n" + ENABLE + "wait 300\nframe\n" + ENABLE + "frame\n");
        has(frames.get(0), PANEL, "text 71 22 49 5 #FFFFFFFF Blinding Lights", "#FFFFFFFF Disable Player");
        assertFalse(frames.get(1).contains(PANEL));
        has(frames.get(1), "#FFDDDDDD No media playing", "#FFFFFFFF Enable Player");
        assertFalse(saved().get("enabled").getAsBoolean());
    }

    @Test
    void theSizeButtonSwitchesTheHudSizeAndSaves() throws Throwable {
        config(ENABLED);
        List<String> frames = run("frame\nkey M\n" + SIZE + "frame\n");
        has(frames.get(0), PANEL);
        has(frames.get(1), "rectangle 10 10 326 127 #E0101014", "#FFFFFFFF Size: Big");
        assertEquals("BIG", saved().get("sizeMode").getAsString());
    }

    @Test
    void theMoveScreenDragsTheHudAndEscapeSavesThePlace() throws Throwable {
        config(ENABLED);
        List<String> frames = run("key M\n" + MOVE + "press 40 40\nmove 200 160\nrelease 200 160\nframe\nkey ESCAPE\nframe\n");
        assertTrue(frames.get(0).startsWith("screen HudMoveScreen"));
        has(overBackground(frames.get(0)), "rectangle 90 70 215 84 #DD1A1A1A");
        has(frames.get(1), "rectangle 90 70 215 84 #E0101014");
        assertEquals(90, saved().get("hudX").getAsInt());
        assertEquals(70, saved().get("hudY").getAsInt());
    }

    @Test
    void keyHHidesAndShowsTheHudAndSaves() throws Throwable {
        config(ENABLED);
        List<String> frames = run("key H\nframe\nkey H\nframe\nkey H\n");
        assertEquals("screen none\n", frames.get(0));
        has(frames.get(1), PANEL);
        assertFalse(saved().get("visible").getAsBoolean());
    }

    @Test
    void mediaKeysStopPlaySkipAndGoBack() throws Throwable {
        config(ENABLED);
        sessions(PLAYING, "Spotify|Save Your Tears|The Weeknd|215000|0|false|");
        List<String> frames = run("key COMMA\nwait 1100\nframe\nkey PERIOD\nwait 1100\nframe\n"
                + "key RIGHT_BRACKET\nwait 1100\nframe\nkey LEFT_BRACKET\nwait 1100\nframe\n");
        has(frames.get(0), "Paused", "0:00 / 3:20", "texture 189 80 8 8 #FF666666 musicplayer:icons/play.png uv 0.0 0.0 1.0 1.0");
        has(frames.get(1), "Now playing");
        has(frames.get(2), "Save Your Tears", "Now playing", "0:00 / 3:35");
        has(frames.get(3), "Blinding Lights", "0:00 / 3:20");
    }

    @Test
    void theHudShowsTrackStatusTimeProgressControlsAndCover() throws Throwable {
        config(ENABLED);
        cover("cover.png", 8, 8);
        sessions(PLAYING + "cover.png");
        has(run("wait 300\nframe\n").get(0),
                "texture 19 19 42 42 #FFFFFFFF musicplayer:dynamic/current_cover uv 0.0 0.0 1.0 1.0",
                "text 71 22 49 5 #FFFFFFFF Blinding Lights",
                "text 71 33 26 4 #9AFFFFFF The Weeknd",
                "text 93 53 23 4 #FF1DB954 Now playing",
                "rectangle 19 72 197 3 #22FFFFFF",
                "rectangle 19 72 6 3 #FF1DB954",
                "text 19 81 26 4 #66FFFFFF 1:05 / 3:20",
                "texture 171 80 8 8 #AAFFFFFF musicplayer:icons/previous.png uv 0.0 0.0 1.0 1.0",
                "texture 189 80 8 8 #FF1DB954 musicplayer:icons/pause.png uv 0.0 0.0 1.0 1.0",
                "texture 208 80 8 8 #AAFFFFFF musicplayer:icons/next.png uv 0.0 0.0 1.0 1.0");
    }

    @Test
    void theHudCanBeDraggedInChatAndTheDropIsSaved() throws Throwable {
        config(ENABLED);
        has(run("key T\npress 100 100\nmove 200 160\nrelease 200 160\nmove 300 300\nframe\n").get(0),
                "rectangle 60 40 215 84 #E0101014");
        assertEquals(60, saved().get("hudX").getAsInt());
        assertEquals(40, saved().get("hudY").getAsInt());
    }

    @Test
    void whatOneRunSavedIsAppliedAtTheNextStartAndQuitSaves() throws Throwable {
        run("key M\n" + ENABLE + SIZE + "quit\n");
        JsonObject json = file();
        json.addProperty("hudX", 1000);
        config(json.toString());
        has(run("frame\nquit\n").get(0), "rectangle 101 10 326 127 #E0101014");
        assertEquals(101, file().get("hudX").getAsInt());
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    void aMissingEmptyOrBrokenConfigGivesTheDefaults() throws Throwable {
        for (String file : new String[] {null, "", "{broken"}) {
            if (file != null) config(file);
            assertEquals("screen none\n", run("frame\n").get(0));
            assertEquals(JsonParser.parseString(
                    "{\"enabled\":false,\"visible\":false,\"hudX\":10,\"hudY\":10,\"sizeMode\":\"SMALL\"}"), file());
        }
    }

    @Test
    void thePlayingSessionIsPickedElseTheFirstElseThePlaceholder() throws Throwable {
        config(ENABLED);
        has(run("wait 300\nframe\nkey M\nframe\n").get(1),
                "#FFFFFFFF No media playing", "#9AFFFFFF Unknown Artist", "#9AFFFFFF No media", "0:00 / 0:00", "#FFFFFFFF Paused");
        sessions("VLC|Clair de Lune|Debussy|300000|12000|false|", "Mpv|Gymnopedie|Satie|180000|0|false|");
        has(run("wait 300\nframe\n").get(0), "#FFFFFFFF Clair de Lune", "#9AFFFFFF Paused");
        sessions("VLC|Clair de Lune|Debussy|300000|12000|false|", PLAYING);
        has(run("wait 300\nframe\n").get(0), "#FFFFFFFF Blinding Lights", "#FF1DB954 Now playing");
    }

    @Test
    void aTitleTooWideIsCutWithAnEllipsis() throws Throwable {
        config(ENABLED);
        String title = "A Very Long Song Title That Goes On And On And On Forever";
        sessions("Spotify|" + title + "|The Weeknd|200000|0|true|");
        has(run("wait 300\nframe\n").get(0), "#FFFFFFFF " + title.substring(0, 43) + "…");
    }

    @Test
    void timesInSecondsAndMillisecondsShowAndZeroDurationLeavesTheBarEmpty() throws Throwable {
        config(ENABLED);
        for (String track : new String[] {"215|65", "215000|65000"}) {
            sessions("Spotify|Song|Artist|" + track + "|true|");
            has(run("wait 300\nframe\n").get(0), "1:05 / 3:35");
        }
        sessions("Spotify|Song|Artist|215000|5000|true|");
        has(run("wait 300\nframe\n").get(0), "0:05 / 3:35");
        sessions("Spotify|Song|Artist|0|65000|true|");
        String frame = run("wait 300\nframe\n").get(0);
        has(frame, "1:05 / 0:00", "rectangle 19 72 197 3 #22FFFFFF");
        assertFalse(frame.matches("(?s).*rectangle 19 72 \\d+ 3 #FF1DB954\n.*"), frame);
    }

    @Test
    void aWideOrTallCoverIsCroppedToItsCentreAndBadBytesShowTheNoImageIcon() throws Throwable {
        config(ENABLED);
        cover("wide.png", 64, 36);
        cover("tall.png", 30, 60);
        Files.writeString(dir.resolve("bad.png"), "not a png");
        String[][] cases = {
                {"wide.png", "musicplayer:dynamic/current_cover uv 0.21875 0.0 0.5625 1.0"},
                {"tall.png", "musicplayer:dynamic/current_cover uv 0.0 0.25 1.0 0.5"},
                {"bad.png", "texture 31 31 19 19 #88FFFFFF musicplayer:icons/no_image.png uv 0.0 0.0 1.0 1.0"}};
        for (String[] c : cases) {
            sessions(PLAYING + c[0]);
            has(run("wait 300\nframe\n").get(0), c[1]);
        }
    }

    @Test
    void aPressOutsideTheHudOrWithoutTheChatIsNotTaken() throws Throwable {
        config(ENABLED);
        has(run("press 100 100\nmove 200 160\nrelease 200 160\nkey T\npress 600 400\nmove 700 450\nrelease 700 450\nframe\n")
                .get(0), PANEL);
        assertFalse(saved().has("hudX"), "nothing saved");
    }

    @Test
    void dragsAreClampedAtTheScreensEdges() throws Throwable {
        config(ENABLED);
        List<String> frames = run("key T\npress 100 100\nmove 900 900\nrelease 900 900\nframe\nkey ESCAPE\n"
                + "key M\n" + MOVE + "press 430 320\nmove 0 0\nrelease 0 0\nkey ESCAPE\nframe\n");
        has(frames.get(0), "rectangle 212 156 215 84 #E0101014");
        has(frames.get(1), "rectangle 0 0 215 84 #E0101014");
    }
}
