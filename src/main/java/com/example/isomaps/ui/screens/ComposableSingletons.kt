package com.example.isomaps.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Holds one ComposableLambdaImpl per field, all built in one pass the first time any member of
 * this object is touched. Kotlin runs every property initializer and init block of an object
 * inside its JVM static initializer, in textual order. If any one constructor call throws there,
 * the first access fails with ExceptionInInitializerError and every later access fails with
 * NoClassDefFoundError. Every entry has the same shape: the first argument is always false, the
 * second is an Int that the field name spells out, and the third is a new instance of a synthetic
 * lambda class, built from a small Int. The object is internal, so these fields can be reached
 * only from inside the same module.
 */
internal object `ComposableSingletons$MapScreenKt` {

    @JvmField
    val `_lambda$_785135076`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -785135076,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(20)
    )
    /**
     * The second argument is positive, so the name has no leading underscore and holds 1223003955
     * as written.
     */
    @JvmField
    val `lambda$1223003955`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1223003955,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(21)
    )
    @JvmField
    val `lambda$352727196`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        352727196,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(22)
    )
    @JvmField
    val `lambda$1401674259`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1401674259,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(23)
    )
    @JvmField
    val `lambda$1695304055`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1695304055,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(24)
    )
    @JvmField
    val `_lambda$_1985087264`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1985087264,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(25)
    )
    /**
     * The Int passed to the lambda class is 25 here and also 25 in the entry just above. Those
     * entries still differ because the classes differ, ExternalSyntheticLambda0 here and
     * ExternalSyntheticLambda10 above. Compare the class and the Int together, never the Int
     * alone.
     */
    @JvmField
    val `_lambda$_75222`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -75222,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(25)
    )
    /**
     * No initializer in this object reads another property, so moving entries up or down changes
     * only the order they are created in, not their values.
     */
    @JvmField
    val `lambda$1040273028`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1040273028,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `_lambda$_134651514`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -134651514,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `_lambda$_2101101173`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2101101173,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(2)
    )
    @JvmField
    val `lambda$1606403852`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1606403852,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(14)
    )
    @JvmField
    val `_lambda$_890858012`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -890858012,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(6)
    )
    @JvmField
    val `lambda$1633554686`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1633554686,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(25)
    )
    @JvmField
    val `_lambda$_1275373059`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1275373059,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(12)
    )
    @JvmField
    val `lambda$185290292`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        185290292,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(13)
    )
    @JvmField
    val `_lambda$_1102333317`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1102333317,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(14)
    )
    @JvmField
    val `lambda$1833400287`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1833400287,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(26)
    )
    @JvmField
    val `_lambda$_1724685408`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1724685408,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(0)
    )
    @JvmField
    val `_lambda$_1700449601`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1700449601,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(10)
    )
    @JvmField
    val `_lambda$_2072450172`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2072450172,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(21)
    )
    @JvmField
    val `_lambda$_2048214365`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2048214365,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(24)
    )
    @JvmField
    val `_lambda$_409733505`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -409733505,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(27)
    )
    @JvmField
    val `lambda$2094789504`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2094789504,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(0)
    )
    @JvmField
    val `_lambda$_1672136062`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1672136062,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(15)
    )
    @JvmField
    val `lambda$208336134`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        208336134,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(28)
    )
    @JvmField
    val `lambda$472356999`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        472356999,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(29)
    )
    @JvmField
    val `lambda$736377864`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        736377864,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(0)
    )
    @JvmField
    val `_lambda$_1888071585`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1888071585,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `_lambda$_1360029855`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1360029855,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `lambda$520442341`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        520442341,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(26)
    )
    @JvmField
    val `lambda$784463206`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        784463206,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(27)
    )
    @JvmField
    val `_lambda$_1684054143`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1684054143,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(28)
    )
    @JvmField
    val `lambda$847264587`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        847264587,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda10`(29)
    )
    @JvmField
    val `lambda$1051750491`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1051750491,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda0`(29)
    )
    @JvmField
    val `lambda$1874404516`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1874404516,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(1)
    )
    @JvmField
    val `_lambda$_950368805`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -950368805,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(2)
    )
    @JvmField
    val `_lambda$_645979871`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -645979871,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(1)
    )
    @JvmField
    val `lambda$199648560`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        199648560,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(3)
    )
    @JvmField
    val `lambda$1304014029`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1304014029,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(4)
    )
    @JvmField
    val `lambda$688932052`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        688932052,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(5)
    )
    @JvmField
    val `lambda$1432320369`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1432320369,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(6)
    )
    @JvmField
    val `_lambda$_299853645`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -299853645,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(7)
    )
    @JvmField
    val `lambda$443534672`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        443534672,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(8)
    )
    @JvmField
    val `_lambda$_1288639342`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1288639342,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(9)
    )
    @JvmField
    val `_lambda$_545251025`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -545251025,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(11)
    )
    @JvmField
    val `lambda$2017542257`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2017542257,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(12)
    )
    @JvmField
    val `_lambda$_1534036722`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1534036722,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(13)
    )
    @JvmField
    val `lambda$1028756560`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1028756560,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(15)
    )
    @JvmField
    val `lambda$1772144877`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1772144877,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(16)
    )
    @JvmField
    val `lambda$39970863`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        39970863,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(17)
    )
    @JvmField
    val `lambda$783359180`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        783359180,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(18)
    )
    @JvmField
    val `_lambda$_948814834`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -948814834,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(19)
    )
    @JvmField
    val `_lambda$_205426517`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -205426517,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(20)
    )
    @JvmField
    val `_lambda$_914293652`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -914293652,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(3)
    )
    @JvmField
    val `_lambda$_707424797`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -707424797,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(4)
    )
    @JvmField
    val `_lambda$_656824066`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -656824066,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(22)
    )
    @JvmField
    val `lambda$1864517032`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1864517032,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(5)
    )
    @JvmField
    val `_lambda$_1311925231`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1311925231,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(7)
    )
    @JvmField
    val `lambda$1056877634`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1056877634,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(8)
    )
    @JvmField
    val `lambda$743697668`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        743697668,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(9)
    )
    @JvmField
    val `_lambda$_1256885448`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1256885448,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(10)
    )
    @JvmField
    val `_lambda$_1956728050`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1956728050,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda1`(23)
    )
    @JvmField
    val `_lambda$_600407209`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -600407209,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(11)
    )
    @JvmField
    val `lambda$849572390`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        849572390,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(16)
    )
    /**
     * This is the first entry whose lambda class comes from the MeteoScreen file. From here on,
     * entries from several screen files are interleaved in one object. A field's position says
     * nothing about its source; the class named in the third argument does.
     */
    @JvmField
    val `_lambda$_1677307141`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1677307141,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(0)
    )
    @JvmField
    val `lambda$459624341`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        459624341,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(17)
    )
    @JvmField
    val `_lambda$_1791123481`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1791123481,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(1)
    )
    @JvmField
    val `lambda$544298344`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        544298344,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(2)
    )
    @JvmField
    val `_lambda$_648945629`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -648945629,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(3)
    )
    @JvmField
    val `lambda$762758756`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        762758756,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(12)
    )
    @JvmField
    val `_lambda$_1778097511`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1778097511,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(13)
    )
    @JvmField
    val `_lambda$_559817894`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -559817894,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(14)
    )
    @JvmField
    val `lambda$668624510`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        668624510,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(15)
    )
    @JvmField
    val `lambda$438100647`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        438100647,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(16)
    )
    @JvmField
    val `_lambda$_79783994`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -79783994,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(4)
    )
    @JvmField
    val `lambda$156385829`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        156385829,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(5)
    )
    @JvmField
    val `lambda$1272256396`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1272256396,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(6)
    )
    @JvmField
    val `_lambda$_1760583158`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1760583158,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(7)
    )
    @JvmField
    val `lambda$793277344`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        793277344,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(8)
    )
    @JvmField
    val `_lambda$_1382638977`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1382638977,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(9)
    )
    @JvmField
    val `_lambda$_493287322`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -493287322,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(10)
    )
    @JvmField
    val `lambda$905164510`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        905164510,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(11)
    )
    @JvmField
    val `_lambda$_1113353746`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1113353746,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(17)
    )
    @JvmField
    val `_lambda$_785158515`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -785158515,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(18)
    )
    @JvmField
    val `_lambda$_1591206463`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1591206463,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(18)
    )
    @JvmField
    val `_lambda$_1745273959`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1745273959,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(19)
    )
    @JvmField
    val `lambda$1767410961`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1767410961,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(20)
    )
    @JvmField
    val `_lambda$_1085179490`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1085179490,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(21)
    )
    @JvmField
    val `lambda$1847574435`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1847574435,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(22)
    )
    @JvmField
    val `_lambda$_508515078`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -508515078,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(19)
    )
    @JvmField
    val `lambda$466379029`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        466379029,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(20)
    )
    @JvmField
    val `lambda$972979060`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        972979060,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(23)
    )
    @JvmField
    val `lambda$293273431`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        293273431,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(24)
    )
    @JvmField
    val `lambda$2057282666`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2057282666,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(25)
    )
    @JvmField
    val `_lambda$_492576100`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -492576100,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(21)
    )
    @JvmField
    val `_lambda$_183033704`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -183033704,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(26)
    )
    /**
     * From here, entries also draw on the OrienteeringScreen lambda class. They mix with
     * MeteoScreen and MapScreen entries instead of forming one block.
     */
    @JvmField
    val `_lambda$_1537761409`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1537761409,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(7)
    )
    @JvmField
    val `_lambda$_1977541118`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1977541118,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(8)
    )
    @JvmField
    val `lambda$1828781731`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1828781731,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(24)
    )
    @JvmField
    val `_lambda$_601909521`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -601909521,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(25)
    )
    @JvmField
    val `_lambda$_1076177750`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1076177750,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(26)
    )
    @JvmField
    val `_lambda$_362958194`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -362958194,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(9)
    )
    @JvmField
    val `lambda$245769430`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        245769430,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(10)
    )
    @JvmField
    val `_lambda$_1422898973`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1422898973,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(11)
    )
    @JvmField
    val `_lambda$_427506321`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -427506321,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(0)
    )
    @JvmField
    val `_lambda$_457988621`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -457988621,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(27)
    )
    @JvmField
    val `_lambda$_1160584460`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1160584460,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(28)
    )
    @JvmField
    val `lambda$1905947651`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1905947651,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(12)
    )
    @JvmField
    val `_lambda$_520114986`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -520114986,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(13)
    )
    @JvmField
    val `lambda$2005380696`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2005380696,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(14)
    )
    @JvmField
    val `lambda$1891925661`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1891925661,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(29)
    )
    @JvmField
    val `_lambda$_734944139`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -734944139,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(15)
    )
    @JvmField
    val `lambda$1790551543`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1790551543,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(16)
    )
    @JvmField
    val `lambda$1677096508`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1677096508,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(22)
    )
    @JvmField
    val `lambda$792360701`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        792360701,
        `ComposableSingletons$MeteoScreenKt$$ExternalSyntheticLambda1`(23)
    )
    @JvmField
    val `_lambda$_1497570736`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1497570736,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(27)
    )
    @JvmField
    val `lambda$845507065`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        845507065,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(28)
    )
    @JvmField
    val `lambda$496248436`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        496248436,
        `ComposableSingletons$MapScreenKt$$ExternalSyntheticLambda6`(29)
    )
    @JvmField
    val `lambda$1425660980`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1425660980,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(1)
    )
    @JvmField
    val `lambda$793044775`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        793044775,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(2)
    )
    @JvmField
    val `lambda$1534717221`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1534717221,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(3)
    )
    @JvmField
    val `_lambda$_970176686`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -970176686,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(4)
    )
    @JvmField
    val `_lambda$_16161313`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -16161313,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(5)
    )
    @JvmField
    val `lambda$279844001`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        279844001,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(6)
    )
    /**
     * The OutingActionSheets lambda class first appears here. Its Int arguments are not used in
     * rising order (0, then 2, with 1 used much later), so don't assume any order when adding to
     * the sequence.
     */
    @JvmField
    val `lambda$1850217976`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1850217976,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `lambda$167273327`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        167273327,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(2)
    )
    @JvmField
    val `_lambda$_1754376394`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1754376394,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(21)
    )
    @JvmField
    val `_lambda$_1247951191`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1247951191,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(22)
    )
    @JvmField
    val `_lambda$_1644930696`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1644930696,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(23)
    )
    @JvmField
    val `lambda$286194938`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        286194938,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(24)
    )
    @JvmField
    val `_lambda$_879828417`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -879828417,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(3)
    )
    @JvmField
    val `_lambda$_265841008`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -265841008,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(4)
    )
    @JvmField
    val `lambda$1551724999`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1551724999,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(5)
    )

    /**
     * The block runs at its textual place among the initializers. The instance it builds is
     * created after `lambda$1551724999` and before `_lambda$_200518991`, and it can be collected
     * once the block ends. Moving the block changes only when that construction happens.
     */
    init {
        // Built but not stored in any field.
        ComposableLambdaImpl(
            false,
            -1569201202,
            `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(26)
        )
    }

    /**
     * Orienteering Int 25 is used here, right after 26 was used in the block above. Skipped or
     * reordered Ints are normal in this object.
     */
    @JvmField
    val `_lambda$_200518991`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -200518991,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(25)
    )
    @JvmField
    val `lambda$286554735`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        286554735,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(27)
    )
    @JvmField
    val `_lambda$_941760182`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -941760182,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(6)
    )
    @JvmField
    val `_lambda$_122848103`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -122848103,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(7)
    )
    @JvmField
    val `_lambda$_1518558153`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1518558153,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(28)
    )
    @JvmField
    val `_lambda$_733154825`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -733154825,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(29)
    )
    /**
     * The PaywallScreen lambda class begins here. Its entries then alternate with
     * OutingActionSheets entries until the ProfileScreen ones take over.
     */
    @JvmField
    val `lambda$143964640`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        143964640,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(1)
    )
    @JvmField
    val `lambda$827256514`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        827256514,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(8)
    )
    @JvmField
    val `lambda$585559201`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        585559201,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(9)
    )
    @JvmField
    val `_lambda$_128523635`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -128523635,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(1)
    )
    @JvmField
    val `lambda$165824596`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        165824596,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(17)
    )
    @JvmField
    val `_lambda$_1825483547`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1825483547,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(18)
    )
    @JvmField
    val `lambda$1157579627`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1157579627,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(19)
    )
    @JvmField
    val `_lambda$_1230332008`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1230332008,
        `ComposableSingletons$OrienteeringScreenKt$$ExternalSyntheticLambda1`(20)
    )
    @JvmField
    val `_lambda$_1476886671`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1476886671,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(10)
    )
    @JvmField
    val `lambda$1310072848`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1310072848,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(11)
    )
    @JvmField
    val `_lambda$_1954649384`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1954649384,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(16)
    )
    @JvmField
    val `lambda$1986544207`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1986544207,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(17)
    )
    @JvmField
    val `_lambda$_147866544`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -147866544,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(18)
    )
    @JvmField
    val `lambda$2012690001`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2012690001,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(19)
    )
    @JvmField
    val `lambda$1086947739`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1086947739,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(20)
    )
    @JvmField
    val `lambda$1045419615`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1045419615,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(11)
    )
    @JvmField
    val `_lambda$_725019583`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -725019583,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(12)
    )
    @JvmField
    val `_lambda$_733018557`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -733018557,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(13)
    )
    @JvmField
    val `_lambda$_1040330808`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1040330808,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(14)
    )
    @JvmField
    val `_lambda$_1956278195`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1956278195,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(21)
    )
    @JvmField
    val `_lambda$_806686398`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -806686398,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(14)
    )
    @JvmField
    val `lambda$1907238656`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1907238656,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(15)
    )
    @JvmField
    val `_lambda$_65136613`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -65136613,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(16)
    )
    @JvmField
    val `_lambda$_1369537419`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1369537419,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(22)
    )
    @JvmField
    val `_lambda$_675946813`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -675946813,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(23)
    )
    @JvmField
    val `lambda$81404295`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        81404295,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(24)
    )
    @JvmField
    val `_lambda$_1813641771`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1813641771,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(25)
    )
    @JvmField
    val `lambda$1520721661`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1520721661,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(2)
    )
    @JvmField
    val `_lambda$_547879670`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -547879670,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(3)
    )
    @JvmField
    val `lambda$709577060`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        709577060,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(12)
    )
    @JvmField
    val `_lambda$_584423318`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -584423318,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(4)
    )
    @JvmField
    val `lambda$1744557224`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1744557224,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(5)
    )
    @JvmField
    val `lambda$1213565010`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1213565010,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(13)
    )
    @JvmField
    val `lambda$2090108325`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2090108325,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(6)
    )
    @JvmField
    val `lambda$808330332`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        808330332,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(7)
    )
    @JvmField
    val `_lambda$_1671149475`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1671149475,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(8)
    )
    @JvmField
    val `lambda$1959825503`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1959825503,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(9)
    )
    @JvmField
    val `lambda$64048033`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        64048033,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(15)
    )
    @JvmField
    val `lambda$293101784`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        293101784,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(10)
    )
    @JvmField
    val `_lambda$_2031562100`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2031562100,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `_lambda$_521897100`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -521897100,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(17)
    )
    @JvmField
    val `_lambda$_1554613781`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1554613781,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(18)
    )
    @JvmField
    val `_lambda$_1284223847`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1284223847,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `_lambda$_1377232328`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1377232328,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `lambda$1898239395`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1898239395,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(19)
    )
    @JvmField
    val `_lambda$_1729346011`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1729346011,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(20)
    )
    @JvmField
    val `lambda$185428970`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        185428970,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `_lambda$_1628363733`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1628363733,
        `ComposableSingletons$OutingActionSheetsKt$$ExternalSyntheticLambda0`(29)
    )
    /**
     * ProfileScreen entries start with Int 7 rather than 0. The lower Ints of that lambda class
     * appear nowhere in this object.
     */
    @JvmField
    val `_lambda$_1661791945`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1661791945,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(7)
    )
    @JvmField
    val `lambda$1415454264`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1415454264,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(13)
    )
    @JvmField
    val `lambda$1944018812`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1944018812,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `lambda$1503658588`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1503658588,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(14)
    )
    @JvmField
    val `_lambda$_1995054196`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1995054196,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(15)
    )
    @JvmField
    val `_lambda$_514284318`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -514284318,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(23)
    )
    @JvmField
    val `_lambda$_1903898251`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1903898251,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(8)
    )
    @JvmField
    val `lambda$301993325`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        301993325,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(24)
    )
    @JvmField
    val `lambda$927739808`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        927739808,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(25)
    )
    @JvmField
    val `_lambda$_471616019`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -471616019,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `lambda$1687468075`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1687468075,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `_lambda$_40771258`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -40771258,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(9)
    )
    @JvmField
    val `lambda$2052775381`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2052775381,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(10)
    )
    @JvmField
    val `_lambda$_294461482`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -294461482,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(11)
    )
    @JvmField
    val `lambda$1921136830`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1921136830,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(12)
    )
    @JvmField
    val `_lambda$_853457722`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -853457722,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(16)
    )
    @JvmField
    val `_lambda$_1618099139`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1618099139,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(17)
    )
    @JvmField
    val `lambda$1257544126`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1257544126,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(18)
    )
    @JvmField
    val `_lambda$_161779905`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -161779905,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(19)
    )
    @JvmField
    val `_lambda$_1003152612`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1003152612,
        `ComposableSingletons$PaywallScreenKt$$ExternalSyntheticLambda0`(29)
    )
    @JvmField
    val `lambda$1982551715`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1982551715,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(20)
    )
    @JvmField
    val `lambda$19990566`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        19990566,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(21)
    )
    /**
     * StatsScreen entries here use the ExternalSyntheticLambda2 class. A separate run further down
     * uses StatsScreen ExternalSyntheticLambda0. The two classes have their own Int sequences, so
     * both can use the same number.
     */
    @JvmField
    val `_lambda$_1671132426`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1671132426,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(1)
    )
    @JvmField
    val `lambda$1178043897`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1178043897,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(2)
    )
    @JvmField
    val `_lambda$_1582403441`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1582403441,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(22)
    )
    @JvmField
    val `_lambda$_145659233`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -145659233,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(23)
    )
    @JvmField
    val `_lambda$_492918813`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -492918813,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(27)
    )
    @JvmField
    val `_lambda$_1373447818`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1373447818,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(28)
    )
    @JvmField
    val `_lambda$_675725408`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -675725408,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(29)
    )
    /**
     * SensorsScreen entries begin here and interleave with ProfileScreen and StatsScreen entries.
     */
    @JvmField
    val `_lambda$_1994920219`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1994920219,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(1)
    )
    @JvmField
    val `_lambda$_1265294369`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1265294369,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(2)
    )
    @JvmField
    val `_lambda$_997749472`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -997749472,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(3)
    )
    @JvmField
    val `_lambda$_1248443406`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1248443406,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(24)
    )
    @JvmField
    val `lambda$18548379`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        18548379,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(3)
    )
    @JvmField
    val `_lambda$_754772779`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -754772779,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(4)
    )
    @JvmField
    val `_lambda$_541155693`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -541155693,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(5)
    )
    @JvmField
    val `_lambda$_666043794`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -666043794,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(25)
    )
    @JvmField
    val `lambda$1588248397`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1588248397,
        `ComposableSingletons$ProfileScreenKt$$ExternalSyntheticLambda3`(26)
    )
    @JvmField
    val `lambda$592463634`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        592463634,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(4)
    )
    @JvmField
    val `lambda$625629028`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        625629028,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(5)
    )
    @JvmField
    val `_lambda$_1781939234`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1781939234,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(6)
    )
    @JvmField
    val `lambda$442708551`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        442708551,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(7)
    )
    @JvmField
    val `_lambda$_1388324896`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1388324896,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(6)
    )
    @JvmField
    val `_lambda$_298999134`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -298999134,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `lambda$606352833`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        606352833,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(8)
    )
    @JvmField
    val `_lambda$_2123999800`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2123999800,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(9)
    )
    @JvmField
    val `lambda$1110632227`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1110632227,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(10)
    )
    @JvmField
    val `lambda$771866166`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        771866166,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(11)
    )
    @JvmField
    val `_lambda$_1170590405`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1170590405,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(9)
    )
    @JvmField
    val `lambda$90330010`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        90330010,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(12)
    )
    @JvmField
    val `_lambda$_1314205440`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1314205440,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(13)
    )
    @JvmField
    val `_lambda$_1197341472`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1197341472,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(14)
    )
    @JvmField
    val `_lambda$_250303586`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -250303586,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(8)
    )
    @JvmField
    val `lambda$1381109753`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1381109753,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(7)
    )
    @JvmField
    val `_lambda$_1831356630`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1831356630,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(10)
    )
    @JvmField
    val `lambda$1185925355`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1185925355,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(12)
    )
    @JvmField
    val `_lambda$_1819906683`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1819906683,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(16)
    )
    @JvmField
    val `lambda$1109576189`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1109576189,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(17)
    )
    @JvmField
    val `lambda$975872126`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        975872126,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(18)
    )
    @JvmField
    val `lambda$842168063`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        842168063,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(19)
    )
    @JvmField
    val `_lambda$_1986657962`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1986657962,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(20)
    )
    @JvmField
    val `_lambda$_1679704959`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1679704959,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(21)
    )
    @JvmField
    val `_lambda$_1986209955`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1986209955,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(16)
    )
    @JvmField
    val `lambda$1483619424`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1483619424,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(17)
    )
    @JvmField
    val `_lambda$_119839458`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -119839458,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(15)
    )
    @JvmField
    val `lambda$1259835001`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1259835001,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(22)
    )
    @JvmField
    val `_lambda$_1689378088`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1689378088,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(23)
    )
    @JvmField
    val `_lambda$_1031204004`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1031204004,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(18)
    )
    @JvmField
    val `lambda$237394014`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        237394014,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(19)
    )
    @JvmField
    val `lambda$1172713827`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1172713827,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(24)
    )
    @JvmField
    val `lambda$1807012836`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1807012836,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(25)
    )
    @JvmField
    val `lambda$1110663513`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1110663513,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(20)
    )
    @JvmField
    val `lambda$2079937175`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2079937175,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(21)
    )
    @JvmField
    val `lambda$802197810`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        802197810,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(11)
    )
    @JvmField
    val `lambda$1286834641`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1286834641,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(13)
    )
    @JvmField
    val `_lambda$_967097929`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -967097929,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(14)
    )
    @JvmField
    val `lambda$971449395`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        971449395,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(15)
    )
    @JvmField
    val `lambda$217273860`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        217273860,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `_lambda$_1314409491`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1314409491,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `lambda$759550079`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        759550079,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `lambda$779210152`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        779210152,
        `ComposableSingletons$SensorsScreenKt$$ExternalSyntheticLambda0`(29)
    )
    /**
     * This is the first entry built from StatsScreen ExternalSyntheticLambda0, not
     * ExternalSyntheticLambda2. Its Int 1 does not clash with StatsScreen
     * ExternalSyntheticLambda2(1) above, because the class is part of the identity.
     */
    @JvmField
    val `_lambda$_864738617`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -864738617,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(1)
    )
    @JvmField
    val `_lambda$_1976609819`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1976609819,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(22)
    )
    @JvmField
    val `lambda$2093239776`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2093239776,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(23)
    )
    @JvmField
    val `lambda$334957896`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        334957896,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `lambda$1575911878`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1575911878,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(2)
    )
    @JvmField
    val `lambda$24257383`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        24257383,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(0)
    )
    @JvmField
    val `_lambda$_609358526`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -609358526,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(3)
    )
    @JvmField
    val `_lambda$_1386539680`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1386539680,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(4)
    )
    @JvmField
    val `_lambda$_481187713`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -481187713,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(7)
    )
    @JvmField
    val `lambda$1160476561`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1160476561,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(28)
    )
    @JvmField
    val `_lambda$_1599178836`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1599178836,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(8)
    )
    @JvmField
    val `_lambda$_884521245`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -884521245,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(9)
    )
    @JvmField
    val `lambda$1263430175`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1263430175,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(29)
    )
    /**
     * TracesScreen entries start here with the ExternalSyntheticLambda1 class. A second
     * TracesScreen class, ExternalSyntheticLambda0, follows with its own numbering.
     */
    @JvmField
    val `lambda$23091681`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        23091681,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(1)
    )
    @JvmField
    val `_lambda$_1856531574`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1856531574,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(24)
    )
    @JvmField
    val `_lambda$_997210536`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -997210536,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(25)
    )
    @JvmField
    val `lambda$77733821`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        77733821,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(26)
    )
    @JvmField
    val `_lambda$_1262414073`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1262414073,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(5)
    )
    @JvmField
    val `_lambda$_1615951036`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1615951036,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(6)
    )
    @JvmField
    val `lambda$975511617`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        975511617,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda2`(27)
    )
    @JvmField
    val `_lambda$_1413139615`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1413139615,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(10)
    )
    @JvmField
    val `lambda$517450807`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        517450807,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(12)
    )
    @JvmField
    val `_lambda$_542831621`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -542831621,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(15)
    )
    @JvmField
    val `_lambda$_864810825`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -864810825,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(16)
    )
    @JvmField
    val `_lambda$_1019842625`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1019842625,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(18)
    )
    @JvmField
    val `lambda$2052017090`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2052017090,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(19)
    )
    @JvmField
    val `lambda$2038065306`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2038065306,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(20)
    )
    @JvmField
    val `lambda$2061393117`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2061393117,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(21)
    )
    @JvmField
    val `lambda$629594742`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        629594742,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(22)
    )
    @JvmField
    val `lambda$2044248505`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2044248505,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(23)
    )
    @JvmField
    val `lambda$947963191`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        947963191,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(17)
    )
    @JvmField
    val `_lambda$_1932350342`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1932350342,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(24)
    )
    @JvmField
    val `lambda$1839854418`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1839854418,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(25)
    )
    @JvmField
    val `_lambda$_1511922987`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1511922987,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `_lambda$_2136744429`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -2136744429,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `_lambda$_1193554538`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1193554538,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `lambda$1266331640`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1266331640,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(29)
    )
    /**
     * TracesScreen ExternalSyntheticLambda0 begins here. From this point its entries alternate
     * with TracesScreen ExternalSyntheticLambda1 entries and a few StatsScreen entries.
     */
    @JvmField
    val `_lambda$_1613981893`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1613981893,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(1)
    )
    @JvmField
    val `lambda$1584700089`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1584700089,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(2)
    )
    @JvmField
    val `_lambda$_1295613444`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1295613444,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(11)
    )
    @JvmField
    val `_lambda$_1563146016`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1563146016,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(2)
    )
    @JvmField
    val `_lambda$_362998853`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -362998853,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(3)
    )
    @JvmField
    val `lambda$1446806708`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1446806708,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(4)
    )
    @JvmField
    val `_lambda$_1878886926`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1878886926,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(5)
    )
    @JvmField
    val `lambda$1138341005`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1138341005,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(13)
    )
    @JvmField
    val `lambda$1622977836`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1622977836,
        `ComposableSingletons$StatsScreenKt$$ExternalSyntheticLambda0`(14)
    )
    @JvmField
    val `_lambda$_193103789`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -193103789,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(6)
    )
    @JvmField
    val `_lambda$_442054420`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -442054420,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(12)
    )
    @JvmField
    val `_lambda$_1247010614`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1247010614,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(12)
    )
    @JvmField
    val `_lambda$_436491000`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -436491000,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(7)
    )
    @JvmField
    val `lambda$29601571`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        29601571,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(3)
    )
    @JvmField
    val `_lambda$_1712622270`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1712622270,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(4)
    )
    @JvmField
    val `lambda$858777235`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        858777235,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(5)
    )
    @JvmField
    val `lambda$1374705923`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1374705923,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(8)
    )
    @JvmField
    val `_lambda$_1071672374`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1071672374,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(6)
    )
    @JvmField
    val `_lambda$_770409481`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -770409481,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(7)
    )
    @JvmField
    val `_lambda$_764475850`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -764475850,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(9)
    )
    @JvmField
    val `lambda$299770107`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        299770107,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(8)
    )
    @JvmField
    val `lambda$836593005`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        836593005,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(9)
    )
    @JvmField
    val `lambda$253905124`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        253905124,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(10)
    )
    @JvmField
    val `lambda$479983378`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        479983378,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(11)
    )
    @JvmField
    val `lambda$1813822159`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1813822159,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(10)
    )
    @JvmField
    val `lambda$1051974648`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1051974648,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(11)
    )
    @JvmField
    val `lambda$1013349375`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1013349375,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(0)
    )
    @JvmField
    val `_lambda$_934521250`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -934521250,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(14)
    )
    @JvmField
    val `_lambda$_950282579`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -950282579,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(16)
    )
    @JvmField
    val `lambda$126531204`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        126531204,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(17)
    )
    @JvmField
    val `lambda$225209339`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        225209339,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(18)
    )
    @JvmField
    val `lambda$252509147`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        252509147,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(13)
    )
    @JvmField
    val `_lambda$_621156455`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -621156455,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(14)
    )
    @JvmField
    val `_lambda$_1886898060`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1886898060,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(19)
    )
    @JvmField
    val `_lambda$_176247213`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -176247213,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(20)
    )
    @JvmField
    val `lambda$1019909513`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1019909513,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(15)
    )
    @JvmField
    val `_lambda$_903340917`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -903340917,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(0)
    )
    @JvmField
    val `lambda$1531255440`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1531255440,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(21)
    )
    @JvmField
    val `_lambda$_1340349269`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1340349269,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(22)
    )
    @JvmField
    val `_lambda$_519297351`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -519297351,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(16)
    )
    @JvmField
    val `_lambda$_695884132`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -695884132,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(17)
    )
    @JvmField
    val `lambda$603487296`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        603487296,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(18)
    )
    @JvmField
    val `_lambda$_740395501`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -740395501,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(19)
    )
    @JvmField
    val `lambda$1722825578`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1722825578,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(23)
    )
    @JvmField
    val `lambda$539808043`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        539808043,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(24)
    )
    @JvmField
    val `lambda$1661225021`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1661225021,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(13)
    )
    @JvmField
    val `lambda$1103240958`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1103240958,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(15)
    )
    @JvmField
    val `lambda$1310662562`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1310662562,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(25)
    )
    @JvmField
    val `lambda$1865590755`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1865590755,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(26)
    )
    @JvmField
    val `lambda$405542563`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        405542563,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(27)
    )
    @JvmField
    val `lambda$1630432775`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1630432775,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(28)
    )
    @JvmField
    val `lambda$1211628516`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        1211628516,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda1`(20)
    )
    @JvmField
    val `_lambda$_294028868`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -294028868,
        `ComposableSingletons$TracesScreenKt$$ExternalSyntheticLambda0`(29)
    )
    /**
     * The last three entries are built from MapScreenKt$$ExternalSyntheticLambda3, the only lambda
     * class here whose name has no ComposableSingletons$ prefix. They use Ints 1 to 3, and the
     * shape is the same as above: first argument false, second argument matching the field name
     * (-1591313098 here).
     */
    @JvmField
    val `_lambda$_1591313098`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -1591313098,
        `MapScreenKt$$ExternalSyntheticLambda3`(1)
    )
    @JvmField
    val `lambda$2069384948`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        2069384948,
        `MapScreenKt$$ExternalSyntheticLambda3`(2)
    )
    @JvmField
    val `_lambda$_493995209`: ComposableLambdaImpl = ComposableLambdaImpl(
        false,
        -493995209,
        `MapScreenKt$$ExternalSyntheticLambda3`(3)
    )
}
