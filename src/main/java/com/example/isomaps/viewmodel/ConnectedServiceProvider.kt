package com.example.isomaps.viewmodel

import android.content.Context
import com.example.isomaps.model.ConnectedServiceDetail

/**
 * One card of the connected-apps screen: the provider id, the user's link to it (null when not
 * linked), and the actions of its connect and disconnect buttons.
 */
data class ConnectedServiceProvider(
    val id: String,
    val detail: ConnectedServiceDetail?,
    val onConnect: (Context) -> Unit,
    val onDisconnect: suspend () -> Any?,
)
