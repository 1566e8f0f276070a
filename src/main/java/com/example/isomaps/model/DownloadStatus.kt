/*
 * Download states: pending, in progress, completed, paused, failed or cancelled.
 */
package com.example.isomaps.model

enum class DownloadStatus {
    PENDING,
    DOWNLOADING,
    COMPLETED,
    PAUSED,
    ERROR,
    CANCELLED
}
