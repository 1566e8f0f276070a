package com.example.isomaps.widget.model

/**
 * 위젯에서 사용하는 월 목표 데이터 모델
 */
data class WidgetGoalData(
    val currentKm: Double,
    val goalKm: Double,
    val progress: Double,
    val remainingKm: Double,
    val monthName: String,
    val lastUpdate: Long = System.currentTimeMillis()
)
