/*
 * Runs one of several fixed one-argument actions, chosen by classId, using a captured object
 * together with the argument passed to invoke. The branches cover several kinds of work: wiring
 * Room objects, deleting an offline region row over a raw SQLiteConnection, pushing values into
 * state holders, drawing a five-bar level scale in a DrawScope, and formatting collection entries
 * for toString. Both captured and arg are cast per branch, so each classId only works with the
 * matching argument type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.util

import android.location.Location
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.room.DatabaseConfiguration
import androidx.room.RoomConnectionManager
import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.isomaps.AuthActivity
import com.example.isomaps.data.OfflineRegionDao_Impl
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.ui.EawsColors
import com.example.isomaps.ui.components.ReliefArView
import com.example.isomaps.viewmodel.TrackingViewModel
import java.util.concurrent.Callable

/** Holds several small one-argument lambdas; [classId] selects the body that runs on [captured]. */
public class SyntheticLambda3(@JvmField public val captured: Any?, @JvmField public val classId: Int) : (Any?) -> Any? {

    /**
     * The dao argument is not stored. Only the region is kept, and classId is fixed at 4, so
     * invoke runs the delete branch.
     */
    public constructor(dao: OfflineRegionDao_Impl, region: OfflineRegion?) : this(region, 4)

    override fun invoke(arg: Any?): Any? = when (classId) {
        0 -> (captured as RoomDatabase).createOpenHelper(arg as DatabaseConfiguration)
        1 -> (captured as Callable<*>).call()
        2 -> {
            (captured as RoomConnectionManager).supportDatabase = arg as SupportSQLiteDatabase
            Unit
        }
        3 -> {
            (captured as AuthActivity)._isDownloading.value = arg as Boolean
            Unit
        }
        4 -> {
            val region = captured as OfflineRegion?
            val connection = arg as SQLiteConnection
            // A null region does nothing, and no statement is prepared.
            if (region != null) {
                // use closes the prepared statement even if binding or stepping throws.
                connection.prepare("DELETE FROM `offline_regions` WHERE `id` = ?").use { statement ->
                    statement.bindLong(1, region.id.toLong())
                    statement.step()
                }
                // The changed-row count is read on the same connection right after the step, but
                // the branch returns Unit whatever the count is.
                getTotalChangedRows(connection)
            }
            Unit
        }
        5 -> {
            val location = arg as Location?
            if (location != null && location.hasAltitude()) {
                (captured as BarometerManager).updateGpsAltitude(location.altitude)
            }
            Unit
        }
        6 -> {
            (captured as TrackingViewModel).selectActivity(arg as Activity)
            Unit
        }
        7 -> {
            (captured as ParcelableSnapshotMutableIntState).intValue = arg as Int
            Unit
        }
        8 -> {
            val selectedLevel = captured as Int?
            val scope = arg as DrawScope
            // For a width of 100, spacing is 4 and each bar is (100 - 16) / 5 = 16.8 wide. Bar i
            // starts at 20.8 * i, so the last bar ends exactly at 100.
            val spacing = scope.size.width * 0.04f
            val barWidth = (scope.size.width - (spacing * 4)) / 5
            // Five bars of rising height; the selected level (1-based) is drawn opaque with a white outline
            for (i in 0 until 5) {
                // The height factor rises in steps of 0.175, from 0.3 for the first bar to 1.0 for
                // the fifth. Bars are anchored to the bottom edge.
                val heightFactor = 0.3f + (0.7f * (i / 4f))
                val barHeight = scope.size.height * heightFactor
                val left = (barWidth + spacing) * i
                val top = scope.size.height - barHeight
                // A null level, or one outside 1 to 5, leaves every bar faded with no outline.
                val isCurrent = selectedLevel != null && i + 1 == selectedLevel
                var color = EawsColors[i]
                if (!isCurrent) {
                    color = color.copy(alpha = 0.3f)
                }
                scope.drawRect(
                    color = color,
                    topLeft = Offset(left, top),
                    size = Size(barWidth, barHeight)
                )
                if (isCurrent) {
                    scope.drawRect(
                        color = Color.White,
                        topLeft = Offset(left, top),
                        size = Size(barWidth, barHeight),
                        style = Stroke(width = with(scope) { 2.dp.toPx() })
                    )
                }
            }
            Unit
        }
        9 -> captured as ReliefArView
        // Comparing by identity prints a placeholder when the collection contains itself, so
        // toString does not recurse without end.
        10 -> if (arg === captured as AbstractCollection<*>) "(this Collection)" else arg.toString()
        11 -> {
            val map = captured as PersistentHashMap<*, *>
            val entry = arg as Map.Entry<*, *>
            val key = entry.key
            val value = entry.value
            buildString {
                // Both key and value are checked against the map itself by identity, for the same
                // reason of avoiding endless recursion.
                append(if (key === map) "(this Map)" else key.toString())
                append('=')
                append(if (value !== map) value.toString() else "(this Map)")
            }
        }
        else -> (captured as MatchGroupCollection)[arg as Int]
    }
}
