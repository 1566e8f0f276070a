package com.example.isomaps.util

import androidx.room.`RoomDatabase$$ExternalSyntheticLambda3`

import com.example.isomaps.`AuthActivity$$ExternalSyntheticLambda3`

class UpdateHelperLambda2(
    @JvmField val first: `RoomDatabase$$ExternalSyntheticLambda3`,
    @JvmField val second: `AuthActivity$$ExternalSyntheticLambda3`,
)
