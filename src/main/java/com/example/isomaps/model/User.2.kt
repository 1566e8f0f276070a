package com.example.isomaps.model

/**
 * Returns the avatar URL with an `h=<hash>` query parameter appended, or the URL unchanged
 * when no hash is given.
 */
fun avatarWithHash(url: String?, hash: String?): String? {
    if (url == null) return null
    if (hash == null) return url
    // Appends as an extra parameter when a query exists: "a.png?s=1" becomes "a.png?s=1&h=x".
    val sep = if (url.contains('?')) '&' else '?'
    return "$url${sep}h=$hash"
}
