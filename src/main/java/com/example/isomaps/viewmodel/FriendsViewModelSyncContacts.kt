package com.example.isomaps.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.ui.screens.ContactsPhase
import com.example.isomaps.util.ContactsReader

/**
 * Hashes the device contacts' e-mails and phone numbers, asks the server which of them belong to
 * users (the matches land in [FriendsViewModel.contactMatches]) and moves [phase] to Done.
 */
suspend fun syncContactStatuses(context: Context, model: FriendsViewModel, phase: MutableState<ContactsPhase>) {
    val (emails, phones) = ContactsReader.collectHashes(context)
    model.matchContacts(phones, emails)
    phase.value = ContactsPhase.Done
}
