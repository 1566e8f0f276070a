package com.example.isomaps.widget.model

/**
 * 위젯에서 사용하는 주간 스트릭 데이터 모델
 */
data class WidgetStreakData(
    val streakWeeks: Int,          // 연속 주수
    val lastUpdate: Long = System.currentTimeMillis()
)
