package com.example.isomaps.network

import okhttp3.CertificatePinner

/**
 * The certificate pins shared by every OkHttp client of the app (main, image, widget, sun, tides,
 * diagnostics, impersonation probe). OkHttp checks them during the TLS handshake only, so plain
 * HTTP (the backend setting of [BackendHost] pointing at a local host) is not affected.
 */
object CertPinning {
    /**
     * Host pattern to pin ("sha256/..." SPKI hashes). The release build lists the backend's
     * pins here; a host without an entry is not pinned.
     */
    val pins: Map<String, List<String>> = emptyMap()

    val pinner: CertificatePinner by lazy {
        val builder = CertificatePinner.Builder()
        for ((pattern, hashes) in pins) {
            builder.add(pattern, *hashes.toTypedArray())
        }
        builder.build()
    }

    @JvmName("pinner")
    fun getPinner(): CertificatePinner = pinner
}
