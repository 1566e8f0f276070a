/*
 * Defines the fixed set of subscription states, with ordinals following declaration order.
 */
package com.example.isomaps.subscription.model;

public enum SubState {
    Free,
    Trial,
    Premium
}
