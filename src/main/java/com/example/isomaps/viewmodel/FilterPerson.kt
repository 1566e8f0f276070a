/*
 * A value type of id, name and nullable avatar URL, compared by value.
 */
package com.example.isomaps.viewmodel

data class FilterPerson(val id: Int, val name: String, val avatarUrl: String?)
