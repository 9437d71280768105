// Stand-in for GSYVideoPlayer's playback manager (com.shuyu.gsyvideoplayer.GSYVideoManager): one
// video plays at a time; these statics act on the player that started last.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> current = new WeakReference<>(null);

    private GSYVideoManager() {
    }

    /** The player now playing or paused, or null. */
    public static StandardGSYVideoPlayer getCurrentPlayer() {
        return current.get();
    }

    /** Called by a player that starts: the one playing before is released. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer old = current.get();
        current = new WeakReference<>(player);
        if (old != null && old != player) old.release();
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = current.get();
        if (player != null) player.onVideoPause();
    }

    /**
     * The seek flag is ignored in this stub; in GSYVideoPlayer it decides whether resuming seeks
     * back to the saved position.
     */
    public static void onResume(boolean seek) {
        StandardGSYVideoPlayer player = current.get();
        if (player != null) player.onVideoResume();
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = current.get();
        current = new WeakReference<>(null);
        if (player != null) player.release();
    }
}
