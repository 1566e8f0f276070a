package com.example.isomaps.util;

public final class ArCalage$EnAttente implements ArCalage {
    /**
     * Shared instance. equals accepts any EnAttente, so extra instances still match it.
     */
    public static final ArCalage$EnAttente INSTANCE = new ArCalage$EnAttente();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ArCalage$EnAttente);
    }

    public final int hashCode() {
        // A constant hash stays consistent with equals, since all instances are equal.
        return -2046380209;
    }

    public final String toString() {
        return "EnAttente";
    }

    @Override
    public final boolean getEstVerifie() {
        return false;
    }
}
