package dev.redstones.mediaplayerinfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the media-session library. The operating system's media sessions are a host that
 * is not here, so the players are read once from the file named by the system property
 * mediaplayerinfo.sessions (none: no players), one track a line:
 * {@code player|title|artist|duration ms|position ms|playing|artwork file}. A player's lines are
 * its playlist in order, and its first line is the current track.
 */
public final class MediaPlayerInfo {
    public static final MediaPlayerInfo Instance = new MediaPlayerInfo(System.getProperty("mediaplayerinfo.sessions"));

    private final List<IMediaSession> sessions = new ArrayList<>();

    private MediaPlayerInfo(String file) {
        if (file == null) return;
        Path path = Path.of(file);
        Map<String, Player> players = new LinkedHashMap<>();
        try {
            for (String line : Files.readAllLines(path)) {
                if (line.isBlank()) continue;
                String[] f = line.split("\\|", -1);
                byte[] artwork = f[6].isEmpty() ? new byte[0] : Files.readAllBytes(path.resolveSibling(f[6]));
                Player player = players.computeIfAbsent(f[0], name -> new Player(Long.parseLong(f[4]), Boolean.parseBoolean(f[5])));
                player.tracks.add(new MediaInfo(f[1], f[2], artwork, Long.parseLong(f[3]), 0L, false));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.addAll(players.values());
    }

    public List<IMediaSession> getMediaSessions() {
        return sessions;
    }

    /** One player: its playlist, the current track, where it is in it and whether it plays. */
    private static final class Player implements IMediaSession {
        private final List<MediaInfo> tracks = new ArrayList<>();
        private int current;
        private long position;
        private boolean playing;

        Player(long position, boolean playing) {
            this.position = position;
            this.playing = playing;
        }

        @Override
        public MediaInfo getMedia() {
            MediaInfo t = tracks.get(current);
            return new MediaInfo(t.getTitle(), t.getArtist(), t.getArtworkPng(), t.getDuration(), position, playing);
        }

        @Override
        public void playPause() {
            playing = !playing;
        }

        @Override
        public void next() {
            current = Math.min(current + 1, tracks.size() - 1);
            position = 0;
        }

        @Override
        public void previous() {
            current = Math.max(current - 1, 0);
            position = 0;
        }

        @Override
        public void stop() {
            playing = false;
            position = 0;
        }
    }
}
