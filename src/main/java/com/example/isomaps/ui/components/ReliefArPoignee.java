/*
 * Holds a settable ReliefArView reference, null until something assigns it.
 */
package com.example.isomaps.ui.components;

public final class ReliefArPoignee {
    public ReliefArView vue;
}
