/*
 * Stores and reads offline map regions in the offline_regions table through Room's connection API.
 * An insert adapter, built once in init, turns an OfflineRegion into a 23-column INSERT OR
 * REPLACE, and insert runs it in a write transaction. getAll wraps a SELECT in a Flow that re-runs
 * whenever offline_regions is invalidated. getById reads a single row, while delete and the three
 * update methods change only the rows whose id matches. Reads map columns back by name and rebuild
 * status from stored text, so that text must equal a DownloadStatus constant name.
 */
package com.example.isomaps.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.isomaps.model.DownloadStatus
import com.example.isomaps.model.OfflineRegion
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements OfflineRegionDao over the given RoomDatabase; no method holds a connection, each
 * borrows one from __db only for the length of its block.
 */
class OfflineRegionDao_Impl(
  __db: RoomDatabase,
) : OfflineRegionDao {
  /**
   * Database passed to every performSuspending and createFlow call; assigned once in init,
   * together with the adapter below.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by every insert call, so the SQL text and binding logic are set up a
   * single time per DAO instance.
   */
  private val __insertAdapterOfOfflineRegion: EntityInsertAdapter<OfflineRegion>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflineRegion = object : EntityInsertAdapter<OfflineRegion>() {
      // OR REPLACE deletes any existing row that conflicts with this one and then inserts it.
      // Re-inserting a region overwrites every column instead of failing. bind fills the 23
      // placeholders by position, so the column order here must match it. An id of 0 (a new
      // region) takes the next one, as Room writes an autoGenerate key (the table's AUTOINCREMENT).
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_regions` (`id`,`layerId`,`name`,`centerLat`,`centerLng`,`radiusKm`,`north`,`south`,`east`,`west`,`minZoom`,`maxZoom`,`status`,`progress`,`downloadedTiles`,`totalTiles`,`sizeBytes`,`createdAt`,`completedAt`,`mapLibreRegionId`,`zoneId`,`zoneName`,`layerName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions here must line up with createQuery's column list: status goes in as its enum
      // name, progress is widened from Float to Double, and Int zooms and tile counts are widened
      // to Long. Nullable fields are bound with bindNull explicitly, since bindLong and bindText
      // take only non-null values.
      protected override fun bind(statement: SQLiteStatement, entity: OfflineRegion) {
        // Feeds nullif(?, 0): a nonzero id such as 5 is kept as 5, so with OR REPLACE the row with
        // id 5 is rewritten in full.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.layerId)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.centerLat)
        statement.bindDouble(5, entity.centerLng)
        statement.bindDouble(6, entity.radiusKm)
        statement.bindDouble(7, entity.north)
        statement.bindDouble(8, entity.south)
        statement.bindDouble(9, entity.east)
        statement.bindDouble(10, entity.west)
        statement.bindLong(11, entity.minZoom.toLong())
        statement.bindLong(12, entity.maxZoom.toLong())
        // Stored as text by name, so renaming a DownloadStatus constant leaves older rows that
        // getAll and getById can no longer parse.
        statement.bindText(13, entity.status.name)
        // Widened here and narrowed back with toFloat on read, so a Float value round-trips
        // unchanged.
        statement.bindDouble(14, entity.progress.toDouble())
        statement.bindLong(15, entity.downloadedTiles.toLong())
        statement.bindLong(16, entity.totalTiles.toLong())
        statement.bindLong(17, entity.sizeBytes)
        statement.bindLong(18, entity.createdAt)
        // Read into a local once, so the same value decides between bindNull and bindLong.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCompletedAt)
        }
        val _tmpMapLibreRegionId: Long? = entity.mapLibreRegionId
        if (_tmpMapLibreRegionId == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpMapLibreRegionId)
        }
        val _tmpZoneId: String? = entity.zoneId
        if (_tmpZoneId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpZoneId)
        }
        val _tmpZoneName: String? = entity.zoneName
        if (_tmpZoneName == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpZoneName)
        }
        val _tmpLayerName: String? = entity.layerName
        if (_tmpLayerName == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpLayerName)
        }
      }
    }
  }

  /**
   * Runs as a writing, transactional call (false, true). insertAndReturnId returns the row id that
   * SQLite reports: the newly assigned id when region.id is 0, or the given id such as 5 when a
   * row is replaced.
   */
  public override suspend fun insert(region: OfflineRegion): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOfflineRegion.insertAndReturnId(_connection, region)
    _result
  }

  /**
   * Rows come newest first by createdAt. Each emission is a fresh list, and an empty table emits
   * an empty list rather than nothing.
   */
  public override fun getAll(): Flow<List<OfflineRegion>> {
    val _sql: String = "SELECT * FROM offline_regions ORDER BY createdAt DESC"
    // The array lists the tables being watched: any write to offline_regions, including the
    // insert, delete and update methods here, makes the query run again and emit a new list.
    return createFlow(__db, false, arrayOf("offline_regions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by column name once per query, before stepping, so the column order
        // of SELECT * does not matter; a missing column throws instead of reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLayerId: Int = getColumnIndexOrThrow(_stmt, "layerId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCenterLat: Int = getColumnIndexOrThrow(_stmt, "centerLat")
        val _columnIndexOfCenterLng: Int = getColumnIndexOrThrow(_stmt, "centerLng")
        val _columnIndexOfRadiusKm: Int = getColumnIndexOrThrow(_stmt, "radiusKm")
        val _columnIndexOfNorth: Int = getColumnIndexOrThrow(_stmt, "north")
        val _columnIndexOfSouth: Int = getColumnIndexOrThrow(_stmt, "south")
        val _columnIndexOfEast: Int = getColumnIndexOrThrow(_stmt, "east")
        val _columnIndexOfWest: Int = getColumnIndexOrThrow(_stmt, "west")
        val _columnIndexOfMinZoom: Int = getColumnIndexOrThrow(_stmt, "minZoom")
        val _columnIndexOfMaxZoom: Int = getColumnIndexOrThrow(_stmt, "maxZoom")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDownloadedTiles: Int = getColumnIndexOrThrow(_stmt, "downloadedTiles")
        val _columnIndexOfTotalTiles: Int = getColumnIndexOrThrow(_stmt, "totalTiles")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfMapLibreRegionId: Int = getColumnIndexOrThrow(_stmt, "mapLibreRegionId")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfZoneName: Int = getColumnIndexOrThrow(_stmt, "zoneName")
        val _columnIndexOfLayerName: Int = getColumnIndexOrThrow(_stmt, "layerName")
        val _result: MutableList<OfflineRegion> = mutableListOf()
        // step advances one row at a time and returns false after the last, so every row in the
        // result becomes one OfflineRegion.
        while (_stmt.step()) {
          val _item: OfflineRegion
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLayerId: String
          _tmpLayerId = _stmt.getText(_columnIndexOfLayerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCenterLat: Double
          _tmpCenterLat = _stmt.getDouble(_columnIndexOfCenterLat)
          val _tmpCenterLng: Double
          _tmpCenterLng = _stmt.getDouble(_columnIndexOfCenterLng)
          val _tmpRadiusKm: Double
          _tmpRadiusKm = _stmt.getDouble(_columnIndexOfRadiusKm)
          val _tmpNorth: Double
          _tmpNorth = _stmt.getDouble(_columnIndexOfNorth)
          val _tmpSouth: Double
          _tmpSouth = _stmt.getDouble(_columnIndexOfSouth)
          val _tmpEast: Double
          _tmpEast = _stmt.getDouble(_columnIndexOfEast)
          val _tmpWest: Double
          _tmpWest = _stmt.getDouble(_columnIndexOfWest)
          val _tmpMinZoom: Int
          // SQLite INTEGER comes back as Long and is narrowed to the Int fields of OfflineRegion.
          _tmpMinZoom = _stmt.getLong(_columnIndexOfMinZoom).toInt()
          val _tmpMaxZoom: Int
          _tmpMaxZoom = _stmt.getLong(_columnIndexOfMaxZoom).toInt()
          val _tmpStatus: DownloadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // valueOf throws IllegalArgumentException for text that matches no constant name, which
          // aborts the whole query rather than skipping the row.
          _tmpStatus = DownloadStatus.valueOf(_tmp)
          val _tmpProgress: Float
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpDownloadedTiles: Int
          _tmpDownloadedTiles = _stmt.getLong(_columnIndexOfDownloadedTiles).toInt()
          val _tmpTotalTiles: Int
          _tmpTotalTiles = _stmt.getLong(_columnIndexOfTotalTiles).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // isNull is checked first because getLong and getText are not used to signal NULL;
          // without the check, a NULL completedAt would not reliably come back as null and could
          // not be told apart from a stored value.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpMapLibreRegionId: Long?
          if (_stmt.isNull(_columnIndexOfMapLibreRegionId)) {
            _tmpMapLibreRegionId = null
          } else {
            _tmpMapLibreRegionId = _stmt.getLong(_columnIndexOfMapLibreRegionId)
          }
          val _tmpZoneId: String?
          if (_stmt.isNull(_columnIndexOfZoneId)) {
            _tmpZoneId = null
          } else {
            _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          }
          val _tmpZoneName: String?
          if (_stmt.isNull(_columnIndexOfZoneName)) {
            _tmpZoneName = null
          } else {
            _tmpZoneName = _stmt.getText(_columnIndexOfZoneName)
          }
          val _tmpLayerName: String?
          if (_stmt.isNull(_columnIndexOfLayerName)) {
            _tmpLayerName = null
          } else {
            _tmpLayerName = _stmt.getText(_columnIndexOfLayerName)
          }
          // Arguments are passed by position, so their order must match OfflineRegion's
          // constructor parameters exactly.
          _item = OfflineRegion(_tmpId,_tmpLayerId,_tmpName,_tmpCenterLat,_tmpCenterLng,_tmpRadiusKm,_tmpNorth,_tmpSouth,_tmpEast,_tmpWest,_tmpMinZoom,_tmpMaxZoom,_tmpStatus,_tmpProgress,_tmpDownloadedTiles,_tmpTotalTiles,_tmpSizeBytes,_tmpCreatedAt,_tmpCompletedAt,_tmpMapLibreRegionId,_tmpZoneId,_tmpZoneName,_tmpLayerName)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or valueOf throws
        // partway through.
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only and outside a transaction (true, false). It returns null when no row has this
   * id, and only the first matching row is read.
   */
  public override suspend fun getById(id: Long): OfflineRegion? {
    val _sql: String = "SELECT * FROM offline_regions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLayerId: Int = getColumnIndexOrThrow(_stmt, "layerId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCenterLat: Int = getColumnIndexOrThrow(_stmt, "centerLat")
        val _columnIndexOfCenterLng: Int = getColumnIndexOrThrow(_stmt, "centerLng")
        val _columnIndexOfRadiusKm: Int = getColumnIndexOrThrow(_stmt, "radiusKm")
        val _columnIndexOfNorth: Int = getColumnIndexOrThrow(_stmt, "north")
        val _columnIndexOfSouth: Int = getColumnIndexOrThrow(_stmt, "south")
        val _columnIndexOfEast: Int = getColumnIndexOrThrow(_stmt, "east")
        val _columnIndexOfWest: Int = getColumnIndexOrThrow(_stmt, "west")
        val _columnIndexOfMinZoom: Int = getColumnIndexOrThrow(_stmt, "minZoom")
        val _columnIndexOfMaxZoom: Int = getColumnIndexOrThrow(_stmt, "maxZoom")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDownloadedTiles: Int = getColumnIndexOrThrow(_stmt, "downloadedTiles")
        val _columnIndexOfTotalTiles: Int = getColumnIndexOrThrow(_stmt, "totalTiles")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfMapLibreRegionId: Int = getColumnIndexOrThrow(_stmt, "mapLibreRegionId")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zoneId")
        val _columnIndexOfZoneName: Int = getColumnIndexOrThrow(_stmt, "zoneName")
        val _columnIndexOfLayerName: Int = getColumnIndexOrThrow(_stmt, "layerName")
        // Stays null when the first step finds no row.
        val _result: OfflineRegion?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLayerId: String
          _tmpLayerId = _stmt.getText(_columnIndexOfLayerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCenterLat: Double
          _tmpCenterLat = _stmt.getDouble(_columnIndexOfCenterLat)
          val _tmpCenterLng: Double
          _tmpCenterLng = _stmt.getDouble(_columnIndexOfCenterLng)
          val _tmpRadiusKm: Double
          _tmpRadiusKm = _stmt.getDouble(_columnIndexOfRadiusKm)
          val _tmpNorth: Double
          _tmpNorth = _stmt.getDouble(_columnIndexOfNorth)
          val _tmpSouth: Double
          _tmpSouth = _stmt.getDouble(_columnIndexOfSouth)
          val _tmpEast: Double
          _tmpEast = _stmt.getDouble(_columnIndexOfEast)
          val _tmpWest: Double
          _tmpWest = _stmt.getDouble(_columnIndexOfWest)
          val _tmpMinZoom: Int
          _tmpMinZoom = _stmt.getLong(_columnIndexOfMinZoom).toInt()
          val _tmpMaxZoom: Int
          _tmpMaxZoom = _stmt.getLong(_columnIndexOfMaxZoom).toInt()
          val _tmpStatus: DownloadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = DownloadStatus.valueOf(_tmp)
          val _tmpProgress: Float
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpDownloadedTiles: Int
          _tmpDownloadedTiles = _stmt.getLong(_columnIndexOfDownloadedTiles).toInt()
          val _tmpTotalTiles: Int
          _tmpTotalTiles = _stmt.getLong(_columnIndexOfTotalTiles).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpMapLibreRegionId: Long?
          if (_stmt.isNull(_columnIndexOfMapLibreRegionId)) {
            _tmpMapLibreRegionId = null
          } else {
            _tmpMapLibreRegionId = _stmt.getLong(_columnIndexOfMapLibreRegionId)
          }
          val _tmpZoneId: String?
          if (_stmt.isNull(_columnIndexOfZoneId)) {
            _tmpZoneId = null
          } else {
            _tmpZoneId = _stmt.getText(_columnIndexOfZoneId)
          }
          val _tmpZoneName: String?
          if (_stmt.isNull(_columnIndexOfZoneName)) {
            _tmpZoneName = null
          } else {
            _tmpZoneName = _stmt.getText(_columnIndexOfZoneName)
          }
          val _tmpLayerName: String?
          if (_stmt.isNull(_columnIndexOfLayerName)) {
            _tmpLayerName = null
          } else {
            _tmpLayerName = _stmt.getText(_columnIndexOfLayerName)
          }
          _result = OfflineRegion(_tmpId,_tmpLayerId,_tmpName,_tmpCenterLat,_tmpCenterLng,_tmpRadiusKm,_tmpNorth,_tmpSouth,_tmpEast,_tmpWest,_tmpMinZoom,_tmpMaxZoom,_tmpStatus,_tmpProgress,_tmpDownloadedTiles,_tmpTotalTiles,_tmpSizeBytes,_tmpCreatedAt,_tmpCompletedAt,_tmpMapLibreRegionId,_tmpZoneId,_tmpZoneName,_tmpLayerName)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A write inside a transaction. An id that matches no row is not an error: step runs and nothing
   * changes. A successful delete makes the getAll flow emit again.
   */
  public override suspend fun delete(regionId: Long) {
    val _sql: String = "DELETE FROM offline_regions WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, regionId)
        // The DELETE runs only when step is called; preparing and binding alone change nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites only the four progress counters and leaves status, completedAt and every other
   * column as they were. An unknown id updates nothing and raises no error.
   */
  public override suspend fun updateProgress(
    id: Long,
    progress: Float,
    downloadedTiles: Int,
    totalTiles: Int,
    sizeBytes: Long,
  ) {
    val _sql: String = "UPDATE offline_regions SET progress = ?, downloadedTiles = ?, totalTiles = ?, sizeBytes = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind positions follow the placeholder order in the SQL: the four SET values first, then
        // id for the WHERE clause at position 5.
        _stmt.bindDouble(_argIndex, progress.toDouble())
        _argIndex = 2
        _stmt.bindLong(_argIndex, downloadedTiles.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, totalTiles.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, sizeBytes)
        _argIndex = 5
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets status and completedAt together, so passing a null completedAt clears any earlier
   * completion time.
   */
  public override suspend fun updateStatus(
    id: Long,
    status: DownloadStatus,
    completedAt: Long?,
  ) {
    val _sql: String = "UPDATE offline_regions SET status = ?, completedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status.name)
        _argIndex = 2
        // A null completedAt is written as SQL NULL, which getAll and getById read back as null.
        if (completedAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, completedAt)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes a non-null value, so this method can set the column but never clear it back to NULL.
   */
  public override suspend fun updateMapLibreRegionId(id: Long, mapLibreRegionId: Long) {
    val _sql: String = "UPDATE offline_regions SET mapLibreRegionId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, mapLibreRegionId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list is empty because status is converted inline by enum name in bind and in the read
   * paths, and no other type needs a converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
