package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.ChatViewModel

/**
 * The callback of FAQScreenLambda7 id 5 (an Int and a list of e-mails). Nothing in the tree
 * creates id 5, and the first commit's ChatViewModel has no member of this form (the tree's
 * `createDm(userId, onCreated)` opens a direct message with one user), so there is nothing for it to
 * call: it does nothing. ChatApi creates conversations from user ids only (createDm(user_id),
 * createGroup(name, member_ids)); nothing in it takes e-mails. MapScreenLambda166 id 5's
 * `createDm(index, query)` is another member: SupportViewModel's ticket reply (SupportScreen).
 */
@Suppress("UNUSED_PARAMETER")
internal fun ChatViewModel.createDm(type: Int, emails: List<String>) {}
