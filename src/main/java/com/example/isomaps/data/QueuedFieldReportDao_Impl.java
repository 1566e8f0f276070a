package com.example.isomaps.data;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.example.isomaps.ui.screens.GoalsScreenKt$$ExternalSyntheticLambda68;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.text.StringsKt__IndentKt$$ExternalSyntheticLambda0;

/**
 * Room DAO for queued field reports. Each method runs its write against __db as a suspending call.
 */
public final class QueuedFieldReportDao_Impl {
    public final RoomDatabase __db;
    public final OfflineRegionDao_Impl$1 __insertAdapterOfQueuedFieldReport;

    public QueuedFieldReportDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfQueuedFieldReport = new OfflineRegionDao_Impl$1();
    }

    public final Object bumpAttempts(String id, int attempts, FieldReportOutboxWorker$doWork$2 continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, continuation, new GoalsScreenKt$$ExternalSyntheticLambda68(attempts, id), false, true);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller resumes later. Any other
        // result means the write finished, and Unit is returned.
        if (performSuspending == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    public final Object deleteById(String id, FieldReportOutboxWorker$doWork$2 continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, continuation, new StringsKt__IndentKt$$ExternalSyntheticLambda0(id, 1), false, true);
        if (performSuspending == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }
}
