package com.example.isomaps.ui.screens;

/**
 * Result of saving a GPX file.
 */
public enum GpxSaveOutcome { OK, DUPLICATE, ERROR }
