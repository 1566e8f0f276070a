/*
 * Turns a list position into a key by calling a stored key function on the item at that position.
 * The classId chooses how that function is called: only case 23 passes both the index and the
 * item, while every other value, including any outside 0 to 28, passes the item alone.
 */
package com.example.isomaps.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Arity 1 matches the single Int parameter of invoke, and key stays untyped so one class can hold
 * key functions of either shape.
 */
class MyFoldersTabItemKey(private val key: Function<*>, private val items: List<Any?>, private val classId: Int) : Lambda<Any?>(1), (Int) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any? {
        return when (this.classId) {
            // These casts are unchecked, so a key function whose shape differs from its branch
            // fails with a ClassCastException when it is called, and an index outside items throws
            // from items[index].
            0 -> (this.key as (Any?) -> Any?)(this.items[index])
            1 -> (this.key as (Any?) -> Any?)(this.items[index])
            2 -> (this.key as (Any?) -> Any?)(this.items[index])
            3 -> (this.key as (Any?) -> Any?)(this.items[index])
            4 -> (this.key as (Any?) -> Any?)(this.items[index])
            5 -> (this.key as (Any?) -> Any?)(this.items[index])
            6 -> (this.key as (Any?) -> Any?)(this.items[index])
            7 -> (this.key as (Any?) -> Any?)(this.items[index])
            8 -> (this.key as (Any?) -> Any?)(this.items[index])
            9 -> (this.key as (Any?) -> Any?)(this.items[index])
            10 -> (this.key as (Any?) -> Any?)(this.items[index])
            11 -> (this.key as (Any?) -> Any?)(this.items[index])
            12 -> (this.key as (Any?) -> Any?)(this.items[index])
            13 -> (this.key as (Any?) -> Any?)(this.items[index])
            14 -> (this.key as (Any?) -> Any?)(this.items[index])
            15 -> (this.key as (Any?) -> Any?)(this.items[index])
            16 -> (this.key as (Any?) -> Any?)(this.items[index])
            17 -> (this.key as (Any?) -> Any?)(this.items[index])
            18 -> (this.key as (Any?) -> Any?)(this.items[index])
            19 -> (this.key as (Any?) -> Any?)(this.items[index])
            20 -> (this.key as (Any?) -> Any?)(this.items[index])
            21 -> (this.key as (Any?) -> Any?)(this.items[index])
            22 -> (this.key as (Any?) -> Any?)(this.items[index])
            // This key function also receives the item's index.
            23 -> (this.key as (Int, Any?) -> Any?)(index, this.items[index])
            24 -> (this.key as (Any?) -> Any?)(this.items[index])
            25 -> (this.key as (Any?) -> Any?)(this.items[index])
            26 -> (this.key as (Any?) -> Any?)(this.items[index])
            27 -> (this.key as (Any?) -> Any?)(this.items[index])
            28 -> (this.key as (Any?) -> Any?)(this.items[index])
            else -> (this.key as (Any?) -> Any?)(this.items[index])
        }
    }
}
