/*
 * Stand-in for the saved-games service. Slots live in memory by name, as the service keeps
 * them for the signed-in player. A commit of a copy opened before the slot's last commit does
 * not overwrite it: it waits as a conflict (4004) until resolved with the chosen copy.
 */
package com.google.android.gms.games.g;

import android.os.Bundle;

import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.g;

import java.util.HashMap;
import java.util.Map;

public class i {

    /** Open result: b() status, c() snapshot, d() conflict id, e() conflicting snapshot. */
    public static class c {
        g status;
        com.google.android.gms.games.g.a_2 snapshot;
        String conflictId;
        com.google.android.gms.games.g.a_2 conflicting;

        c(int code, com.google.android.gms.games.g.a_2 snapshot, String conflictId,
                com.google.android.gms.games.g.a_2 conflicting) {
            this.status = new g(code);
            this.snapshot = snapshot;
            this.conflictId = conflictId;
            this.conflicting = conflicting;
        }

        public g b() {
            return status;
        }

        public com.google.android.gms.games.g.a_2 c() {
            return snapshot;
        }

        public String d() {
            return conflictId;
        }

        public com.google.android.gms.games.g.a_2 e() {
            return conflicting;
        }
    }

    /** Commit result: b() status. */
    public static class a_2 {
        g status = new g(0);

        public g b() {
            return status;
        }
    }

    final Map<String, com.google.android.gms.games.g.a_2> slots = new HashMap<String, com.google.android.gms.games.g.a_2>();
    final Map<String, com.google.android.gms.games.g.a_2> conflicts = new HashMap<String, com.google.android.gms.games.g.a_2>();

    /** Opens a slot; a missing one is made empty when asked, else the status is 4000. */
    public synchronized e<c> a(com.google.android.gms.common.api.f client, String name, boolean create) {
        com.google.android.gms.games.g.a_2 stored = slots.get(name);
        if (stored == null) {
            if (!create) {
                return new e<c>(new c(4000, null, null, null));
            }
            stored = new com.google.android.gms.games.g.a_2(0, new d(name, ""), new byte[0]);
            slots.put(name, stored);
        }
        com.google.android.gms.games.g.a_2 conflicting = conflicts.get(name);
        if (conflicting != null) {
            return new e<c>(new c(4004, stored.copy(), name, conflicting.copy()));
        }
        return new e<c>(new c(0, stored.copy(), null, null));
    }

    /** Commits an opened copy with its new description. */
    public synchronized e<a_2> a(com.google.android.gms.common.api.f client,
            com.google.android.gms.games.g.a_2 snapshot, f change) {
        String name = snapshot.metadata.name;
        com.google.android.gms.games.g.a_2 committed = new com.google.android.gms.games.g.a_2(
                snapshot.version + 1, new d(name, change.description), snapshot.contents.data.clone());
        if (slots.get(name).version == snapshot.version) {
            slots.put(name, committed);
        } else {
            conflicts.put(name, committed);
        }
        return new e<a_2>(new a_2());
    }

    /** Resolves a conflict with the chosen copy and opens the slot again. */
    public synchronized e<c> a(com.google.android.gms.common.api.f client, String conflictId,
            com.google.android.gms.games.g.a_2 snapshot) {
        com.google.android.gms.games.g.a_2 chosen = new com.google.android.gms.games.g.a_2(
                slots.get(conflictId).version + 1, snapshot.metadata, snapshot.contents.data.clone());
        conflicts.remove(conflictId);
        slots.put(conflictId, chosen);
        return a(client, conflictId, false);
    }

    /** There is no slot picker, so no slot comes back from one. */
    public d a(Bundle extras) {
        return null;
    }
}
