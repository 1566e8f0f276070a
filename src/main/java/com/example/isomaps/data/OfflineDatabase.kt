/*
 * Declares the Room database for offline regions and queued field reports at schema version 3,
 * with one DAO per table and two migrations that bring an on-device file from version 1 to 2 and
 * from 2 to 3.
 */
package com.example.isomaps.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.isomaps.model.OfflineRegion

@Database(
    entities = [OfflineRegion::class, QueuedFieldReport::class],
    version = 3,
    exportSchema = false,
)
abstract class OfflineDatabase : RoomDatabase() {
    abstract fun offlineRegionDao(): OfflineRegionDao
    abstract fun queuedFieldReportDao(): QueuedFieldReportDao

    companion object {
        @Volatile var INSTANCE: OfflineDatabase? = null

        /** The one database of the process (built by Converters.getInstance). */
        fun getInstance(context: android.content.Context): OfflineDatabase = Converters.getInstance(context)

        /**
         * Adds three nullable TEXT columns, so existing region rows keep their data and read NULL
         * for the new fields.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE offline_regions ADD COLUMN zoneId TEXT")
                database.execSQL("ALTER TABLE offline_regions ADD COLUMN zoneName TEXT")
                database.execSQL("ALTER TABLE offline_regions ADD COLUMN layerName TEXT")
            }
        }

        /**
         * Creates the report queue table; its column types and nullability must match what
         * OfflineDatabase_Impl validates, or Room rejects the migrated file.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS queued_field_reports (
                        localId TEXT NOT NULL PRIMARY KEY,
                        typeKey TEXT NOT NULL,
                        categoryKey TEXT,
                        color TEXT,
                        iconUnicode TEXT,
                        lat REAL NOT NULL,
                        lng REAL NOT NULL,
                        alt INTEGER,
                        comment TEXT,
                        onSite INTEGER NOT NULL,
                        createdAt INTEGER NOT NULL,
                        photoPaths TEXT NOT NULL,
                        attemptCount INTEGER NOT NULL DEFAULT 0
                    )
                """.trimIndent())
            }
        }
    }
}
