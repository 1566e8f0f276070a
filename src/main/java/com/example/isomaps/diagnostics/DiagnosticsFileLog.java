package com.example.isomaps.diagnostics;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DiagnosticsFileLog {
    public static volatile File dir;
    /**
     * A single thread runs queued log tasks one at a time, in submission order.
     */
    public static final ExecutorService io = Executors.newSingleThreadExecutor(new DiagnosticsFileLogThreadFactory());

    // Drops app-2.log and shifts app-0/app-1 up by one.
    public static void rotate(File logDir) {
        File file = new File(logDir, "app-2.log");
        file.delete();
        // Counts down so each file moves before its slot is taken: app-1 to app-2, then app-0 to
        // app-1, which leaves app-0 free.
        for (int i = 2; i > 0; i--) {
            File file2 = new File(logDir, "app-" + (i - 1) + ".log");
            File file3 = new File(logDir, "app-" + i + ".log");
            if (file2.exists()) {
                file3.delete();
                file2.renameTo(file3);
            }
        }
    }
}
