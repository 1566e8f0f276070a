package com.example.isomaps.widget.activity

import androidx.datastore.preferences.core.stringPreferencesKey

// Key used to persist the selected period in Glance state.
val PERIOD_KEY = stringPreferencesKey("period")
