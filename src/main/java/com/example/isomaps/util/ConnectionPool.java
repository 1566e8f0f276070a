/*
 * Bundles several unrelated callback, factory and adapter implementations behind one class, and
 * picks the behaviour through classId plus one untyped delegate object. Each constructor fixes
 * classId and stores or builds the delegate. The interface methods then cast delegate to the type
 * their variant expects: a Layout for the text measurements, a continuation for the HTTP
 * callbacks, a task source for completion, a String prefix for the PlayCore logging. Only accept
 * and zza_3 branch on classId; every other method trusts that the instance was built with a
 * matching delegate.
 */
package com.example.isomaps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.zzf;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.fido.zzh;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.internal.mlkit_vision_barcode.zzra;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb;
import com.google.android.gms.internal.mlkit_vision_barcode.zzru;
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.zzw;
import com.google.android.play.core.appupdate.internal.zzaf;
import com.google.android.play.core.appupdate.zzi;
import com.google.firebase.messaging.GmsRpc;
import com.google.mlkit.vision.barcode.internal.zzb;
import com.google.zxing.WriterException;

import io.sentry.FeedbackApi;
import io.sentry.ILogger;
import io.sentry.IScopes;
import io.sentry.OutboxSender;
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory;
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.AndroidOptionsInitializer$$ExternalSyntheticLambda0;
import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.android.replay.util.TextLayout;
import io.sentry.transport.ReusableCountLatch$Sync;
import io.sentry.util.LazyEvaluator;
import io.sentry.util.Objects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.Locale;

import kotlin.Result$Failure;

import kotlinx.coroutines.CancellableContinuationImpl;

import okhttp3.internal.Util$$ExternalSyntheticLambda1;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;
import okhttp3.internal.http.StatusLine;

public final class ConnectionPool implements zzwo, TextLayout, zzaf, SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory, RemoteCall, OnCompleteListener, retrofit2.Callback {
    // Selects which of the merged implementations this instance provides.
    public final int classId;
    /**
     * Each method casts this to its own expected type, so calling a method meant for another
     * variant fails with ClassCastException at the cast.
     */
    public Object delegate;

    /**
     * Generic variant: the caller supplies both the id and the matching delegate, for example a
     * TaskCompletionSource for onComplete or a Layout for the text methods.
     */
    public ConnectionPool(Object obj, int i) {
        this.classId = i;
        this.delegate = obj;
    }

    /**
     * Ids 6, 7, 17 and 18 each get a fixed delegate (6 keeps it null); any other id gets a new
     * RealConnectionPool bound to the shared TaskRunner.
     */
    public ConnectionPool(int i) {
        this.classId = i;
        switch (i) {
            case 6:
                return;
            case 7:
                delegate = new zzw();
                return;
            case 17:
                delegate = new LazyEvaluator(new Util$$ExternalSyntheticLambda1(5));
                return;
            case 18:
                delegate = new ReusableCountLatch$Sync();
                return;
            default:
                RealConnectionPool realConnectionPool = new RealConnectionPool(TaskRunner.INSTANCE);
                delegate = realConnectionPool;
                return;
        }
    }

    /**
     * Builds the log prefix once from the process UID and PID plus bracket text, then appends the
     * tag; the PlayCore log methods cast delegate to String and pass it to formatLogMessage.
     */
    public ConnectionPool(String tag) {
        this.classId = 9;
        this.delegate = Scale$$ExternalSyntheticOutline0.m(android.os.Process.myUid(), "UID: [", "]  PID: [", "] ",
                android.os.Process.myPid()).concat(tag);
    }

    /**
     * The list is wrapped as an unmodifiable view, so changes made later through the caller's
     * ArrayList still show through it.
     */
    public ConnectionPool(ArrayList list) {
        this.classId = 20;
        this.delegate = Collections.unmodifiableList(list);
    }

