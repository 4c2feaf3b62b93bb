/*
 * Polls the operating system's media sessions once a second on a single daemon thread and
 * publishes the chosen session and its MediaInfo through two volatile fields, which render code
 * reads with getCurrentInfo. startPolling must run first: submitControlTask drops actions while no
 * executor exists. Polls and control actions share that one thread, so they never overlap, and
 * each one wraps its native calls in RoInitialize and RoUninitialize. stopPolling resets the
 * published state to NO_MEDIA, whether it is called directly, through shutdown or from tick.
 */
package wtf.flonxi.media;

import com.sun.jna.Library;
import com.sun.jna.Native;

import dev.redstones.mediaplayerinfo.IMediaSession;
import dev.redstones.mediaplayerinfo.MediaInfo;
import dev.redstones.mediaplayerinfo.MediaPlayerInfo;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.class_310;

import wtf.flonxi.MusicPlayer;
import wtf.flonxi.hud.MusicPlayerHud;

public class WindowsMediaController {

    /**
     * Changed only inside the synchronized start and stop methods; volatile so tick and the
     * polling thread see the change without taking the lock.
     */
    private static volatile boolean active = false;
    /**
     * Null while stopped; submitControlTask copies it to a local before use because stopPolling
     * may set it to null at the same moment.
     */
    private static ScheduledExecutorService executor;

    /**
     * JNA binding to combase, loaded when INSTANCE is first used; a load failure surfaces as a
     * Throwable that initializeWinRT and uninitializeWinRT catch and log.
     */
    private interface WinRTApi extends Library {
        WinRTApi INSTANCE = Native.load("combase", WinRTApi.class);
        int RoInitialize(int initType);
        void RoUninitialize();
    }

    /**
     * Fallback published whenever no session is available or a query fails, so readers never see a
     * null info.
     */
    private static final MediaInfo NO_MEDIA =
            new MediaInfo("No media playing", "", new byte[0], 0L, 0L, false);

    private static volatile MediaInfo currentInfo = NO_MEDIA;
    private static volatile IMediaSession currentSession = null;

    /**
     * Synchronized with stopPolling so two callers cannot create two executors; the active check
     * turns repeated calls into no-ops.
     */
    public static synchronized void startPolling() {
        if (active) return;
        active = true;
        MusicPlayer.LOGGER.info("MusicPlayer: media session polling enabled.");

        // A daemon thread, so a running poller does not keep the JVM alive at exit.
        executor = Executors.newSingleThreadScheduledExecutor(r ->
        {
            Thread t = new Thread(r, "MusicPlayer-MediaExecutor");
            t.setDaemon(true);
            return t;
        });

        // The first poll runs at once, then one every 1000 ms by start time; on the single thread
        // a poll that overruns delays the next one rather than overlapping it.
        executor.scheduleAtFixedRate(WindowsMediaController::pollNow, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public static synchronized void stopPolling() {
        if (!active) return;
        active = false;
        // Waits up to 500 ms for a running poll or control task to finish, then interrupts it;
        // shutdownNow drops tasks still queued.
        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
            executor = null;
        }
        // Reset after the executor stops; the active check in pollNow stops a poll that outlives
        // the 500 ms wait from overwriting this.
        currentSession = null;
        currentInfo = NO_MEDIA;
        MusicPlayer.LOGGER.info("MusicPlayer: media session polling disabled.");
    }

    /**
     * Only ever switches polling off, when it is on but the HUD has been disabled; it never starts
     * polling.
     */
    public static void tick() {
        if (!active || !MusicPlayerHud.isEnabled()) {
            if (active) {
                stopPolling();
            }
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
    }

    private static void pollNow() {
        initializeWinRT();
        try {
            List<IMediaSession> sessions = MediaPlayerInfo.Instance.getMediaSessions();
            if (sessions == null || sessions.isEmpty()) {
                currentSession = null;
                currentInfo = NO_MEDIA;
                return;
            }

            // Prefers the first session that reports playback and falls back to the first one
            // listed; sessions [paused A, playing B] publish B, and [paused A, paused B] publish
            // A.
            IMediaSession targetSession = sessions.get(0);
            
            for (IMediaSession session : sessions) {
                MediaInfo info = session.getMedia();
                if (info != null && info.getPlaying()) {
                    targetSession = session;
                    break;
                }
            }

            // A poll that outlives stopPolling leaves its reset state alone.
            if (!active) return;
            currentSession = targetSession;
            // Media is read again from the chosen session instead of being reused from the loop,
            // so a null here still falls back to NO_MEDIA.
            MediaInfo info = targetSession.getMedia();
            currentInfo = (info != null) ? info : NO_MEDIA;
        } catch (Throwable t) {
            MusicPlayer.LOGGER.debug("MusicPlayer: Failed to query native media sessions: {}", t.getMessage());
            currentSession = null;
            currentInfo = NO_MEDIA;
        } finally {
            // Runs on every path, the early returns included, so each RoInitialize is matched by
            // one RoUninitialize.
            uninitializeWinRT();
        }
    }

    /**
     * Queues the action on the polling thread so it never overlaps a poll; the session is read
     * when the task runs, so it acts on the latest poll's choice and does nothing when no session
     * is known.
     */
    private static void submitControlTask(Consumer<IMediaSession> action) {
        ScheduledExecutorService currentExecutor = executor;
        if (currentExecutor == null || currentExecutor.isShutdown()) return;

        currentExecutor.submit(() -> {
            IMediaSession session = currentSession;
            if (session == null) return;

            initializeWinRT();
            try {
                action.accept(session);
            } catch (Throwable t) {
                MusicPlayer.LOGGER.debug("MusicPlayer: Failed to execute media control action: {}", t.getMessage());
            } finally {
                uninitializeWinRT();
            }
        });
    }

    public static void playPause() {
        submitControlTask(IMediaSession::playPause);
    }

    public static void next() {
        submitControlTask(IMediaSession::next);
    }

    public static void previous() {
        submitControlTask(IMediaSession::previous);
    }

    public static void stop() {
        submitControlTask(IMediaSession::stop);
    }

    public static MediaInfo getCurrentInfo() {
        return currentInfo;
    }

    public static void shutdown() {
        stopPolling();
    }

    private static void initializeWinRT() {
        try {
            // The result is only logged, so a failing status code does not stop the native calls
            // that follow.
            int hr = WinRTApi.INSTANCE.RoInitialize(1); // 1 = RO_INIT_MULTITHREADED
            MusicPlayer.LOGGER.debug("MusicPlayer: WinRT RoInitialize returned: {}", hr);
        } catch (Throwable t) {
            MusicPlayer.LOGGER.error("MusicPlayer: WinRT initialization failed", t);
        }
    }

    private static void uninitializeWinRT() {
        try {
            WinRTApi.INSTANCE.RoUninitialize();
        } catch (Throwable t) {
            MusicPlayer.LOGGER.error("MusicPlayer: WinRT uninitialization failed", t);
        }
    }
}
