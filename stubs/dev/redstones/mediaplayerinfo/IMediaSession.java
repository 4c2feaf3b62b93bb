package dev.redstones.mediaplayerinfo;

/** Stand-in for the media-session library's session of one player. */
public interface IMediaSession {
    MediaInfo getMedia();
    void playPause();
    void next();
    void previous();
    void stop();
}
