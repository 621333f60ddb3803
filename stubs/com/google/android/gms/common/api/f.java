/*
 * Stand-in for the sign-in service's client, under the names the game's code uses. There is
 * no account service here: connecting signs in at once and tells the registered callbacks on
 * the main looper, as the real client does once it has connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class f {

    /** Connection callbacks: a(Bundle) connected, a(int) suspended. */
    public interface b_2 {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c {
        void a(com.google.android.gms.common.b_2 result);
    }

    public static class a_2 {
        f client = new f();

        public a_2(Context context) {
        }

        public a_2 a(b_2 callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public a_2 a(c listener) {
            return this;
        }

        public a_2 a(int gravityForPopups) {
            return this;
        }

        public a_2 a(com.google.android.gms.common.api.a_2 api) {
            return this;
        }

        public a_2 a(String scope) {
            return this;
        }

        public f b() {
            return client;
        }
    }

    List<b_2> callbacks = new ArrayList<b_2>();
    volatile boolean connected;

    public void b() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (b_2 callback : callbacks) {
                    callback.a((Bundle) null);
                }
            }
        });
    }

    public void c() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }
}
