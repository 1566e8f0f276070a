package com.example.isomaps.manager

import com.example.isomaps.util.AppLog
import java.io.File
import java.security.MessageDigest
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Disk store of the wind-field rasters: one file per URL under the cache directory (on Android
 * java.io.tmpdir is the app's cache directory), fetched the first time it is asked for. Blocking:
 * call it on an IO thread.
 */
object StoreTiles {

    private val client by lazy { OkHttpClient() }

    private val dossier: File by lazy {
        File(System.getProperty("java.io.tmpdir") ?: ".", "store_tiles").apply { mkdirs() }
    }

    /** The file holding [url]'s content; it does not exist when the download failed. */
    fun fichier(url: String): File {
        val nom = MessageDigest.getInstance("SHA-1").digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val fichier = File(dossier, nom + "." + url.substringAfterLast('.', "bin").substringBefore('?').take(5)
            .let { if ('/' in it) "bin" else it })
        if (fichier.exists() && fichier.length() > 0) return fichier
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return fichier
                val tmp = File(dossier, fichier.name + ".tmp")
                tmp.outputStream().use { out -> resp.body?.byteStream()?.copyTo(out) }
                if (tmp.length() > 0) tmp.renameTo(fichier) else tmp.delete()
            }
        } catch (e: Exception) {
            AppLog.push("W", "StoreTiles", "download KO $url (${e.message})", null)
        }
        return fichier
    }
}
