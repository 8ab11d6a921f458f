package com.welrelix.almoazin.ui.youtube.videoList.viewModel;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel of YoutubeVideosActivity. The activity only obtains it; each tab reads its videos
 * through its own FiliteredVideosVM, so this one holds no state.
 */
public class YoutubeVideosVM extends ViewModel {
}
