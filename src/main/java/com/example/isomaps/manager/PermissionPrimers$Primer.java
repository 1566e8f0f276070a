package com.example.isomaps.manager;

/**
 * The permission prompt currently shown. PermissionPrimers.active holds one of these, or null.
 */
public enum PermissionPrimers$Primer {
    LOCATION_PRIMER,
    LOCATION_DENIED,
    PUSH_PRIMER
}
