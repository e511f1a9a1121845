// Stand-in for Umeng share's UMVideo: a video link to share. The share stand-in sends nothing, so its
// setters keep nothing.
package com.umeng.socialize.media;

public class UMVideo {

    public UMVideo(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(String thumbUrl) {
    }
}
