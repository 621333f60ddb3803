/*
 * Stand-in for a saved game's metadata change, made with its builder a_2.
 */
package com.google.android.gms.games.g;

import android.graphics.Bitmap;

public class f {
    String description;

    public static class a_2 {
        f change = new f();

        /** The stand-in hosts no cover images, so the picture is not kept. */
        public a_2 a(Bitmap coverImage) {
            return this;
        }

        public a_2 a(String description) {
            change.description = description;
            return this;
        }

        public f a() {
            return change;
        }
    }
}
