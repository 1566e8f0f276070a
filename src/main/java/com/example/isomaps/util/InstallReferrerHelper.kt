/*
 * Splits a Play install referrer query string into UTM attribution fields, and lists the referrer
 * strings that count as organic installs.
 */
package com.example.isomaps.util

object InstallReferrerHelper {
    // Google Play referrer strings of an organic install.
    val ORGANIC_REFERRERS = setOf(
        "utm_source=google-play&utm_medium=organic",
        "utm_source=google-play&utm_medium=organic&utm_campaign=(organic)",
    )

    data class Attribution(
        val source: String?,
        val medium: String?,
        val campaign: String?,
        val content: String?,
        val term: String?,
    )

    /** Splits a Play referrer string ("utm_source=a&utm_medium=b…") into its UTM fields. */
    fun parseInstallReferrer(referrer: String): Attribution {
        val params = HashMap<String, String>()
        for (pair in referrer.split('&')) {
            val i = pair.indexOf('=')
            // Pairs with no '=' or an empty key are skipped, so "foo" and "=x" add nothing.
            if (i <= 0) continue
            // URLDecoder also turns '+' into a space; a malformed percent escape throws
            // IllegalArgumentException, and the raw text is kept instead.
            val key = try { java.net.URLDecoder.decode(pair.substring(0, i), "UTF-8") } catch (e: IllegalArgumentException) { pair.substring(0, i) }
            val value = try { java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8") } catch (e: IllegalArgumentException) { pair.substring(i + 1) }
            // If a key repeats, the last value wins.
            params[key] = value
        }
        // Any UTM key absent from the referrer becomes null.
        return Attribution(
            params["utm_source"],
            params["utm_medium"],
            params["utm_campaign"],
            params["utm_content"],
            params["utm_term"],
        )
    }
}
