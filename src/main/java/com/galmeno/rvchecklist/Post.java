package com.galmeno.rvchecklist;

import android.net.Uri;

/**
 * One post shown by PostArrayAdapter: its "+1" count, its text and the link it opens.
 */
public class Post {
    private final int plusOnes;
    private final String text;
    private final Uri uri;

    public Post(int plusOnes, String text, Uri uri) {
        this.plusOnes = plusOnes;
        this.text = text;
        this.uri = uri;
    }

    public int plusOnes() { return plusOnes; }
    public String text() { return text; }
    public Uri uri() { return uri; }
}
