package com.example.isomaps.network

import com.example.isomaps.model.Hike
import com.example.isomaps.model.PaginatedHikeResponse
import com.example.isomaps.viewmodel.FilterPerson

/** Where paging of a list stands: the page just read and the last page the server has. */
data class Pagination(val page: Int, val lastPage: Int)

/** One page of the activities list (ApiService.getActivities(page, additionalParams)). */
data class ActivitiesPage(val data: List<Hike>?, val pagination: Pagination?) {
    constructor(response: PaginatedHikeResponse) :
        this(response.data, Pagination(response.meta.current_page, response.meta.last_page))
}

/** The people a tab of the activities list can be filtered by (ApiService.getPeopleList). */
data class PeopleList(val data: List<FilterPerson>)
