// Stand-in for GSYVideoPlayer's playback listener (com.shuyu.gsyvideoplayer.listener.VideoAllCallBack).
// The app only clears it (passes null), so it declares no events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
