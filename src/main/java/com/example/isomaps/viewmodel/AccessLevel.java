/*
 * Three access tiers, declared as FREE, TRIAL, then PREMIUM.
 */
package com.example.isomaps.viewmodel;

public enum AccessLevel {
    FREE,
    TRIAL,
    PREMIUM
}
