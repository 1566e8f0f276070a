package com.example.isomaps.util

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/**
 * Voice query recorder of the search dialog: AAC in an MP4 container ("audio/mp4", as the
 * transcription upload declares it), mono 16 kHz, written to the cache directory.
 */
class VoiceRecorder(context: Context) {

    private val appContext = context.applicationContext
    private var recorder: MediaRecorder? = null
    private var file: File? = null

    /** Starts a new recording (dropping one in progress); false when the microphone fails. */
    fun start(): Boolean {
        cancel()
        val out = File(appContext.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        val r = if (Build.VERSION.SDK_INT >= 31) {
            `VoiceRecorder$$ExternalSyntheticApiModelOutline0`.createMediaRecorder(appContext)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }
        return try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioChannels(1)
            r.setAudioSamplingRate(16_000)
            r.setAudioEncodingBitRate(64_000)
            r.setOutputFile(out.absolutePath)
            r.prepare()
            r.start()
            recorder = r
            file = out
            true
        } catch (e: Exception) {
            AppLog.push("W", "VoiceRecorder", "start failed: ${e.message}", e)
            r.release()
            out.delete()
            false
        }
    }

    /** Peak amplitude (0..32767) since the last call; 0 when not recording. */
    fun maxAmplitude(): Int = try {
        recorder?.maxAmplitude ?: 0
    } catch (e: IllegalStateException) {
        0
    }

    /** Stops and returns the recorded file, or null when nothing usable was recorded. */
    fun stop(): File? {
        val r = recorder ?: return null
        val out = file
        recorder = null
        file = null
        val ok = try {
            r.stop()
            true
        } catch (e: RuntimeException) {
            // stop() throws when no audio was captured (stopped right after start).
            false
        } finally {
            r.release()
        }
        if (!ok || out == null || !out.exists() || out.length() == 0L) {
            out?.delete()
            return null
        }
        return out
    }

    /** Stops a recording in progress and deletes its file. */
    fun cancel() {
        stop()?.delete()
    }
}
