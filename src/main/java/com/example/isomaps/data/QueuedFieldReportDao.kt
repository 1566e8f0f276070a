package com.example.isomaps.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The field-report outbox: reports saved while offline (or after a retryable failure), sent by
 * FieldReportOutboxWorker. Implemented by QueuedFieldReportDao_Impl.
 */
@Dao
interface QueuedFieldReportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(report: QueuedFieldReport)

    /** Oldest first, so reports are sent in the order they were made. */
    @Query("SELECT * FROM queued_field_reports ORDER BY createdAt ASC")
    suspend fun getAll(): List<QueuedFieldReport>

    @Query("UPDATE queued_field_reports SET attemptCount = :attempts WHERE localId = :id")
    suspend fun bumpAttempts(id: String, attempts: Int)

    @Query("DELETE FROM queued_field_reports WHERE localId = :id")
    suspend fun deleteById(id: String)
}
