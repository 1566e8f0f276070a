/*
 * Holds top-level ComposableLambdaImpl values, each pairing a fixed integer key with a block
 * object, so that one shared lambda object exists per entry. The file-level JvmName makes JVM
 * callers see these properties as static members of a class named
 * ComposableSingletons$ProfileScreenKt. Every block is built from one of three classes,
 * ProfileScreenLambda0, ProfileScreenLambda3 or PaywallScreenLambda0, each given an int argument.
 * There is no mutable state of its own here: each value is created once, in declaration order,
 * when that class is initialised.
 */
@file:JvmName("ComposableSingletons\$ProfileScreenKt")

package com.example.isomaps.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * JvmField exposes the value as a plain static field with no getter. The key 1927422056 repeats
 * the digits in the property name. Compose uses it as the group key each time this lambda is
 * invoked, so changing it changes the composition identity of that group.
 */
@JvmField
val `lambda$1927422056`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1927422056,
    block = ProfileScreenLambda0(0),
)

/**
 * A leading underscore, both at the start of the name and after lambda$, stands for a minus sign.
 * For example, _lambda$_2085066745 carries key -2085066745. Nothing in this file checks that a
 * name and its key agree, so keep them in step by hand.
 */
@JvmField
val `_lambda$_2085066745`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -2085066745,
    block = ProfileScreenLambda0(2),
)

/**
 * Because tracked is false, the instance does not record the recompose scopes that invoke it. A
 * later update of its block would therefore not by itself make those scopes recompose. Every entry
 * in this file is built with tracked = false.
 */
@JvmField
val `_lambda$_1480644202`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1480644202,
    block = ProfileScreenLambda0(14),
)

/**
 * This entry and the final one take their blocks from PaywallScreenLambda0, with arguments 22 and
 * 21. Sharing the int 22 with the ProfileScreenLambda0 block of lambda$184834239 does not make the
 * two the same block, since they are instances of different classes.
 */
@JvmField
val `lambda$2041833964`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 2041833964,
    block = PaywallScreenLambda0(22),
)

@JvmField
val `lambda$1302165097`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1302165097,
    block = ProfileScreenLambda0(24),
)

@JvmField
val `lambda$1325136071`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1325136071,
    block = ProfileScreenLambda0(25),
)

@JvmField
val `_lambda$_1186037301`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1186037301,
    block = ProfileScreenLambda0(26),
)

@JvmField
val `_lambda$_1813830644`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1813830644,
    block = ProfileScreenLambda0(27),
)

@JvmField
val `lambda$642326718`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 642326718,
    block = ProfileScreenLambda0(28),
)

@JvmField
val `lambda$1176336578`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1176336578,
    block = ProfileScreenLambda0(29),
)

@JvmField
val `_lambda$_837644605`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -837644605,
    block = ProfileScreenLambda0(11),
)

@JvmField
val `lambda$184834239`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 184834239,
    block = ProfileScreenLambda0(22),
)

/**
 * The ProfileScreenLambda3 entries pass arguments 0 through 6 in order, each exactly once, and sit
 * between keys 718844099 and -1995698483.
 */
@JvmField
val `lambda$718844099`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 718844099,
    block = ProfileScreenLambda3(0),
)

@JvmField
val `_lambda$_1295137084`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1295137084,
    block = ProfileScreenLambda3(1),
)

@JvmField
val `_lambda$_272658240`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -272658240,
    block = ProfileScreenLambda3(2),
)

@JvmField
val `lambda$261351620`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 261351620,
    block = ProfileScreenLambda3(3),
)

@JvmField
val `_lambda$_1752629563`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1752629563,
    block = ProfileScreenLambda3(4),
)

@JvmField
val `lambda$515474889`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 515474889,
    block = ProfileScreenLambda3(5),
)

@JvmField
val `_lambda$_1995698483`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1995698483,
    block = ProfileScreenLambda3(6),
)

/**
 * From here on, the ProfileScreenLambda0 entries fill in the remaining arguments. Across the whole
 * file, each of 0 through 29 is passed to ProfileScreenLambda0 exactly once, and the order of
 * entries does not follow the argument order.
 */
@JvmField
val `lambda$1671475470`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1671475470,
    block = ProfileScreenLambda0(1),
)

@JvmField
val `_lambda$_167334464`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -167334464,
    block = ProfileScreenLambda0(3),
)

@JvmField
val `lambda$366675396`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 366675396,
    block = ProfileScreenLambda0(4),
)

@JvmField
val `_lambda$_624826943`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -624826943,
    block = ProfileScreenLambda0(5),
)

@JvmField
val `_lambda$_90817083`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -90817083,
    block = ProfileScreenLambda0(6),
)

@JvmField
val `_lambda$_1082319422`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1082319422,
    block = ProfileScreenLambda0(7),
)

@JvmField
val `_lambda$_548309562`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -548309562,
    block = ProfileScreenLambda0(8),
)

@JvmField
val `lambda$1732676551`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1732676551,
    block = ProfileScreenLambda0(9),
)

@JvmField
val `lambda$110644298`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 110644298,
    block = ProfileScreenLambda0(10),
)

@JvmField
val `lambda$1894438222`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1894438222,
    block = ProfileScreenLambda0(12),
)

@JvmField
val `lambda$1266644879`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1266644879,
    block = ProfileScreenLambda0(13),
)

@JvmField
val `_lambda$_572165055`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -572165055,
    block = ProfileScreenLambda0(15),
)

@JvmField
val `_lambda$_38155195`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -38155195,
    block = ProfileScreenLambda0(16),
)

@JvmField
val `_lambda$_2052136378`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -2052136378,
    block = ProfileScreenLambda0(17),
)

@JvmField
val `_lambda$_1029657534`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -1029657534,
    block = ProfileScreenLambda0(18),
)

@JvmField
val `_lambda$_495647674`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -495647674,
    block = ProfileScreenLambda0(19),
)

@JvmField
val `_lambda$_294186293`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = -294186293,
    block = ProfileScreenLambda0(20),
)

@JvmField
val `lambda$1489607631`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1489607631,
    block = ProfileScreenLambda0(21),
)

@JvmField
val `lambda$1768257477`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 1768257477,
    block = ProfileScreenLambda0(23),
)

/**
 * The keys across the file are all distinct. This last entry pairs key 748213404 with
 * PaywallScreenLambda0(21) and, like the others, is fixed at class initialisation.
 */
@JvmField
val `lambda$748213404`: ComposableLambdaImpl = ComposableLambdaImpl(
    tracked = false,
    key = 748213404,
    block = PaywallScreenLambda0(21),
)
