/*
 * Wraps one set of text-field arguments as a parameterless composable function object. Each invoke
 * draws CompactOutlinedTextField from the same captured values. The text shown changes only when a
 * new instance is built with a new value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Recomposition entry that calls CompactOutlinedTextField again with the captured arguments. */
class CompactOutlinedTextFieldLambda(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val label: (@Composable () -> Unit)?,
    private val placeholder: (@Composable () -> Unit)?,
    private val singleLine: Boolean,
    private val keyboardOptions: KeyboardOptions,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) :
    @Composable
    () -> Unit {
    @Composable
    override operator fun invoke() {
        CompactOutlinedTextField(value, onValueChange, label, placeholder, singleLine, keyboardOptions, modifier)
    }

}
