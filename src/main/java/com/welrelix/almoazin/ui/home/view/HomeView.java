/*
 * Callbacks through which the home screen receives countdown parts, the next prayer's name, posts
 * and videos to display.
 */
package com.welrelix.almoazin.ui.home.view;

import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.model.dto.YoutubeVideo;

import java.util.List;

public interface HomeView {
    void setReminderTime(String hour, String minute, String second);
    void setNextPrayerName(String prayer);
    void setPosts(List<PostItem> list);
    void setVideos(List<YoutubeVideo> list);
}
