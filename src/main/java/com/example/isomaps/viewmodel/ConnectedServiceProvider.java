package com.example.isomaps.viewmodel;

import kotlin.jvm.functions.Function1;

public final class ConnectedServiceProvider {

    public final String id;

    public final String name;
    public final int iconRes;

    public final Function1 connect;

    public final Function1 disconnect;

    public ConnectedServiceProvider(String id, String name, int iconRes, Function1 connect, Function1 disconnect) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.connect = connect;
        this.disconnect = disconnect;
    }

    @Override
    public String toString() {
        String id = this.id;
        String name = this.name;
        return "ConnectedServiceProvider(id=" + id + ", name=" + name + ", iconRes=" + this.iconRes + ", connect=" + this.connect + ", disconnect=" + this.disconnect + ")";
    }

    @Override
    public int hashCode() {
        // Combines fields in declaration order with the multiplier 31. Every reference field must
        // be non-null, or this throws.
        return (((((((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.iconRes) * 31) + this.connect.hashCode()) * 31) + this.disconnect.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectedServiceProvider)) {
            return false;
        }

        ConnectedServiceProvider connectedServiceProvider = (ConnectedServiceProvider) obj;
        // connect and disconnect compare with their own equals. Two providers built with
        // separately created functions can differ even when id and name match.
        if (!this.id.equals(connectedServiceProvider.id) || !this.name.equals(connectedServiceProvider.name) || this.iconRes != connectedServiceProvider.iconRes || !this.connect.equals(connectedServiceProvider.connect) || !this.disconnect.equals(connectedServiceProvider.disconnect)) {
            return false;
        }
        return true;
    }
}
