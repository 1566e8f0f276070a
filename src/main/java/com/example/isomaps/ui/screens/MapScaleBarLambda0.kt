/*
 * Re-runs one of two composables with arguments captured when the object was built. classId 0 or 1
 * calls MapScaleBar with the two doubles, the two flags and target as a Modifier. Any other
 * classId calls SplitRow with target as an ActivitySplit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.isomaps.model.ActivitySplit

// Restart lambda for the scale bar and split row composables, selected by classId.
class MapScaleBarLambda0 : Function2<Composer, Int, Unit> {
  /**
   * The changedFlags argument is ignored. Each branch passes the stored changed value with bit 0
   * set, so a stored 6 is passed as 7. Ids 0 and 1 make the same call.
   */
  override fun invoke(composer: Composer, changedFlags: Int): Unit = when (classId) {
    0 -> compose(composer, changed or 1) { MapScaleBar(d0, d1, flag0, flag1, target as Modifier) }
    1 -> compose(composer, changed or 1) { MapScaleBar(d0, d1, flag0, flag1, target as Modifier) }
    else -> compose(composer, changed or 1) { SplitRow(target as ActivitySplit, d0, d1, flag0, flag1) }
  }

  /** Runs [content] with the caller's composer, as the restart lambda's composable call did. */
  @Suppress("UNCHECKED_CAST")
  private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as Any as Function2<Composer, Int, Unit>)(composer, changed)
  }

  @JvmField
  val classId: Int

  @JvmField
  val d0: Double

  @JvmField
  val d1: Double

  /**
   * Holds a Modifier when built by the first constructor and an ActivitySplit when built by the
   * second; invoke casts it by classId.
   */
  @JvmField
  val target: Any

  @JvmField
  val changed: Int

  @JvmField
  val flag0: Boolean

  @JvmField
  val flag1: Boolean

  /**
   * Callers should pass classId 0 or 1, because any other value reaches the SplitRow branch, which
   * casts this Modifier to ActivitySplit.
   */
  constructor(
    d0: Double,
    d1: Double,
    flag0: Boolean,
    flag1: Boolean,
    modifier: Modifier,
    changed: Int,
    classId: Int
  ) {
    this.classId = classId
    this.d0 = d0
    this.d1 = d1
    this.flag0 = flag0
    this.flag1 = flag1
    this.target = modifier
    this.changed = changed
  }

  /**
   * Fixes classId to 2 so invoke always takes the SplitRow branch.
   */
  constructor(
    split: ActivitySplit,
    d0: Double,
    d1: Double,
    flag0: Boolean,
    flag1: Boolean,
    changed: Int
  ) {
    this.classId = 2
    this.target = split
    this.d0 = d0
    this.d1 = d1
    this.flag0 = flag0
    this.flag1 = flag1
    this.changed = changed
  }
}
