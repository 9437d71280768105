// Stand-in for GSYVideoPlayer's option builder (com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder):
// collects the options and applies them to a player in build(). Rotation, landscape lock, full-screen
// animation and caching have no effect on the stand-in player.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Options stay in fields until build, which hands them to the given player and calls setUp last
 * with the url, cache flag and title; a thumbnail is passed on only when one was set.
 */
public class GSYVideoOptionBuilder {

    private boolean touchWiget = true;
    private boolean looping;
    private View thumbImageView;
    private String url;
    private String videoTitle;
    private boolean cacheWithPlay;
    private String playTag = "";
    private int playPosition = -1;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        this.thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        this.videoTitle = title;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (thumbImageView != null) player.setThumbImageView(thumbImageView);
        player.setIsTouchWiget(touchWiget);
        player.setLooping(looping);
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
