/*
 * Configures the Sentry Android SDK and filters each outgoing event. configure sets the options
 * and registers this object as the before-send callback, so execute runs on every event. execute
 * drops the event when either constructor flag is set; otherwise it scrubs secrets from the
 * formatted message through CrashReporting.redactSecrets.
 */
package com.example.isomaps.util;

import io.sentry.Hint;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.Message;

/**
 * Configuration Sentry : seuls les crashs sont envoyés (tracesSampleRate = 0),
 * perf/traces OFF.
 */
public final class ConfigurationSentry implements Sentry.OptionsConfiguration<SentryAndroidOptions>, SentryOptions.BeforeSendCallback {
    /**
     * When either flag is true, execute discards every event.
     */
    public final boolean arretEnvoi;
    public final boolean arretTest;

    public ConfigurationSentry(boolean arretEnvoi, boolean arretTest) {
        this.arretEnvoi = arretEnvoi;
        this.arretTest = arretTest;
    }

    @Override
    public void configure(SentryAndroidOptions options) {
        final SentryAndroidOptions androidOptions = (SentryAndroidOptions) options;
        androidOptions.setDsn("https://DSN_PUBLIC_KEY@errors.example/4");
        androidOptions.setEnvironment("production");
        androidOptions.setTracesSampleRate(0.0);
        // Sessions are still tracked even though tracing is off.
        androidOptions.setEnableAutoSessionTracking(true);
        androidOptions.setAttachStacktrace(true);
        androidOptions.setSendDefaultPii(false);
        androidOptions.setMaxBreadcrumbs(150);
        androidOptions.setRelease("com.isomaps@4.6.0+136");
        // Registers this object, so execute runs before each event is sent.
        androidOptions.setBeforeSend(this);
    }

    /** Abandonne l'événement si l'un des drapeaux est levé, sinon masque les secrets du message. */
    @Override
    public SentryEvent execute(SentryEvent event, Hint hint) {
        // Returning null makes Sentry drop the event.
        if (arretEnvoi || arretTest) return null;
        Message message = event.getMessage();
        if (message != null) {
            String formatted = message.getFormatted();
            // Only the formatted message text is scrubbed: each matched secret keeps its prefix
            // and its value becomes "<redacted>".
            message.setFormatted(formatted != null ? CrashReporting.redactSecrets(formatted) : null);
        }
        return event;
    }
}
