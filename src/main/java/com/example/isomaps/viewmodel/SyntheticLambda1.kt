/*
 * Runs one of several fixed no-argument actions, chosen by classId, against a single captured
 * object, and returns a result or Unit. Each branch casts captured to the type it expects, so the
 * pair passed to the constructor must match: a wrong type fails with ClassCastException when
 * invoked. Most branches either call straight into a database or helper object, or start a
 * coroutine in a view model's viewModelScope and return at once without waiting for it. No state
 * is kept between calls apart from the two constructor values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
package com.example.isomaps.viewmodel

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.viewModelScope
import androidx.room.InvalidationTracker
import androidx.room.SharedSQLiteStatement
import androidx.room.concurrent.FileLock
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ActivityDetailViewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.LocationViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.google.accompanist.permissions.MutablePermissionState
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.io.File
import java.util.Objects
import java.util.concurrent.Callable

/** Holds several small no-argument lambdas; [classId] selects the body that runs on [captured]. */
public class SyntheticLambda1(@JvmField public val captured: Any?, @JvmField public val classId: Int) : () -> Any? {
    /**
     * Any classId outside 0 to 19 falls through to else and returns captured unchanged.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> {
            (captured as Runnable).run()
            Unit
        }
        1 -> {
            val database = (captured as InvalidationTracker).database
            // Yields false only when the database is in compatibility mode and not yet open; in
            // every other case it yields true.
            !database.inCompatibilityMode() || database.isOpenInternal
        }
        2 -> (captured as Callable<*>).call()
        3 -> SharedSQLiteStatement::class.java.getDeclaredMethod("createNewStatement").apply { isAccessible = true }.invoke(captured)
        4 -> (captured as androidx.sqlite.SQLiteDriver).open(":memory:")
        5 -> {
            val helper = captured as FrameworkSQLiteOpenHelper
            val name = helper.name
            val openHelper: SQLiteOpenHelper
            // The helper is placed under the no-backup files directory only when it has a name and
            // the flag is set. A null name is passed through as is, which SQLiteOpenHelper treats
            // as an in-memory database.
            if (name != null && helper.useNoBackupDirectory) {
                // requireNonNull throws NullPointerException if the context reports no no-backup
                // directory, so no helper is built.
                val file = File(Objects.requireNonNull(helper.context.noBackupFilesDir), name)
                openHelper = FrameworkSQLiteOpenHelper.OpenHelper(
                    helper.context,
                    file.absolutePath,
                    FrameworkSQLiteOpenHelper.DBRefHolder(null),
                    helper.callback,
                    helper.allowDataLossOnRecovery
                )
            } else {
                openHelper = FrameworkSQLiteOpenHelper.OpenHelper(
                    helper.context,
                    helper.name,
                    FrameworkSQLiteOpenHelper.DBRefHolder(null),
                    helper.callback,
                    helper.allowDataLossOnRecovery
                )
            }
            // Write-ahead logging is set on the new helper before it is returned, matching the
            // source helper's setting on both paths.
            openHelper.setWriteAheadLoggingEnabled(helper.writeAheadLoggingEnabled)
            openHelper
        }
        6 -> {
            val model = captured as OverlayViewModel
            val map = model.currentMap
            // With no current map nothing is launched, and the branch still returns Unit.
            if (map != null) {
                model.viewModelScope.launch { model.loadData(map) }
            }
            Unit
        }
        7 -> {
            (captured as AuthenticationViewModel).fetchLimits()
            Unit
        }
        // launch itself returns Unit, so the elvis only fires when launcher is null, and it then
        // throws IllegalStateException.
        8 -> (captured as MutablePermissionState).launcher?.launch("android.permission.ACCESS_FINE_LOCATION")
            ?: error("ActivityResultLauncher cannot be null")
        9 -> {
            val model = captured as LocationViewModel
            model.viewModelScope.launch { model.refreshLocation() }
            Unit
        }
        10 -> {
            val model = captured as ProfileViewModel
            model.viewModelScope.launch { model.loadProfile() }
            Unit
        }
        11 -> {
            val model = captured as ActivityDetailViewModel
            val context = model.context
            // The cache entry is cleared at once on the calling thread, before the reload
            // coroutine starts. When context is null the cache is left alone and only the forced
            // reload runs.
            if (context != null) {
                ActivityDetailCache.invalidate(model.hikeId, context, "activities")
            }
            model.viewModelScope.launch { model.loadActivityDetails(forceRefresh = true) }
            Unit
        }
        12 -> {
            val model = captured as SettingsViewModel
            model.viewModelScope.launch { model.save() }
            Unit
        }
        13 -> (captured as ApiService).createLazyValue()
        14 -> captured as OkHttpClient
        15 -> {
            (captured as NluSearchViewModel).cancelRecording()
            Unit
        }
        16 -> {
            val model = captured as ChatViewModel
            val audio = model._audio
            // Cycles the playback speed in 0.5 steps, wrapping back to 1.0 after 2.0
            val newSpeed = if (audio.value.speed >= 2.0f) 1.0f else audio.value.speed + 0.5f
            audio.update { state -> state.copy(speed = newSpeed) }
            val player = model.audioPlayer
            // audio.value is read after update, so it reflects the new speed. The speed is pushed
            // to the player only when one exists and audio is playing.
            if (player != null && audio.value.isPlaying) {
                model.applySpeedLive(player)
            }
            Unit
        }
        17 -> LocationServices.getFusedLocationProviderClient((captured as ChatViewModel).api.context)
        // Both iterator branches return a fresh iterator over captured on every call.
        18 -> (captured as Array<*>).iterator()
        19 -> (captured as Iterable<*>).iterator()
        else -> captured
    }
}
