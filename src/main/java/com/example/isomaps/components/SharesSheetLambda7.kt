package com.example.isomaps.components

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import com.example.isomaps.components.activities.MapFlyoverButton
import com.example.isomaps.components.activities.MapFlyoverVideoButton
import com.example.isomaps.components.settings.SectionKt

/**
 * classId picks the button: 0 to 2 are text buttons with fixed content, 3 and 4 the flyover
 * buttons, and any other value a text button with section content.
 */
class SharesSheetLambda7(
    private val classId: Int,
    private val onClick: () -> Unit,
) : Function2<Composer?, Int, Unit> {
    // The middle argument is ignored
    constructor(onClick: () -> Unit, unused: Int, classId: Int) : this(classId, onClick)

    /**
     * composer and changed are never read; every branch gets the same onClick.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = when (classId) {
        0 -> TextButton(onClick = onClick, content = LikersRowKt.`getLambda$1353430226`())
        1 -> TextButton(onClick = onClick, content = LikersRowKt.`getLambda$1707116822`())
        2 -> TextButton(onClick = onClick, content = LikersRowKt.`getLambda$1095847764`())
        3 -> MapFlyoverButton(onClick)
        4 -> MapFlyoverVideoButton(onClick)
        else -> TextButton(
            onClick = onClick,
            content = SectionKt.`getLambda$321493789`(),
        )
    }
}
