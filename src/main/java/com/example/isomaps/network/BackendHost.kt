package com.example.isomaps.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * The one setting that points every backend URL of the app at another host: the Java system
 * property `isomaps.backend`, for example `http://127.0.0.1:8080`. Each place that builds a
 * backend URL passes it through [url]: the scheme, host and port are replaced by the setting's,
 * the path and query stay. Without the property every URL is returned unchanged.
 */
object BackendHost {
    const val PROPERTY = "isomaps.backend"

    /** The configured host (scheme, host and port, no trailing slash), or null when not set. */
    @JvmStatic
    fun override(): String? = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    /** [url] with its scheme, host and port replaced by the setting's; unchanged without it. */
    @JvmStatic
    fun url(url: String): String {
        val host = override() ?: return url
        // "https://www.hikeroute.example/api/" -> "/api/"; a URL without a path keeps none.
        val m = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*").find(url) ?: return url
        return host + url.substring(m.range.last + 1)
    }

    /**
     * For the absolute URLs written in Retrofit annotations (GeocodeApi, RouteApi, LightningApi),
     * which ignore the base URL: rewrites each request's scheme, host and port to the setting's.
     * Without the setting the request passes unchanged.
     */
    @JvmStatic
    val interceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        val target = override()?.toHttpUrlOrNull()
        if (target == null || (request.url.host == target.host && request.url.port == target.port)) {
            chain.proceed(request)
        } else {
            val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
