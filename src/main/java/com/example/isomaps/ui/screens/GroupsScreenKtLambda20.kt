/*
 * Draws one of six badged boxes as a composable function that takes a Composer and change flags.
 * The variant picks which badge and content lambdas are paired, and color and badgeCount are
 * passed through to them.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import com.example.isomaps.components.SharesSheetKtLambda33

class GroupsScreenKtLambda20(val color: Long, val badgeCount: Int, val variant: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // The body runs unless the two low bits of p1 equal 2 and the composer allows skipping.
        // For example, p1 = 6 gives 6 and 3 = 2, so the group may be skipped, while p1 = 1 gives 1
        // and the body runs.
        if (p0.shouldExecute((p1 and 3) != 2, p1 and 1)) {
            // Each variant draws a badged box with its own badge and content lambdas.
            when (variant) {
                // Each branch uses its own remember keys, so its lambdas are cached separately.
                // The variant pairs the badge argument with the content argument as 0: 8/0, 1:
                // 1/4, 2: 2/5, 3: 6/8, 4: 7/9, and any other value, negatives included, 9/10.
                0 -> BadgedBox(
                    rememberComposableLambda(526699786, SharesSheetKtLambda33(badgeCount, 8), p0),
                    null,
                    rememberComposableLambda(357080844, GroupsScreenKtLambda24(0, color), p0),
                    p0,
                    390
                )
                1 -> BadgedBox(
                    rememberComposableLambda(-840538141, SharesSheetKtLambda33(badgeCount, 1), p0),
                    null,
                    rememberComposableLambda(-409485407, GroupsScreenKtLambda24(4, color), p0),
                    p0,
                    390
                )
                2 -> BadgedBox(
                    rememberComposableLambda(1261290404, SharesSheetKtLambda33(badgeCount, 2), p0),
                    null,
                    rememberComposableLambda(1692343138, GroupsScreenKtLambda24(5, color), p0),
                    p0,
                    390
                )
                3 -> BadgedBox(
                    rememberComposableLambda(184408218, SharesSheetKtLambda33(badgeCount, 6), p0),
                    null,
                    rememberComposableLambda(712449948, GroupsScreenKtLambda24(8, color), p0),
                    p0,
                    390
                )
                4 -> BadgedBox(
                    rememberComposableLambda(-620007047, SharesSheetKtLambda33(badgeCount, 7), p0),
                    null,
                    rememberComposableLambda(-91965317, GroupsScreenKtLambda24(9, color), p0),
                    p0,
                    390
                )
                else -> BadgedBox(
                    rememberComposableLambda(390672489, SharesSheetKtLambda33(badgeCount, 9), p0),
                    null,
                    rememberComposableLambda(221053547, GroupsScreenKtLambda24(10, color), p0),
                    p0,
                    390
                )
            }
        } else {
            // When the group is skipped, its previously composed output is kept.
            p0.skipToGroupEnd()
        }
    }
}
