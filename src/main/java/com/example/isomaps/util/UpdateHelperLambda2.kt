/*
 * Bundles two objects as public Java fields and has no behaviour.
 */
package com.example.isomaps.util

import com.example.isomaps.AuthActivityLambda3

class UpdateHelperLambda2(
    @JvmField val first: SyntheticLambda3,
    @JvmField val second: AuthActivityLambda3,
)