    public final void logError(RemoteException remoteException, String message, Object... args) {
        String format;
        // Level 6 is Log.ERROR; the message is formatted only when that level is enabled for the
        // PlayCore tag, so disabled logging skips String.format.
        if (Log.isLoggable("PlayCore", 6)) {
            format = formatLogMessage((String) delegate, message, args);
            SentryLogcatAdapter.e("PlayCore", format, remoteException);
        }
    }

    public final void logInfo(String message, Object... args) {
        // Level 4 is Log.INFO; the prefix must already be a String, so only the String-tag
        // constructor fits here.
        if (Log.isLoggable("PlayCore", 4)) {
            formatLogMessage((String) delegate, message, args);
        }
    }

    public final void logDebug(String message, Object... args) {
        // Level 3 is Log.DEBUG, the most verbose of the three checks.
        if (Log.isLoggable("PlayCore", 3)) {
            formatLogMessage((String) delegate, message, args);
        }
    }

    public static String formatLogMessage(String prefix, String message, Object... args) {
        String result;
        // With no args the message is never formatted, so a literal percent sign in it survives
        // unchanged.
        if (args.length > 0) {
            try {
                message = String.format(Locale.US, message, args);
            } catch (IllegalFormatException e) {
                SentryLogcatAdapter.e("PlayCore", "Unable to format ".concat(message), e);
                // On a bad pattern the raw arguments are still kept; for example "%d items" with
                // args {"x"} throws, then becomes "%d items [x]".
                message = message + " [" + TextUtils.join(", ", args) + "]";
            }
        }
        // The prefix and message are joined around " : ".
        result = Scale$$ExternalSyntheticOutline0.m(prefix, " : ", message);
        return result;
    }

