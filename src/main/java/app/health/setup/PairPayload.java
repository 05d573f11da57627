/*
 * An immutable value pairing a server with a code, with equality, hashing and string form based on
 * both fields.
 */
package app.health.setup;

import kotlin.jvm.internal.Intrinsics;

public final class PairPayload {
    public final String server;
    public final String code;

    public PairPayload(String server, String code) {
        this.server = server;
        this.code = code;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PairPayload)) {
            return false;
        }
        PairPayload other = (PairPayload)o;
        // Intrinsics.areEqual compares through equals and treats two nulls as equal, so equality
        // tolerates null fields.
        if (!Intrinsics.areEqual(this.server, other.server)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.code, other.code)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode needs both fields non-null: a null server or code throws NullPointerException
        // here.
        int result = this.server.hashCode() * 31;
        return this.code.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "PairPayload(server=" + this.server + ", code=" + this.code + ")";
    }
}
