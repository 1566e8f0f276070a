/*
 * Plain two-value enum, SINGLE or FULL, with no serialization annotation.
 */
package com.example.isomaps.model

enum class WidgetSpan { SINGLE, FULL }
