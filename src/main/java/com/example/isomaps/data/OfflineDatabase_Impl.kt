/*
 * Supplies the concrete OfflineDatabase: it tells Room how to create, drop and validate the
 * offline_regions and queued_field_reports tables, which tables to watch for changes, and how to
 * hand out the two DAOs. Room takes the delegate from createOpenDelegate when it opens a
 * connection. A fresh file gets createAllTables, which also stores the identity hash. An older
 * file runs onPreMigrate, the migrations and onValidateSchema before onPostMigrate. onOpen then
 * starts the invalidation tracker built in createInvalidationTracker, and the same two table names
 * must appear in creation, dropping, validation, tracking and clearing.
 */
package com.example.isomaps.data

import androidx.room.migration.AutoMigrationSpec
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class OfflineDatabase_Impl : OfflineDatabase() {
    /**
     * Each DAO is created on its first request and then reused; Kotlin's default lazy is
     * synchronized, so two threads asking at once still get one instance, which the accessors at
     * the end return.
     */
    private val _offlineRegionDao: Lazy<OfflineRegionDao> = lazy {
        OfflineRegionDao_Impl(this)
    }

    private val _queuedFieldReportDao: Lazy<QueuedFieldReportDao> = lazy {
        QueuedFieldReportDao_Impl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The 3 matches the @Database version. The first string is the identity hash that
        // createAllTables stores in room_master_table; on opening an existing file Room compares
        // its stored hash with these two strings and refuses the file if neither matches.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
            "f8de070fcd9e9a40abfdcda358f30cb6", "fc84c5bcbdab58cb77700a08068c45af") {
            // Runs when Room creates a new file; IF NOT EXISTS avoids failing on a table that is
            // already there, and the nullable offline_regions columns are exactly those whose
            // notNull flag is false in onValidateSchema.
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_regions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `layerId` TEXT NOT NULL, `name` TEXT NOT NULL, `centerLat` REAL NOT NULL, `centerLng` REAL NOT NULL, `radiusKm` REAL NOT NULL, `north` REAL NOT NULL, `south` REAL NOT NULL, `east` REAL NOT NULL, `west` REAL NOT NULL, `minZoom` INTEGER NOT NULL, `maxZoom` INTEGER NOT NULL, `status` TEXT NOT NULL, `progress` REAL NOT NULL, `downloadedTiles` INTEGER NOT NULL, `totalTiles` INTEGER NOT NULL, `sizeBytes` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `completedAt` INTEGER, `mapLibreRegionId` INTEGER, `zoneId` TEXT, `zoneName` TEXT, `layerName` TEXT)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `queued_field_reports` (`localId` TEXT NOT NULL, `typeKey` TEXT NOT NULL, `categoryKey` TEXT, `color` TEXT, `iconUnicode` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `alt` INTEGER, `comment` TEXT, `onSite` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `photoPaths` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, PRIMARY KEY(`localId`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single identity row (id 42) instead of adding another,
                // and its value must stay equal to the first string passed to RoomOpenDelegate
                // above.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8de070fcd9e9a40abfdcda358f30cb6')")
            }

            // Removes both entity tables with all their rows but keeps room_master_table; IF
            // EXISTS lets it run without error when a table is already gone.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `offline_regions`")
                connection.execSQL("DROP TABLE IF EXISTS `queued_field_reports`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            // Each newly opened connection gets the tracking setup the invalidation tracker needs,
            // so later writes to either table can reach observers.
            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            // Before any Migration runs, triggers Room uses to keep full-text tables in sync are
            // dropped; neither table here is a full-text table.
            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected TableInfo for each table, reads the live one and compares them,
            // returning invalid with an Expected/Found message at the first table that differs, so
            // queued_field_reports is not checked when offline_regions already fails.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsOfflineRegions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Column arguments are name, type affinity, notNull, position in the primary key,
                // default value and source; id is the only key column, so it alone has position 1
                // and every other column 0.
                _columnsOfflineRegions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("layerId", TableInfo.Column("layerId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("centerLat", TableInfo.Column("centerLat", "REAL", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("centerLng", TableInfo.Column("centerLng", "REAL", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("radiusKm", TableInfo.Column("radiusKm", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("north", TableInfo.Column("north", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("south", TableInfo.Column("south", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("east", TableInfo.Column("east", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("west", TableInfo.Column("west", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("minZoom", TableInfo.Column("minZoom", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("maxZoom", TableInfo.Column("maxZoom", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("status", TableInfo.Column("status", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("progress", TableInfo.Column("progress", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("downloadedTiles", TableInfo.Column("downloadedTiles",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("totalTiles", TableInfo.Column("totalTiles", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("sizeBytes", TableInfo.Column("sizeBytes", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // From here to the end of this table the columns are nullable; zoneId, zoneName
                // and layerName are the three MIGRATION_1_2 adds without NOT NULL, so a file
                // migrated from version 1 passes this check.
                _columnsOfflineRegions.put("completedAt", TableInfo.Column("completedAt", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("mapLibreRegionId", TableInfo.Column("mapLibreRegionId",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("zoneId", TableInfo.Column("zoneId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("zoneName", TableInfo.Column("zoneName", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOfflineRegions.put("layerName", TableInfo.Column("layerName", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                // No foreign keys or indices are expected, so one created on this table outside
                // the entity also makes the comparison fail.
                val _foreignKeysOfflineRegions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesOfflineRegions: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoOfflineRegions: TableInfo = TableInfo("offline_regions",
                        _columnsOfflineRegions, _foreignKeysOfflineRegions, _indicesOfflineRegions)
                // read gathers the live table's columns, foreign keys and indices from this
                // connection; a missing table comes back without columns and so fails the
                // comparison.
                val _existingOfflineRegions: TableInfo = read(connection, "offline_regions")
                // The message names the table and entity class and prints both descriptions,
                // showing the expected schema next to the one found.
                if (!_infoOfflineRegions.equals(_existingOfflineRegions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |offline_regions(com.example.isomaps.model.OfflineRegion).
                            | Expected:
                            |""".trimMargin() + _infoOfflineRegions + """
                            |
                            | Found:
                            |""".trimMargin() + _existingOfflineRegions)
                }
                // Same check for the report queue, whose only primary-key column is localId.
                val _columnsQueuedFieldReports: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsQueuedFieldReports.put("localId", TableInfo.Column("localId", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("typeKey", TableInfo.Column("typeKey", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("categoryKey", TableInfo.Column("categoryKey", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("color", TableInfo.Column("color", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("iconUnicode", TableInfo.Column("iconUnicode", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("lng", TableInfo.Column("lng", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("alt", TableInfo.Column("alt", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("comment", TableInfo.Column("comment", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("onSite", TableInfo.Column("onSite", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsQueuedFieldReports.put("photoPaths", TableInfo.Column("photoPaths", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // MIGRATION_2_3 creates these same thirteen columns with the same types and
                // nullability, which lets a file migrated from version 2 match.
                _columnsQueuedFieldReports.put("attemptCount", TableInfo.Column("attemptCount",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysQueuedFieldReports: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesQueuedFieldReports: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoQueuedFieldReports: TableInfo = TableInfo("queued_field_reports",
                        _columnsQueuedFieldReports, _foreignKeysQueuedFieldReports,
                        _indicesQueuedFieldReports)
                val _existingQueuedFieldReports: TableInfo = read(connection, "queued_field_reports")
                if (!_infoQueuedFieldReports.equals(_existingQueuedFieldReports)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |queued_field_reports(com.example.isomaps.data.QueuedFieldReport).
                            | Expected:
                            |""".trimMargin() + _infoQueuedFieldReports + """
                            |
                            | Found:
                            |""".trimMargin() + _existingQueuedFieldReports)
                }
                // Reached only when both tables match, so an invalid result never carries a null
                // message.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * There are no views or full-text shadow tables, so both maps stay empty and only the two
     * named tables are watched; a new entity table must be added to these names before its writes
     * notify observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "offline_regions",
                "queued_field_reports")
    }

    /**
     * Deletes every row from both tables while keeping their schema and the identity row; false
     * states that the schema has no foreign keys to handle during clearing.
     */
    public override fun clearAllTables() {
        super.performClear(false, "offline_regions", "queued_field_reports")
    }

    /**
     * Neither DAO needs a type converter, so each maps to an empty list; Room checks the
     * converters given to its builder against this map.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(OfflineRegionDao_Impl::class, emptyList())
        _typeConvertersMap.put(QueuedFieldReportDao_Impl::class, emptyList())
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs exist, so this set and the list from createAutoMigrations stay
     * empty, and any version step must come from explicit Migration objects.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>>
            {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override
            fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun offlineRegionDao(): OfflineRegionDao = _offlineRegionDao.value

    public override fun queuedFieldReportDao(): QueuedFieldReportDao = _queuedFieldReportDao.value
}