    /**
     * Id 12 keeps the app-id shared preferences as delegate, and uses a marker file in the
     * no-backup directory to decide whether they must be wiped.
     */
    public ConnectionPool(Context context) {
        this.classId = 12;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
        this.delegate = sharedPreferences;
        File file = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        // Values already stored when the marker file is first created are cleared.
        if (!file.exists()) {
            try {
                // If another caller created the file first, createNewFile returns false and the
                // preferences are left alone.
                if (!file.createNewFile()) {
                    return;
                }
                boolean empty;
                synchronized (this) {
                    empty = sharedPreferences.getAll().isEmpty();
                }
                if (empty) {
                    return;
                }
                synchronized (this) {
                    sharedPreferences.edit().clear().commit();
                }
            } catch (IOException e) {
                // An IOException is only inspected when debug logging is on; either way the
                // constructor finishes with delegate already set.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Only the options are kept, for use later by the default branch of accept.
     */
    public ConnectionPool(Fido2ApiClient fido2ApiClient, PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions) {
        this.classId = 3;
        this.delegate = publicKeyCredentialCreationOptions;
    }

    @Override
    public final void onComplete(zzw task) {
        TaskCompletionSource taskCompletionSource;
        taskCompletionSource = (TaskCompletionSource) delegate;
        // A successful task is ignored, so the completion source is only ever completed here with
        // a failure.
        if (task.isSuccessful()) {
            return;
        }
        Exception exception = task.getException();
        // getClass makes a null exception throw NullPointerException here instead of being handed
        // on to the completion source.
        exception.getClass();
        taskCompletionSource.trySetException(exception);
    }

    @Override
    public final void accept(Object castToApi, Object obj) {
        try {
            // Id 2 sends telemetry; every other id takes the default branch, which sends the FIDO
            // registration request.
            switch (classId) {
                case 2:
                    zap client = (zap) castToApi;
                    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj;
                    zaa service = (zaa) ((zai) client.getService());
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(service.zab);
                    zac.zac(parcel, (TelemetryData) delegate);
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is needed and the call
                        // returns without waiting for the remote side.
                        service.zaa.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    // The task is resolved with null as soon as the one-way send returns, not when
                    // the remote side has processed the data.
                    taskCompletionSource.setResult(null);
                    break;
                default:
                    zzp fidoClient = (zzp) castToApi;
                    TaskCompletionSource completionSource = (TaskCompletionSource) obj;
                    // The remote side reports its result through this binder callback, which wraps
                    // completionSource; this branch never sets a result itself.
                    zzf callback = new zzf(completionSource);
                    zzs fidoService = (zzs) fidoClient.getService();
                    PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions = (PublicKeyCredentialCreationOptions) delegate;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(fidoService.zzb);
                    data.writeStrongBinder(callback);
                    // The int 1 marks a non-null parcelable before its fields are written, and the
                    // remote reader depends on that order.
                    data.writeInt(1);
                    publicKeyCredentialCreationOptions.writeToParcel(data, 0);
                    Parcel reply = Parcel.obtain();
                    try {
                        fidoService.zza.transact(1, data, reply, 0);
                        // readException rethrows any exception the remote service wrote into the
                        // reply.
                        reply.readException();
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                    break;
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as RemoteException leave accept unwrapped through
            // sneakyThrow, even though accept declares none.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final StatusLine zza() {
        GmsRpc gmsRpc = new GmsRpc();
        // The type is chosen at call time: TYPE_THICK when zzb.zzf() is true, otherwise TYPE_THIN.
        zzra type = zzb.zzf() ? zzra.TYPE_THICK : zzra.TYPE_THIN;
        // delegate must be a zzrb here; it is stored, wrapped, as the request's options.
        zzrb options = (zzrb) this.delegate;
        gmsRpc.rpc = type;
        FeedbackApi feedbackApi = new FeedbackApi(4);
        feedbackApi.scopes = options;
        gmsRpc.heartbeatInfo = new zzru(feedbackApi);
        return new StatusLine(gmsRpc, 0);
    }

    @Override
    public final SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0 create(IScopes iScopes, SentryOptions sentryOptions) {
        OutboxSender outboxSender;
        File file;
        SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0 sendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0;
        boolean hasValidPath;
        // Both checks throw before the outbox path is read.
        Objects.requireNonNull(iScopes, "Scopes are required");
        Objects.requireNonNull(sentryOptions, "SentryOptions is required");
        String outboxPath = ((AndroidOptionsInitializer$$ExternalSyntheticLambda0) delegate).f$0.getOutboxPath();
        // A missing path and a path that hasValidPath rejects both end at the error log below, and
        // the factory then returns null.
        if (outboxPath != null) {
            hasValidPath = SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory.hasValidPath(outboxPath, sentryOptions.getLogger());
            if (hasValidPath) {
                // The sender takes the reader, serializer, logger, flush timeout and queue size
                // from the same options object the path check used.
                outboxSender = new OutboxSender(iScopes, sentryOptions.getEnvelopeReader(), sentryOptions.getSerializer(), sentryOptions.getLogger(), sentryOptions.getFlushTimeoutMillis(), sentryOptions.getMaxQueueSize());
                ILogger logger = sentryOptions.getLogger();
                file = new File(outboxPath);
                sendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0 = new SendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0(logger, outboxPath, outboxSender, file);
                return sendCachedEnvelopeFireAndForgetIntegration$SendFireAndForgetFactory$$ExternalSyntheticLambda0;
            }
        }
        sentryOptions.getLogger().log(SentryLevel.ERROR, "No outbox dir path is defined in options.");
        return null;
    }

    @Override
    public final Integer getDominantTextColor() {
        Layout layout;
        Layout layout2;
        int spanStart;
        layout = (Layout) delegate;
        // Plain text carries no spans, so no dominant color can be found and null is returned.
        if (!(layout.getText() instanceof Spanned)) {
            return null;
        }
        layout2 = (Layout) delegate;
        CharSequence text = layout2.getText();
        text.getClass();
        Object[] spans = ((Spanned) text).getSpans(0, ((Layout) delegate).getText().length(), ForegroundColorSpan.class);
        spans.getClass();
        Integer num = null;
        int i = Integer.MIN_VALUE;
        // The color covering the longest span wins.
        for (Object obj : spans) {
            ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) obj;
            CharSequence text2 = ((Layout) delegate).getText();
            text2.getClass();
            int spanStart2 = ((Spanned) text2).getSpanStart(foregroundColorSpan);
            CharSequence text3 = ((Layout) delegate).getText();
            text3.getClass();
            int spanEnd = ((Spanned) text3).getSpanEnd(foregroundColorSpan);
            // A span reports -1 when it is no longer attached to the text, and such spans are
            // skipped.
            if (spanStart2 != -1 && spanEnd != -1) {
                spanStart = spanEnd - spanStart2;
                if (spanStart > i) {
                    num = Integer.valueOf(foregroundColorSpan.getForegroundColor());
                    i = spanStart;
                }
            }
        }
        if (num != null) {
            // Setting the top byte forces full opacity; for example 0x00FF0000 becomes 0xFFFF0000.
            return Integer.valueOf(num.intValue() | 0xff000000);
        }
        return null;
    }

    @Override
    public final int getLineBottom(int i) {
        return ((Layout) delegate).getLineBottom(i);
    }

    @Override
    public final int getLineCount() {
        return ((Layout) delegate).getLineCount();
    }

    /**
     * When the text is ellipsized narrower than the layout, every line reports the same left bound
     * of 0 instead of its own position.
     */
    @Override
    public final float getLineLeft(int i) {
        Layout layout, layout2, layout3, layout4;
        layout = (Layout) delegate;
        if (layout.getEllipsizedWidth() > 0) {
            layout3 = (Layout) delegate;
            int ellipsizedWidth = layout3.getEllipsizedWidth();
            layout4 = (Layout) delegate;
            if (ellipsizedWidth < layout4.getWidth()) {
                return 0.0f;
            }
        }
        layout2 = (Layout) delegate;
        return layout2.getLineLeft(i);
    }

    @Override
    public final float getLineRight(int i) {
        Layout layout;
        Layout layout2;
        Layout layout3;
        Layout layout4;
        layout = (Layout) delegate;
        // Mirrors getLineLeft: with width 200 and ellipsized width 120, every line's right bound
        // is 120, so measured line bounds stay inside the visible ellipsized region.
        if (layout.getEllipsizedWidth() > 0) {
            layout3 = (Layout) delegate;
            int ellipsizedWidth = layout3.getEllipsizedWidth();
            layout4 = (Layout) delegate;
            if (ellipsizedWidth < layout4.getWidth()) {
                layout2 = (Layout) delegate;
                return layout2.getEllipsizedWidth();
            }
        }
        layout2 = (Layout) delegate;
        return layout2.getLineRight(i);
    }

    @Override
    public final int getLineTop(int i) {
        return ((Layout) delegate).getLineTop(i);
    }

    /**
     * The throwable is wrapped as a failed Result, so the suspended caller resumes by throwing it.
     */
    @Override
    public final void onFailure(retrofit2.Call call, Throwable th) {
        ((CancellableContinuationImpl) delegate).resumeWith(new Result$Failure(th));
    }

    /**
     * The continuation resumes with the Response object for every HTTP status, so the caller must
     * check for unsuccessful codes itself.
     */
    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response response) {
        ((CancellableContinuationImpl) delegate).resumeWith(response);
    }

    @Override
    public final Object zza_3() {
        // For id 4 the method never returns: it creates the shared WriterException on first use,
        // then always throws IllegalStateException.
        switch (classId) {
            case 4:
                if (zzh.zze == null) {
                    zzh.zze = new WriterException();
                }
                synchronized (zzh.zza) {
                }
                throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
            default:
                // Every other id returns the zza field of the zzi held in delegate.
                return ((zzi) delegate).zza;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site as an unchecked type, so the cast is not checked at run
        // time and the original throwable is thrown as it is; the return type only lets callers
        // write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
