package com.perm.kate.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the VK posting service (no served jar). Nothing leaves the device: a wall post
 * keeps the text it was given and answers as a successful post would, with its post id.
 */
public class Api {

    /** Texts posted to any wall, oldest first; a post's id is its place here, from 1. */
    public static final List<String> posts = new ArrayList<String>();

    private final String accessToken;

    public Api(String accessToken, String appId) {
        this.accessToken = accessToken;
    }

    /**
     * Every argument but text is ignored; the library sends them all with the post to VK.
     */
    public long createWallPost(long ownerId, String text, Collection<String> attachments, String export,
            boolean services, boolean fromGroup, boolean signed, String lat, String lon, Long publishDate,
            Long placeId, Long guid) throws Exception {
        if (accessToken == null)
            throw new Exception("Not signed in");
        synchronized (posts) {
            posts.add(text);
            return posts.size();
        }
    }
}
