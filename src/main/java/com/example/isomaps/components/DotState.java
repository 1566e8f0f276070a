/*
 * Enumerates the three states a dot can hold: done, active and future.
 */
package com.example.isomaps.components;

public enum DotState { DONE, ACTIVE, FUTURE }
