/*
 * Stand-in for a saved game's metadata. The stand-in hosts no cover images, so there is no
 * cover image URL.
 */
package com.google.android.gms.games.g;

public class d {
    String name;
    /** What the last commit described the slot as. */
    public final String description;

    d(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getCoverImageUrl() {
        return null;
    }
}
