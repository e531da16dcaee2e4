/*
 * Holds one search result's title, description, duration, channel title, thumbnail and video id as
 * plain fields filled through setters. Description and duration have setters but no getters, and
 * the fields are package-private, so code in the Model package can still read them directly.
 */
package com.free.mp3.music.download.songsdownload.Model;

/**
 * One search result.
 */
public class VideoModel {
    String title;
    String description;
    long duration;
    String channelTitle;
    String thumbnail;
    String videoid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
