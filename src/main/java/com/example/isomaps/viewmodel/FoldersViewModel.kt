package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateListOf
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FolderItem
import com.example.isomaps.model.FolderItemBody
import com.example.isomaps.model.Share
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FoldersViewModel(internal val api: ApiService) : ViewModel() {

    /**
     * Every fetch only logs a failed request, so these flows keep their previous values.
     */
    private val _folders = MutableStateFlow<List<Folder>>(emptyList())
    val folders: StateFlow<List<Folder>> = _folders

    private val _publicFolders = MutableStateFlow<List<Folder>>(emptyList())
    val publicFolders: StateFlow<List<Folder>> = _publicFolders

    private val _favoriteFolders = MutableStateFlow<List<Folder>>(emptyList())
    val favoriteFolders: StateFlow<List<Folder>> = _favoriteFolders

    private val _folderDetail = MutableStateFlow<Folder?>(null)
    val folderDetail: StateFlow<Folder?> = _folderDetail

    private val _folderItems = MutableStateFlow<List<FolderItem>>(emptyList())
    val folderItems: StateFlow<List<FolderItem>> = _folderItems

    private val _receivedShares = MutableStateFlow<List<Share>>(emptyList())
    val receivedShares: StateFlow<List<Share>> = _receivedShares

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore

    // Pagination state for the items of the open folder
    // (see fetchFolderDetail / loadMoreItems below).
    internal var itemsCurrentPage = 1
    internal var itemsLastPage = 1

    /**
     * fetchFolders only launches its own coroutine, so onSuccess can run before the refreshed list
     * arrives. onSuccess is not called when creation fails.
     */
    fun createFolder(name: String, description: String? = null, onSuccess: (Folder?) -> Unit) {
        viewModelScope.launch {
            try {
                api.foldersApi.createFolder(FolderCreateBody(name = name, description = description))
                fetchFolders()
                // The create call returns no body: the new folder is the newest one with this name.
                val created = runCatching { api.foldersApi.getFolders().data }.getOrNull()
                    ?.filter { it.name == name }?.maxByOrNull { it.id }
                onSuccess(created)
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Create folder failed", e)
            }
        }
    }

    /**
     * Items and page counters are reset before the request, so a failed or item-less response
     * leaves an empty list and page 1 rather than the previous folder's items.
     */
    fun fetchFolderDetail(folderId: Int, sort: String = "date") {
        viewModelScope.launch {
            _isLoading.value = true
            _folderItems.value = emptyList()
            itemsCurrentPage = 1
            itemsLastPage = 1
            try {
                val response = api.foldersApi.getFolder(folderId, page = 1, sort = sort)
                _folderDetail.value = response.data
                response.data.items?.let {
                    _folderItems.value = it.data
                    itemsCurrentPage = it.current_page
                    itemsLastPage = it.last_page
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Fetch detail failed", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Asks for the page after itemsCurrentPage and appends it to the loaded items. The counters
     * move only on success, so a failed call can be retried for the same page. isLoadingMore is
     * set before launching, so it is already true when this returns.
     */
    fun loadMoreItems(folderId: Int, sort: String) {
        _isLoadingMore.value = true
        viewModelScope.launch {
            try {
                // For example, after page 2 has been loaded this asks for page 3.
                val response = api.foldersApi.getFolder(folderId, page = itemsCurrentPage + 1, sort = sort)
                response.data.items?.let {
                    _folderItems.value = _folderItems.value + it.data
                    itemsCurrentPage = it.current_page
                    itemsLastPage = it.last_page
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Load more items failed", e)
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    fun fetchFavoriteFolders() {
        viewModelScope.launch {
            try {
                val response = api.foldersApi.getFavoriteFolders()
                _favoriteFolders.value = response.data
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Fetch favorites failed", e)
            }
        }
    }

    fun fetchReceivedShares() {
        viewModelScope.launch {
            try {
                val response = api.sharesApi.getReceivedShares()
                // Only show accepted or pending shares
                _receivedShares.value = response.data.filter {
                    // Statuses are matched exactly, and any other value is dropped.
                    it.status == "accepted" || it.status == "pending"
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Fetch received shares failed", e)
            }
        }
    }

    /**
     * isLoading is set before launching, so observers see it before the request starts. Public
     * folders are left to fetchPublicFolders; any visibility other than exactly "public" is kept
     * here.
     */
    fun fetchFolders() {
        AppLog.d("FoldersVM", "fetchFolders() called, isLoading=${_isLoading.value}")
        _isLoading.value = true
        viewModelScope.launch {
            try {
                AppLog.d("FoldersVM", "fetchFolders() calling API...")
                val response = api.foldersApi.getFolders()
                AppLog.d("FoldersVM", "fetchFolders() got ${response.data.size} folders total, ${response.data.count { it.visibility != "public" }} private")
                // Keep only non-public folders
                _folders.value = response.data.filter { it.visibility != "public" }
            } catch (e: Throwable) {
                val msg = "fetchFolders() FAILED: ${e.message}"
                AppLog.e("FoldersVM", msg, e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun fetchPublicFolders() {
        viewModelScope.launch {
            try {
                AppLog.d("FoldersVM", "fetchPublicFolders() calling API...")
                val response = api.foldersApi.getPublicFolders()
                AppLog.d("FoldersVM", "fetchPublicFolders() got ${response.data.size} public folders")
                _publicFolders.value = response.data
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "fetchPublicFolders() FAILED: ${e.message}", e)
            }
        }
    }

    /**
     * Flips the flag locally before the request, then applies the server's value, or restores
     * wasFav if the call fails. wasFav is true only when the open detail is this folder and is
     * favorited; in every other case the optimistic value applied here is true.
     */
    fun toggleFavorite(folderId: Int) {
        // Optimistic update
        val wasFav = _folderDetail.value?.is_favorited == true &&
            _folderDetail.value?.id == folderId
        _folderDetail.value?.let {
            if (it.id == folderId) {
                _folderDetail.value = it.copy(is_favorited = !wasFav)
            }
        }
        _publicFolders.value = _publicFolders.value.map {
            if (it.id == folderId) it.copy(is_favorited = !wasFav) else it
        }
        viewModelScope.launch {
            try {
                val response = api.foldersApi.toggleFavorite(folderId)
                val nowFav = response.data.is_favorited
                // Update state to server response
                _folderDetail.value?.let {
                    if (it.id == folderId) _folderDetail.value = it.copy(is_favorited = nowFav)
                }
                _publicFolders.value = _publicFolders.value.map {
                    if (it.id == folderId) it.copy(is_favorited = nowFav) else it
                }
                fetchFavoriteFolders()
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Toggle favorite failed", e)
                // Revert
                _folderDetail.value?.let {
                    if (it.id == folderId) _folderDetail.value = it.copy(is_favorited = wasFav)
                }
                _publicFolders.value = _publicFolders.value.map {
                    if (it.id == folderId) it.copy(is_favorited = wasFav) else it
                }
            }
        }
    }

    /** Deletes folder [folderId]; once the server agreed, [onDeleted] runs and the folder list reloads. */
    fun deleteFolder(folderId: Int, onDeleted: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                if (api.foldersApi.deleteFolder(folderId).isSuccessful) {
                    onDeleted()
                    fetchFolders()
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Delete folder failed", e)
            }
        }
    }

    /** Renames folder [folderId] to [name]; [onDone] runs after a successful rename. */
    fun renameFolder(name: String, folderId: Int, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                if (api.foldersApi.renameFolder(folderId, mapOf("name" to name)).isSuccessful) {
                    onDone()
                    refreshFolder(folderId)
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Rename folder failed", e)
            }
        }
    }

    /** Reloads the folder list, and the detail of folder [folderId] when it is the open one. */
    fun refreshFolder(folderId: Int) {
        fetchFolders()
        if (_folderDetail.value?.id == folderId) fetchFolderDetail(folderId)
    }

    /** Moves item [hikeId] of folder [fromFolderId] into [toFolderId]; the open folder reloads. */
    fun moveHike(hikeId: Int, fromFolderId: Int, toFolderId: Int) {
        val type = _folderItems.value.firstOrNull { (it.folderable_id ?: it.hike?.id) == hikeId }?.type ?: "activity"
        viewModelScope.launch {
            try {
                // Taken out of the source only once the target holds it, so a failure loses nothing.
                if (api.foldersApi.addItem(toFolderId, FolderItemBody(type, hikeId)).isSuccessful) {
                    api.foldersApi.removeItem(fromFolderId, hikeId, type)
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Move item failed", e)
            }
            fetchFolderDetail(fromFolderId)
        }
    }

    /** Empties folder [folderId]: each loaded item is taken out of it, then the folder reloads. */
    fun clearFolder(folderId: Int) {
        val items = _folderItems.value
        viewModelScope.launch {
            for (item in items) {
                val ref = item.folderable_id ?: item.hike?.id ?: continue
                try {
                    api.foldersApi.removeItem(folderId, ref, item.type ?: "trace")
                } catch (e: Throwable) {
                    AppLog.e("FoldersVM", "Remove item failed", e)
                }
            }
            fetchFolderDetail(folderId)
        }
    }

    // --- Folder detail screen ---

    /** True while the open folder has pages after the loaded ones. */
    val folderItemsHasNext: Boolean get() = itemsCurrentPage < itemsLastPage

    /** Loads folder [folderId] sorted by [sort] (first page). */
    fun loadFolderDetail(folderId: Int, sort: String) = fetchFolderDetail(folderId, sort)

    /** Appends the next page of the open folder. */
    fun loadMoreFolder(folderId: Int, sort: String) = loadMoreItems(folderId, sort)

    /** Publishes [folder] (visibility "public") or takes it back to "private"; the detail reloads. */
    fun togglePublish(folder: Folder?) {
        folder ?: return
        val target = if (folder.visibility == "public") "private" else "public"
        viewModelScope.launch {
            try {
                if (api.foldersApi.renameFolder(folder.id, mapOf("visibility" to target)).isSuccessful) {
                    _folderDetail.value?.let { if (it.id == folder.id) _folderDetail.value = it.copy(visibility = target) }
                    fetchFolders()
                    fetchPublicFolders()
                }
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Toggle publish failed", e)
            }
        }
    }

    /** The user's saved traces offered by the "add to folder" sheet, paged by [loadMoreAllSaved]. */
    val allSavedTraces = mutableStateListOf<Hike>()
    private var allSavedPage = 0
    private var allSavedLastPage = 1
    private var allSavedQuery: String? = null
    private var allSavedJob: Job? = null

    /** Ids of the traces the user keeps in one of their own folders. */
    val favoriteTraceIds = mutableStateListOf<Int>()

    /** Restarts the saved-traces list for [query] (null or blank: all of them) at its first page. */
    fun searchAllSaved(query: String?) {
        allSavedJob?.cancel()
        allSavedQuery = query?.trim()?.ifBlank { null }
        allSavedPage = 0
        allSavedLastPage = 1
        allSavedTraces.clear()
        loadMoreAllSaved(allSavedQuery)
    }

    /** Loads the next page of the saved traces matching [query]; nothing past the last page. */
    fun loadMoreAllSaved(query: String?) {
        val q = query?.trim()?.ifBlank { null }
        if (q != allSavedQuery) { searchAllSaved(q); return }
        if (allSavedPage >= allSavedLastPage || allSavedJob?.isActive == true) return
        allSavedJob = viewModelScope.launch {
            try {
                val r = api.hikeApi.getTraces(mode = 0, page = allSavedPage + 1, name = q)
                allSavedTraces.addAll(r.data.filter { h -> allSavedTraces.none { it.id == h.id } })
                allSavedPage = r.meta.current_page
                allSavedLastPage = r.meta.last_page
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppLog.e("FoldersVM", "Load saved traces failed", e)
            }
        }
    }

    /** Adds [hike] to folder [folderId]; the folder reloads on success. */
    suspend fun addTraceToFolder(folderId: Int, hike: Hike): Boolean {
        val id = hike.id ?: return false
        return try {
            val ok = api.foldersApi.addItem(folderId, FolderItemBody("trace", id)).isSuccessful
            if (ok) fetchFolderDetail(folderId)
            ok
        } catch (e: Throwable) {
            AppLog.e("FoldersVM", "Add trace failed", e)
            false
        }
    }

    /**
     * Saves [hike] into the user's own first folder (the folder list is loaded when still empty);
     * on success its id joins [favoriteTraceIds].
     */
    suspend fun addTraceToMyFolder(hike: Hike): Boolean {
        val id = hike.id ?: return false
        return try {
            val mine = _folders.value.ifEmpty {
                api.foldersApi.getFolders().data.filter { it.visibility != "public" }.also { _folders.value = it }
            }.firstOrNull { it.is_owner != false } ?: return false
            val ok = api.foldersApi.addItem(mine.id, FolderItemBody("trace", id)).isSuccessful
            if (ok && id !in favoriteTraceIds) favoriteTraceIds.add(id)
            ok
        } catch (e: Throwable) {
            AppLog.e("FoldersVM", "Save trace to my folder failed", e)
            false
        }
    }

    /** Takes item [itemId] of [type] out of folder [folderId]; true when the server agreed. */
    suspend fun removeFolderItem(folderId: Int, type: String, itemId: Int?): Boolean {
        itemId ?: return false
        return try {
            api.foldersApi.removeItem(folderId, itemId, type).isSuccessful
        } catch (e: Throwable) {
            AppLog.e("FoldersVM", "Remove item failed", e)
            false
        }
    }

    /** Drops [hike] from the loaded items of the open folder (after the server removed it). */
    fun removeLocalHike(hike: Hike) {
        _folderItems.value = _folderItems.value.filterNot { it.hike?.id != null && it.hike.id == hike.id }
    }

    /** How many people reacted to trace [traceId] among the loaded folder items (0 when unknown). */
    fun favoriteCountForTrace(traceId: Int?): Int =
        _folderItems.value.firstOrNull { traceId != null && it.hike?.id == traceId }?.hike?.likes_count ?: 0
}
