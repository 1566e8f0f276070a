/*
 * Provides one process-wide encrypted SharedPreferences store, built lazily on the first call to
 * get and cached for later calls. get calls create, create calls createEncrypted, and
 * createEncrypted opens the store under a Keystore master key and then calls migrateIfNeeded.
 * Migration copies entries from the plain "prefs" and "auth" files into the encrypted store and
 * clears those files. If opening or migrating throws, the encrypted file is wiped and the store is
 * created again.
 */
package com.example.isomaps.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

public final class SecurePrefs {
    /**
     * Holds no state; the shared store lives in the static field below.
     */
    public static final SecurePrefs INSTANCE = new SecurePrefs();
    /**
     * Declared volatile so that a thread reading a non-null value on the unlocked path of get also
     * sees the store fully built.
     */
    public static volatile SharedPreferences instance;

    // Moves the plain "prefs" and "auth" entries into the encrypted preferences, then clears them.
    public static void migrateIfNeeded(Context context, SharedPreferences sharedPreferences) {
        // Mode 0 is private mode. The emptiness check makes later calls cheap: once a legacy file
        // has been cleared, its whole block is skipped.
        SharedPreferences legacyPreferences = context.getSharedPreferences("prefs", 0);
        Map<String, ?> all = legacyPreferences.getAll();
        all.getClass();

        if (!all.isEmpty()) {
            SharedPreferences.Editor encryptedEditor = sharedPreferences.edit();
            Map<String, ?> legacyEntries = legacyPreferences.getAll();
            legacyEntries.getClass();
            for (Map.Entry entry : legacyEntries.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Only these five value types are copied, each through its matching put method.
                if (value instanceof String) {
                    encryptedEditor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    encryptedEditor.putInt(key, ((Number) value).intValue());
                } else if (value instanceof Boolean) {
                    encryptedEditor.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Float) {
                    encryptedEditor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Long) {
                    encryptedEditor.putLong(key, ((Number) value).longValue());
                }
            }
            // The copies are queued on the encrypted editor before the legacy file is cleared.
            encryptedEditor.apply();
            SharedPreferences.Editor legacyEditor = legacyPreferences.edit();
            legacyEditor.clear();
            legacyEditor.apply();
        }

        // The auth file goes through the same steps, except that only String values are copied.
        SharedPreferences authPreferences = context.getSharedPreferences("auth", 0);
        Map<String, ?> authAll = authPreferences.getAll();
        authAll.getClass();

        if (authAll.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, ?> authEntries = authPreferences.getAll();
        authEntries.getClass();
        for (Map.Entry entry : authEntries.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        editor.apply();
        SharedPreferences.Editor authEditor = authPreferences.edit();
        authEditor.clear();
        authEditor.apply();
    }

    private SecurePrefs() {
    }

    /**
     * Static, so Kotlin callers write SecurePrefs.get(context); Java callers may still go through
     * INSTANCE.
     *
     * Double-checked locking: the first read serves the common case, and the second read under the
     * lock keeps two threads from each creating an instance.
     */
    public static SharedPreferences get(Context context) {
        context.getClass();
        SharedPreferences current = SecurePrefs.instance;
        if (current != null) {
            return current;
        } else {
            synchronized (SecurePrefs.class) {
                current = SecurePrefs.instance;
                if (current == null) {
                    // The store is built from the application context, so the cached instance
                    // holds no reference to a shorter-lived context such as an Activity.
                    Context applicationContext = context.getApplicationContext();
                    applicationContext.getClass();
                    current = create(applicationContext);
                    SecurePrefs.instance = current;
                }
            }
            return current;
        }
    }

    public static SharedPreferences create(Context context) {
        try {
            return createEncrypted(context);
        } catch (GeneralSecurityException | IOException e) {
            // The keystore failed, or the second attempt below did: the failure reaches the caller
            // of get.
            throw new IllegalStateException("secure_prefs can't be opened", e);
        }
    }

    private static SharedPreferences createEncrypted(Context context) throws GeneralSecurityException, IOException {
        SharedPreferences preferences;
        SharedPreferences sharedPreferences;
        // Gets the alias of an AES-256-GCM master key in the Android Keystore and creates the key
        // on first use. This call sits outside the try below, so its exceptions go straight to
        // create.
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        masterKeyAlias.getClass();
        try {
            // Both paths use the same file name, key alias and schemes, so the retry opens a store
            // at the same place. Keys are encrypted deterministically with AES-SIV so that lookups
            // by key still work, and values use AES-GCM.
            preferences = EncryptedSharedPreferences.create("secure_prefs", masterKeyAlias, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            preferences.getClass();
            // Migration runs inside the try, so an exception thrown by it also leads to the wipe
            // below.
            migrateIfNeeded(context, preferences);
            return preferences;
        } catch (Exception e) {
            // The stored file can't be opened anymore: wipe it and start with a fresh one.
            context.getSharedPreferences("secure_prefs", 0).edit().clear().apply();
            File file = new File(context.getFilesDir().getParent(), "shared_prefs/secure_prefs.xml");
            if (file.exists()) {
                file.delete();
            }
            // Exceptions from this second attempt are not caught here and leave through create.
            sharedPreferences = EncryptedSharedPreferences.create("secure_prefs", masterKeyAlias, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            sharedPreferences.getClass();
            return sharedPreferences;
        }
    }
}
