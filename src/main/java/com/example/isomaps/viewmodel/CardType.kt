package com.example.isomaps.viewmodel

/** Dashboard cards that load their own data the first time they are shown. */
enum class CardType {
    CALENDAR,
    WEEK_OUTLOOK,
}
