/*
 * Plain data holder for one book entry, with getters and setters for its id, title, cover image
 * address and file address. Until they are set, id is 0 and the strings are null.
 */
package com.welrelix.almoazin.model.source.db.entity;

/**
 * A book of books_api/getAllBooks: its id, title, cover image and the address of its file. Only
 * parsed from JSON; no table holds it.
 */
public class BookEntity {

    private int id;
    private String name;
    private String imageUrl;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
