package com.example.isomaps.widget.model

/**
 * 위젯에서 사용하는 모임 데이터 모델
 */
data class WidgetOutingData(
    val id: Int,
    val title: String,
    val date: String,
    val communityName: String?,
    val participantsCount: Int,
    val activityType: String?,
    val meetingPoint: String?,
    val myStatus: String?,
    val lastUpdate: Long = System.currentTimeMillis()
)
