/*
 * Room data-access implementation for the queued_field_reports table, where each call runs its SQL
 * through DBUtil.performSuspending on the RoomDatabase. Reads use the read-only flag without a
 * transaction, and writes run as writable work inside a transaction. getAll returns rows oldest
 * first by createdAt. bumpAttempts overwrites attemptCount for a localId, and deleteById removes a
 * row by localId.
 */
package com.example.isomaps.data;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class QueuedFieldReportDao_Impl implements QueuedFieldReportDao {
    public final RoomDatabase __db;
    public final EntityInsertAdapter<QueuedFieldReport> __insertAdapterOfQueuedFieldReport;

    public QueuedFieldReportDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfQueuedFieldReport = new EntityInsertAdapter<QueuedFieldReport>() {
            // OR REPLACE: re-queuing a report with the same localId overwrites the row.
            @Override
            protected String createQuery() {
                // The thirteen placeholders map one-to-one to bind indexes 1 to 13 in bind, in the
                // listed column order, so adding a column means changing both.
                return "INSERT OR REPLACE INTO `queued_field_reports` (`localId`,`typeKey`,`categoryKey`,`color`,`iconUnicode`,`lat`,`lng`,`alt`,`comment`,`onSite`,`createdAt`,`photoPaths`,`attemptCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, QueuedFieldReport entity) {
                statement.bindText(1, entity.getLocalId());
                statement.bindText(2, entity.getTypeKey());
                bindNullableText(statement, 3, entity.getCategoryKey());
                bindNullableText(statement, 4, entity.getColor());
                bindNullableText(statement, 5, entity.getIconUnicode());
                statement.bindDouble(6, entity.getLat());
                statement.bindDouble(7, entity.getLng());
                // alt is a nullable integer: null becomes SQL NULL, otherwise it is widened to
                // long.
                if (entity.getAlt() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getAlt());
                }
                bindNullableText(statement, 9, entity.getComment());
                // SQLite has no boolean type, so onSite is stored as 1 or 0; getAll reads any
                // nonzero value as true.
                statement.bindLong(10, entity.getOnSite() ? 1L : 0L);
                statement.bindLong(11, entity.getCreatedAt());
                // photoPaths, like localId and typeKey, is bound without a null check, unlike
                // columns 3, 4, 5 and 9.
                statement.bindText(12, entity.getPhotoPaths());
                statement.bindLong(13, entity.getAttemptCount());
            }
        };
    }

    /**
     * Shared by the nullable text columns: binds SQL NULL for a null value, else the string.
     */
    private static void bindNullableText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    @Override
    public final Object insert(QueuedFieldReport report, Continuation<? super Unit> continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, connection -> {
            __insertAdapterOfQueuedFieldReport.insert(connection, report);
            return Unit.INSTANCE;
        }, continuation);
        // If the work suspended, the suspension marker is passed up so the coroutine resumes
        // later; otherwise the insert finished and Unit is the result.
        if (performSuspending == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object getAll(Continuation<? super List<QueuedFieldReport>> continuation) {
        return DBUtil.performSuspending(this.__db, true, false, connection -> {
            // Columns are read by position, 0 being localId through 12 attemptCount, which assumes
            // the table lists them in the insert statement's order.
            SQLiteStatement stmt = connection.prepare("SELECT * FROM queued_field_reports ORDER BY createdAt ASC");
            try {
                List<QueuedFieldReport> result = new ArrayList<>();
                while (stmt.step()) {
                    // Each nullable column is checked with isNull before reading; alt is narrowed
                    // from long to Integer and attemptCount to int.
                    result.add(new QueuedFieldReport(
                            stmt.getText(0),
                            stmt.getText(1),
                            stmt.isNull(2) ? null : stmt.getText(2),
                            stmt.isNull(3) ? null : stmt.getText(3),
                            stmt.isNull(4) ? null : stmt.getText(4),
                            stmt.getDouble(5),
                            stmt.getDouble(6),
                            stmt.isNull(7) ? null : (int) stmt.getLong(7),
                            stmt.isNull(8) ? null : stmt.getText(8),
                            stmt.getLong(9) != 0L,
                            stmt.getLong(10),
                            stmt.getText(11),
                            (int) stmt.getLong(12)));
                }
                return result;
            } finally {
                // Closing in finally releases the prepared statement even when a read throws.
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public final Object bumpAttempts(String id, int attempts, Continuation<? super Unit> continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, connection -> {
            // Sets attemptCount to the given value rather than incrementing it; an unknown id
            // updates no rows and raises no error.
            SQLiteStatement stmt = connection.prepare("UPDATE queued_field_reports SET attemptCount = ? WHERE localId = ?");
            try {
                stmt.bindLong(1, attempts);
                stmt.bindText(2, id);
                stmt.step();
            } finally {
                stmt.close();
            }
            return Unit.INSTANCE;
        }, continuation);
        if (performSuspending == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object deleteById(String id, Continuation<? super Unit> continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, connection -> {
            // Deleting an id that is not queued changes nothing.
            SQLiteStatement stmt = connection.prepare("DELETE FROM queued_field_reports WHERE localId = ?");
            try {
                stmt.bindText(1, id);
                stmt.step();
            } finally {
                stmt.close();
            }
            return Unit.INSTANCE;
        }, continuation);
        if (performSuspending == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }
}
