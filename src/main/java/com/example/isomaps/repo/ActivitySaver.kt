package com.example.isomaps.repo

import com.example.isomaps.network.ApiService

/**
 * Holds only the API client; completion callbacks are extension functions.
 */
class ActivitySaver(
    val api: ApiService
) {

}
