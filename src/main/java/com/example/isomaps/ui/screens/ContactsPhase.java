package com.example.isomaps.ui.screens;

/**
 * State of the contacts search flow.
 */
public enum ContactsPhase { Idle, Searching, Denied, Done }
