/*
 * Wraps the posts array of a feed reply. The list keeps the reply's order and is null rather than
 * empty when the key is missing.
 */
package com.welrelix.almoazin.model.dto.reponseData;

import com.welrelix.almoazin.model.dto.PostItem;

import java.util.List;

/**
 * The posts of postsApi/get and postsApi/getLastPosts.
 */
public class PostsDTO {

    private List<PostItem> posts;

    public List<PostItem> getPosts() {
        return posts;
    }

    public void setPosts(List<PostItem> posts) {
        this.posts = posts;
    }
}
