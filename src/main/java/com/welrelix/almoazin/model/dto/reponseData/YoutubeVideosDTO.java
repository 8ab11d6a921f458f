/*
 * Reply wrapper that pairs a success flag with the video list. The two are parsed independently,
 * so videos can be null or filled whatever sucess says.
 */
package com.welrelix.almoazin.model.dto.reponseData;

import com.welrelix.almoazin.model.dto.YoutubeVideo;

import java.util.List;

/**
 * The answer of youtube/get: a success flag and the video catalogue.
 */
public class YoutubeVideosDTO {

    private boolean sucess;
    private List<YoutubeVideo> videos;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public List<YoutubeVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<YoutubeVideo> videos) {
        this.videos = videos;
    }
}
