/*
 * Mutable weekly and monthly duration, distance and elevation totals, starting at zero.
 */
package com.example.isomaps.ui.screens

class SportProgressAcc {
    var weekDur = 0.0
    var monthDur = 0.0
    var weekDist = 0.0
    var monthDist = 0.0
    var weekElev = 0.0
    var monthElev = 0.0
}
