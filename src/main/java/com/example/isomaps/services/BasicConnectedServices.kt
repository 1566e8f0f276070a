/*
 * Holds the secure preferences and backend base URL that the disconnect calls read, plus a
 * redirect query parameter.
 */
package com.example.isomaps.services

import android.app.Application
import android.content.SharedPreferences
import com.example.isomaps.util.SecurePrefs

class BasicConnectedServices(
    val app: Application
) {

    val prefs: SharedPreferences = SecurePrefs.get(app)
    val baseUrl = com.example.isomaps.network.BackendHost.url("https://www.peakroute.example")
    val redirectParam = "redirect_to_mobile_app=1"

}
