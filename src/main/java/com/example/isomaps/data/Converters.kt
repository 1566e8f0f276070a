/*
 * Builds the shared Room database and queues field reports for later upload. enqueue writes each
 * photo's bytes to a file in app-private storage, then stores a queued row whose photoPaths joins
 * those absolute paths with newlines, then schedules the outbox worker. photoFilesFor splits that
 * field back into files for cleanupFiles to delete.
 */
package com.example.isomaps.data

import android.content.Context
import androidx.room.Room
import java.io.File
import java.util.UUID

object Converters {

    /**
     * The unlocked read returns an existing instance cheaply; the second read inside synchronized
     * stops two threads that both saw null from building two databases.
     */
    fun getInstance(context: Context): OfflineDatabase =
        OfflineDatabase.INSTANCE ?: synchronized(this) {
            OfflineDatabase.INSTANCE ?: Room.databaseBuilder(
                context.applicationContext,
                OfflineDatabase::class.java,
                "offline_maps.db"
            ).addMigrations(OfflineDatabase.MIGRATION_1_2, OfflineDatabase.MIGRATION_2_3).build().also { OfflineDatabase.INSTANCE = it }
        }

    /** Copy JPEG byte arrays to app-private storage, write a [QueuedFieldReport] row and
     *  schedule [FieldReportOutboxWorker] to process the queue. */
    suspend fun enqueue(
        context: Context,
        typeKey: String,
        categoryKey: String?,
        categoryColor: String?,
        typeIconUnicode: String?,
        lat: Double,
        lng: Double,
        comment: String?,
        onSite: Boolean,
        photos: List<ByteArray>
    ) {
        val appContext = context.applicationContext
        // The random id names the row and prefixes each photo file, so reports never share files;
        // for example, two photos become "<id>_0.jpg" and "<id>_1.jpg".
        val reportId = UUID.randomUUID().toString()
        val baseDir = File(appContext.filesDir, "offline_field_reports").apply { mkdirs() }

        val paths = photos.mapIndexed { index, bytes ->
            File(baseDir, "${reportId}_${index}.jpg").also { f ->
                f.outputStream().use { it.write(bytes) }
            }.absolutePath
        }

        val dao = OfflineDatabase.getInstance(appContext).queuedFieldReportDao()
        dao.insert(
            QueuedFieldReport(
                reportId,
                typeKey,
                categoryKey,
                categoryColor,
                typeIconUnicode,
                lat,
                lng,
                null,
                comment,
                onSite,
                System.currentTimeMillis(),
                paths.joinToString("\n"),
                0
            )
        )

        // Scheduled only after the insert returns, so the row is already stored when the worker is
        // asked to process the queue.
        FieldReportOutboxWorker.enqueue(appContext)
    }

    /** Delete the photo files backing a queued report. Per-file errors are swallowed. */
    fun cleanupFiles(report: QueuedFieldReport) {
        photoFilesFor(report).forEach { runCatching { it.delete() } }
    }

    /** Resolve the [File] handles for a [QueuedFieldReport]'s photo paths. */
    fun photoFilesFor(report: QueuedFieldReport): List<File> =
        report.photoPaths.split("\n").filter { it.isNotBlank() }.map { File(it) }
}
