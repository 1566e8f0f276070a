package com.example.isomaps.diagnostics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DiagnosticsFileLog {
    public static volatile File dir;
    /**
     * A single thread runs queued log tasks one at a time, in submission order.
     */
    public static final ExecutorService io = Executors.newSingleThreadExecutor(new DiagnosticsFileLogThreadFactory());
    /**
     * Size at which app-0.log is rotated: at most three files of this size are kept.
     */
    public static final long MAX_BYTES = 512L * 1024L;

    // Appends one already redacted line to app-0.log, rotating first when the file is full. Runs
    // on io; a failed write is dropped, since logging must never break the caller.
    public static void write(File logDir, String line) {
        try {
            logDir.mkdirs();
            File current = new File(logDir, "app-0.log");
            if (current.length() >= MAX_BYTES) {
                rotate(logDir);
            }
            try (Writer w = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
                w.write(line);
                w.write('\n');
            }
        } catch (IOException ignored) {
        }
    }

    // Drops app-2.log and shifts app-0/app-1 up by one.
    public static void rotate(File logDir) {
        File oldest = new File(logDir, "app-2.log");
        oldest.delete();
        // Counts down so each file moves before its slot is taken: app-1 to app-2, then app-0 to
        // app-1, which leaves app-0 free.
        for (int i = 2; i > 0; i--) {
            File source = new File(logDir, "app-" + (i - 1) + ".log");
            File target = new File(logDir, "app-" + i + ".log");
            if (source.exists()) {
                target.delete();
                source.renameTo(target);
            }
        }
    }
}
