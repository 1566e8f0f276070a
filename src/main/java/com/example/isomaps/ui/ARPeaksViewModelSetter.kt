/*
 * A Function1 callback that pushes slider results into ARPeaksViewModel. Kind 0 stores a distance
 * range and then reloads or refilters peaks. Any other kind adds a heading offset delta and
 * refilters.
 */
package com.example.isomaps.ui

import com.example.isomaps.viewmodel.ARPeaksViewModel

class ARPeaksViewModelSetter(
    private val vm: ARPeaksViewModel,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val range = p0 as ClosedFloatingPointRange<Double>
                vm._distanceRange.value = range
                // A positive upper bound reloads peaks; a zero or negative one only refilters the
                // peaks already loaded.
                if (range.endInclusive > 0.0) {
                    range.endInclusive.toString()
                    vm.loadPeaks()
                } else {
                    vm.filterAndUpdateVisiblePeaks()
                }
            }
            else -> {
                val delta = p0 as Double
                // A zero delta changes nothing and skips refiltering.
                if (delta != 0.0) {
                    vm._autoOffsetDeg.value += delta
                    vm.filterAndUpdateVisiblePeaks()
                }
            }
        }
    }
}
