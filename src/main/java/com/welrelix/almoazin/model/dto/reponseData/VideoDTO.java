/*
 * Mirrors the nesting of a YouTube Data API videos reply only as deep as needed to reach each
 * video's id, title, description and high thumbnail URL. Reading one URL walks getItems, then
 * getSnippet, getThumbnails, getHigh and getUrl. Any of those levels is null when the reply lacks
 * that key, so each step needs its own check. Keys not declared here are dropped while parsing.
 */
package com.welrelix.almoazin.model.dto.reponseData;

import java.util.List;

/**
 * The part of a YouTube Data API v3 videos?part=snippet answer that is read: for each item its
 * video id, title, description and high-resolution thumbnail URL.
 */
public class VideoDTO {

    /**
     * One Item per returned video, in reply order. It is null when the reply has no items key, for
     * example when no video matched.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One video of the reply: its id, plus the snippet that holds the readable fields.
     */
    public static class Item {

        private String id;
        private Snippet snippet;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Snippet getSnippet() {
            return snippet;
        }

        public void setSnippet(Snippet snippet) {
            this.snippet = snippet;
        }
    }

    /**
     * The descriptive part of one video. Only title, description and thumbnails are kept.
     */
    public static class Snippet {

        private String title;
        private String description;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(Thumbnails thumbnails) {
            this.thumbnails = thumbnails;
        }
    }

    /**
     * Only the high size is declared, so any other thumbnail sizes in the reply are ignored.
     */
    public static class Thumbnails {

        private Thumbnail high;

        public Thumbnail getHigh() {
            return high;
        }

        public void setHigh(Thumbnail high) {
            this.high = high;
        }
    }

    /**
     * One thumbnail image. Only its url is read.
     */
    public static class Thumbnail {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
