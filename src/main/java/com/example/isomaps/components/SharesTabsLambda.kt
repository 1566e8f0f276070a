/*
 * Draws the content of a tab row: two tabs for selector 0, and three otherwise. Each tab is
 * selected when the shared index equals its position, and its click handler is kept in the
 * composer's remembered slots. The slots are read in a fixed order, one per tab, so adding,
 * removing or reordering tabs changes which handler each slot returns.
 */
package com.example.isomaps.components

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import com.example.isomaps.ui.screens.`ComposableSingletons$MapScreenKt`
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda196`
import com.example.isomaps.ui.screens.`TracesScreenKt$$ExternalSyntheticLambda25`

/** Tab row content; [classId] 0 shows two tabs, any other value shows three. */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class SharesTabsLambda(
    private val tabIndex: MutableIntState,
    private val selected: State<*>,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    when (classId) {
      0 -> {
        // When the low two bits of the change flags are 2 and the composer may skip, the body is
        // skipped and the group ends. Any other value runs the tabs.
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
          val firstSelected = tabIndex.intValue == 0
          // The handler is built once on the first composition and then reused, so it stays tied
          // to the index state it was first made with.
          var onFirstClick = composer.rememberedValue()
          if (onFirstClick === Composer.Empty) {
            onFirstClick = SharesCounterLambda(tabIndex, 0)
            composer.updateRememberedValue(onFirstClick)
          }
          Tab(
              selected = firstSelected,
              onClick = onFirstClick as () -> Unit,
              text = LikersRowKt.`_lambda$_640957693` as @Composable () -> Unit,
          )
          // With the index at 1, the first tab shows as unselected and this one as selected.
          // Clicking the first tab sets the index to 0 through the counter lambda.
          val secondSelected = tabIndex.intValue == 1
          var onSecondClick = composer.rememberedValue()
          if (onSecondClick === Composer.Empty) {
            onSecondClick = SharesCounterLambda(tabIndex, 1)
            composer.updateRememberedValue(onSecondClick)
          }
          Tab(
              selected = secondSelected,
              onClick = onSecondClick as () -> Unit,
              text =
                  rememberComposableLambda(
                      -871481556,
                      true,
                      `SharesSheetKt$$ExternalSyntheticLambda31`(selected, 0),
                  ) as @Composable () -> Unit,
          )
        } else composer.skipToGroupEnd()
      }
      else -> {
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
          // Click handlers are rebuilt whenever the tab index state object changes.
          val firstSelected = tabIndex.intValue == 0
          // Each tab calls composer.changed on its own, so the composer records the index state
          // once per tab, in step with the remembered slot that follows.
          val firstChanged = composer.changed(tabIndex)
          var onFirstClick = composer.rememberedValue()
          if (firstChanged || onFirstClick === Composer.Empty) {
            onFirstClick = `MapScreenKt$$ExternalSyntheticLambda196`(tabIndex, 14)
            composer.updateRememberedValue(onFirstClick)
          }
          Tab(
              selected = firstSelected,
              onClick = onFirstClick as () -> Unit,
              text = `ComposableSingletons$MapScreenKt`.`lambda$126531204` as @Composable () -> Unit,
          )
          val secondSelected = tabIndex.intValue == 1
          val secondChanged = composer.changed(tabIndex)
          var onSecondClick = composer.rememberedValue()
          if (secondChanged || onSecondClick === Composer.Empty) {
            onSecondClick = `MapScreenKt$$ExternalSyntheticLambda196`(tabIndex, 15)
            composer.updateRememberedValue(onSecondClick)
          }
          Tab(
              selected = secondSelected,
              onClick = onSecondClick as () -> Unit,
              text = `ComposableSingletons$MapScreenKt`.`lambda$225209339` as @Composable () -> Unit,
          )
          // The third tab is selected only at index 2. An index outside 0 to 2 leaves every tab
          // unselected.
          val thirdSelected = tabIndex.intValue == 2
          val thirdChanged = composer.changed(tabIndex)
          var onThirdClick = composer.rememberedValue()
          if (thirdChanged || onThirdClick === Composer.Empty) {
            onThirdClick = `MapScreenKt$$ExternalSyntheticLambda196`(tabIndex, 16)
            composer.updateRememberedValue(onThirdClick)
          }
          Tab(
              selected = thirdSelected,
              onClick = onThirdClick as () -> Unit,
              text =
                  rememberComposableLambda(
                      -1716899716,
                      true,
                      `TracesScreenKt$$ExternalSyntheticLambda25`(selected, 0),
                  ) as @Composable () -> Unit,
          )
        } else composer.skipToGroupEnd()
      }
    }
  }
}
