/*
 * Plays a bike bell sound and a 60 ms vibration on each ring call. The first call builds a shared
 * SoundPool and asks it to load the sound. Until the load listener reports success, each call
 * plays through a one-shot MediaPlayer instead, so early rings still make a sound. The vibration
 * step then picks the vibrator service that fits the API level and ignores any exception it
 * throws.
 */
package com.example.isomaps.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.isomaps.R;

/**
 * Joue le son de sonnette vélo et déclenche une courte vibration (60 ms).
 *
 * Le son est pré-décodé dans un SoundPool ; tant qu'il n'est pas chargé,
 * MediaPlayer sert de repli.
 */
public abstract class BikeBellPlayer {
    private static final long VIBRATION_MS = 60L;

    /**
     * Static state is shared by all calls; loaded changes only from the load callback, so it can
     * turn true after earlier rings have already fallen back.
     */
    public static SoundPool soundPool;
    public static boolean loaded = false;
    public static int soundId;

    public static void ring(Context context) {
        // Fails fast with a NullPointerException when context is null.
        context.getClass();
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool newPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(attributes)
                    .build();
            // Status 0 means the load succeeded; any other status leaves loaded false, so
            // MediaPlayer stays in use.
            newPool.setOnLoadCompleteListener((loadedPool, sampleId, status) -> loaded = status == 0);
            soundId = newPool.load(context.getApplicationContext(), R.raw.bike_bell, 1);
            // The pool is stored right after loading is requested, so later calls skip creation
            // even while the load is still pending.
            soundPool = newPool;
        }
        SoundPool checkedSoundPool = soundPool;
        if (checkedSoundPool != null && loaded) {
            checkedSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), R.raw.bike_bell);
            if (player != null) {
                player.setVolume(1f, 1f);
                // Each fallback player releases itself once playback completes.
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }
        try {
            Vibrator vibrator = null;
            if (Build.VERSION.SDK_INT >= 31) {
                // API 31+ gets the default vibrator through VibratorManager; older versions use
                // the legacy vibrator service.
                Object systemService = context.getSystemService("vibrator_manager");
                VibratorManager vibratorManager = null;
                if (systemService instanceof VibratorManager) {
                    vibratorManager = (VibratorManager) systemService;
                }
                if (vibratorManager != null) {
                    vibrator = vibratorManager.getDefaultVibrator();
                }
            } else {
                Object systemService = context.getSystemService("vibrator");
                if (systemService instanceof Vibrator) {
                    vibrator = (Vibrator) systemService;
                }
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // -1 selects the device's default amplitude for the one-shot pulse.
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MS, -1));
                } else {
                    vibrator.vibrate(VIBRATION_MS);
                }
            }
        } catch (Exception ignored) {
            // La vibration reste facultative.
        }
    }
}
