/*
 * Stand-in for a saved game's contents: the bytes of one slot.
 */
package com.google.android.gms.games.g;

import java.io.IOException;

public class b {
    byte[] data;

    b(byte[] data) {
        this.data = data;
    }

    public boolean a(byte[] bytes) {
        data = bytes.clone();
        return true;
    }

    public byte[] d() throws IOException {
        return data.clone();
    }
}
