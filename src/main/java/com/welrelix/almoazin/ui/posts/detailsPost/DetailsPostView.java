/*
 * Callbacks through which the details screen displays one post or a list.
 */
package com.welrelix.almoazin.ui.posts.detailsPost;

import com.welrelix.almoazin.model.dto.PostItem;

import java.util.List;

public interface DetailsPostView {

    void showPost( PostItem post);
    void showPosts( List<PostItem>  posts);

}
