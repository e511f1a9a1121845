// Stand-in for Umeng share's UMusic: a music link to share. The share stand-in sends nothing, so its
// setters keep nothing.
package com.umeng.socialize.media;

public class UMusic {

    public UMusic(String url) {
    }

    public void setAuthor(String author) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(String thumbUrl) {
    }
}
