/*
 * Creates the thread for the diagnostics log's single-thread io executor, named diag-filelog; as a
 * daemon it does not keep the JVM alive at exit.
 */
package com.example.isomaps.diagnostics;

import java.util.concurrent.ThreadFactory;

public final class DiagnosticsFileLogThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = new Thread(runnable, "diag-filelog");
        newThread.setDaemon(true);
        return newThread;
    }
}
