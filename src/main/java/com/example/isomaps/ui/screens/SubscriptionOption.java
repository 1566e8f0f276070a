package com.example.isomaps.ui.screens;

/** Billing period of a subscription. */
public enum SubscriptionOption {
    /**
     * There are only two periods, so a switch over this enum must cover both.
     */
    MONTHLY,
    YEARLY;
    
    SubscriptionOption() {
    }
}
