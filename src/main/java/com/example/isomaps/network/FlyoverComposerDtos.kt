package com.example.isomaps.network

import kotlinx.serialization.Serializable

/** A music track of the flyover composers (same wire shape as [FlyoverMusicTrackDto]). */
typealias FlyoverMusicDto = FlyoverMusicTrackDto

/** A film render job as `2.1/flyover-films` answers it (see [FlyoverFilmStateDto]). */
typealias FlyoverFilmJobDto = FlyoverFilmStateDto

/** The render result of a flyover video (`2.1/activities/{id}/flyover-video`: status, variant, url). */
typealias FlyoverComposerRenderResultDto = FlyoverVideoStatusDto

/** Progress of the media sync before a flyover render: items done out of total. */
@Serializable
data class FlyoverSyncProgressDto(
    val done: Int = 0,
    val total: Int = 0,
)
