package com.example.isomaps.util

import java.time.LocalDate

/** Kotlin entry points of the server date parsers kept in TimeParsingKt (Java). */
fun parseServerDateOnly(raw: String?): LocalDate? = TimeParsingKt.parseServerDateOnly(raw)

fun parseServerDateToEpochMillis(raw: String?): Long? = TimeParsingKt.parseServerDateToEpochMillis(raw)
