package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FolderItem
import com.example.isomaps.model.Share
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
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
    private var itemsCurrentPage = 1
    private var itemsLastPage = 1

    /**
     * fetchFolders only launches its own coroutine, so onSuccess can run before the refreshed list
     * arrives. onSuccess is not called when creation fails.
     */
    fun createFolder(name: String, description: String? = null, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                api.foldersApi.createFolder(FolderCreateBody(name = name, description = description))
                fetchFolders()
                onSuccess()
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
}
