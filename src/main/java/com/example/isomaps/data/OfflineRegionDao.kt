/*
 * Room access to the offline_regions table: a region row is inserted first, then its download
 * progress, status and MapLibre region id are updated in place by id, while getAll streams the
 * list to its observers.
 */
package com.example.isomaps.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.isomaps.model.DownloadStatus
import com.example.isomaps.model.OfflineRegion
import kotlinx.coroutines.flow.Flow

/** Offline map regions; implemented by the generated OfflineRegionDao_Impl. */
@Dao
interface OfflineRegionDao {
    /**
     * REPLACE overwrites a row with the same primary key; the returned Long is the row id of the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(region: OfflineRegion): Long

    /**
     * Room emits the list again whenever the table changes, newest regions first.
     */
    @Query("SELECT * FROM offline_regions ORDER BY createdAt DESC")
    fun getAll(): Flow<List<OfflineRegion>>

    @Query("SELECT * FROM offline_regions WHERE id = :id")
    suspend fun getById(id: Long): OfflineRegion?

    @Query("DELETE FROM offline_regions WHERE id = :regionId")
    suspend fun delete(regionId: Long)

    @Query("UPDATE offline_regions SET progress = :progress, downloadedTiles = :downloadedTiles, totalTiles = :totalTiles, sizeBytes = :sizeBytes WHERE id = :id")
    suspend fun updateProgress(id: Long, progress: Float, downloadedTiles: Int, totalTiles: Int, sizeBytes: Long)

    @Query("UPDATE offline_regions SET status = :status, completedAt = :completedAt WHERE id = :id")
    suspend fun updateStatus(id: Long, status: DownloadStatus, completedAt: Long?)

    @Query("UPDATE offline_regions SET mapLibreRegionId = :mapLibreRegionId WHERE id = :id")
    suspend fun updateMapLibreRegionId(id: Long, mapLibreRegionId: Long)
}
