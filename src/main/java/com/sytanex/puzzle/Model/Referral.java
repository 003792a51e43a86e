package com.sytanex.puzzle.Model;

/** A player that this player referred; the image URL is a full URL. */
public class Referral {
    private String username;
    private String imageUrl;

    public Referral(String username, String imageUrl) {
        this.username = username;
        this.imageUrl = imageUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
