/*
 * Queries the contacts provider twice, once for email addresses and once for phone numbers. Each
 * value is normalized and its SHA-256 hex digest is collected in a set, so equal values collapse
 * to one entry. All of this runs on the IO dispatcher, and a null cursor from either query leaves
 * that list empty.
 */
package com.example.isomaps.util

import android.content.Context
import android.provider.ContactsContract

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.security.MessageDigest

object ContactsReader {

    /**
     * Reads all unique emails and phones from the user's contacts,
     * hashes them with SHA-256, and returns the hashed sets.
     */
    suspend fun collectHashes(context: Context): Pair<List<String>, List<String>> = withContext(Dispatchers.IO) {
        val emailsHashed = mutableSetOf<String>()
        val phonesHashed = mutableSetOf<String>()

        // 1. Gather Emails
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Email.DATA),
            null, null, null
        )?.use { cursor ->
            val emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
            while (cursor.moveToNext()) {
                // A missing column gives -1, so every row is skipped instead of reading a bad
                // index.
                if (emailIdx >= 0) {
                    val raw = cursor.getString(emailIdx)
                    // A null value becomes an empty string and fails the "@" test, which is the
                    // only email check made.
                    val normalized = raw?.trim()?.lowercase().orEmpty()
                    if (normalized.contains("@")) {
                        emailsHashed += sha256Hex(normalized)
                    }
                }
            }
        }

        // 2. Gather Phones
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, null
        )?.use { cursor ->
            val phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            while (cursor.moveToNext()) {
                if (phoneIdx >= 0) {
                    val raw = cursor.getString(phoneIdx)
                    val normalized = raw?.trim().orEmpty()
                    
                    // Keep the '+' prefix if present, strip everything else non-numeric
                    val hasPlus = normalized.startsWith("+")
                    // For example, "+1 (555) 010-0000" gives hasPlus true and digits
                    // "15550100000", so "+15550100000" is hashed. A "+" that is not the first
                    // character after trimming is dropped.
                    val digits = normalized.filter { it in '0'..'9' }
                    
                    if (digits.isNotEmpty()) {
                        val unifiedPhone = if (hasPlus) "+$digits" else digits
                        phonesHashed += sha256Hex(unifiedPhone)
                    }
                }
            }
        }

        // mutableSetOf keeps insertion order, so each list follows first-seen order.
        Pair(emailsHashed.toList(), phonesHashed.toList())
    }

    private fun sha256Hex(input: String): String {
        val res = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, even when negative (for example ff), giving
        // a 64-character string.
        return res.joinToString("") { byteVal -> "%02x".format(byteVal) }
    }
}
