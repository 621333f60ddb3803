/*
 * Stand-in for an opened saved game: a copy of one slot at the version it was opened at.
 */
package com.google.android.gms.games.g;

public class a_2 {
    int version;
    d metadata;
    b contents;

    a_2(int version, d metadata, byte[] data) {
        this.version = version;
        this.metadata = metadata;
        this.contents = new b(data);
    }

    public d a() {
        return metadata;
    }

    public b b() {
        return contents;
    }

    a_2 copy() {
        return new a_2(version, metadata, contents.data.clone());
    }
}
