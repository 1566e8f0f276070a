/*
 * Holds twenty ComposableLambdaImpl values as static fields of one object. Each is built once,
 * when the object is first initialized, and is then read by reference rather than rebuilt. Every
 * value pairs a false flag and its own integer constant with a block from one of two factory
 * types, picked by a small integer argument. No two fields share both a factory and an argument.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Shared composable lambda instances used by the edit profile screen.
object ComposableSingletonsEditProfileScreenKt {
    @JvmField
    val lambda1: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        292027435,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(2),
    )

    /**
     * Argument 3 for Lambda0 is taken by lambda20 at the end, so these arguments do not follow
     * field order.
     */
    @JvmField
    public val lambda2: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        57598538,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(4),
    )

    /**
     * First field backed by the Lambda2 factory, starting at argument 13. Lambda0 also uses 13, 14
     * and 15, so a block is found by its factory and its argument together.
     */
    @JvmField
    public val lambda3: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1602976981,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(13),
    )

    @JvmField
    public val lambda4: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -403012462,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(5),
    )

    @JvmField
    public val lambda5: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1924806583,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(6),
    )

    @JvmField
    public val lambda6: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -702203958,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(7),
    )

    /**
     * Continues the Lambda2 run at 14; lambda8 takes 15.
     */
    @JvmField
    public val lambda7: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -79676868,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(14),
    )

    @JvmField
    public val lambda8: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        562183758,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(15),
    )

    @JvmField
    public val lambda9: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -972997497,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(8),
    )

    @JvmField
    public val lambda10: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1150752253,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(9),
    )

    @JvmField
    public val lambda11: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1008729616,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(10),
    )

    @JvmField
    public val lambda12: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -32358292,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(11),
    )

    @JvmField
    public val lambda13: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1809792440,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(12),
    )

    @JvmField
    public val lambda14: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1987547196,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(13),
    )

    /**
     * lambda15 through lambda17 take Lambda2 arguments 16 to 18, so Lambda2 covers 13 through 18
     * across six fields.
     */
    @JvmField
    public val lambda15: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        764864910,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(16),
    )

    @JvmField
    public val lambda16: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        37285941,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(17),
    )

    @JvmField
    public val lambda17: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        535842743,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda2(18),
    )

    /**
     * lambda18 and lambda19 end the Lambda0 run at 14 and 15.
     */
    @JvmField
    public val lambda18: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1628218565,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(14),
    )

    @JvmField
    public val lambda19: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1378940164,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(15),
    )

    /**
     * Fills the gap at Lambda0 argument 3, so the fourteen Lambda0 fields cover 2 through 15 with
     * no repeats.
     */
    @JvmField
    public val lambda20: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1129661763,
        ComposableSingletonsFAQScreenKtExternalSyntheticLambda0(3),
    )
}
