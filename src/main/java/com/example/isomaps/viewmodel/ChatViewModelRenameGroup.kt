/*
 * Group helpers on ChatViewModel that call the chat API and then update local state, returning
 * silently when the network call throws.
 */
package com.example.isomaps.viewmodel

/** Renommer le groupe */
internal suspend fun ChatViewModel.renameGroup(convId: Int, newName: String) {
    // The local list is renamed only after the API call returns without throwing.
    try { api.chatApi.renameGroup(convId, mapOf("name" to newName)) } catch (_: Throwable) { return }; try { _conversations.value = _conversations.value.map { if (it.id == convId) it.copy(name = newName) else it } } catch (_: Throwable) { } }

internal suspend fun ChatViewModel.searchGroupMessages(convId: Int, newName: String) {
    // newName is passed as the search query. Results and total are set only when the call
    // succeeds.
    val response = try { api.chatApi.searchMessages(convId, newName) } catch (_: Throwable) { return }; try { _searchResults.value = response.data; _searchTotal.value = response.total } catch (_: Throwable) { }
}
