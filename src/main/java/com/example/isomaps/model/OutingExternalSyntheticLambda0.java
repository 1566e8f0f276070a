/*
 * Each instance is a no-argument Function0 whose invoke builds a kotlinx serializer for one list
 * or map shape, chosen by the int given at construction. Most cases wrap a model class's companion
 * serializer in ListSerializer, while others nest builtin Double, Int or String serializers.
 * Nothing is cached here, so every invoke call builds a new serializer object. Several codes yield
 * the same shape, and any code outside 1 to 28 yields the same serializer as code 0.
 */
package com.example.isomaps.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.IntCompanionObject;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

// Dispatches to one of several generated lambdas in the model classes, selected by switching_field.
// Each lambda builds the serializer of one list or map property of its class.
public final class OutingExternalSyntheticLambda0 implements Function0 {
    /**
     * Set only by the constructor and final, so a given instance returns the same serializer shape
     * on every invoke.
     */
    public final int switching_field;

    /**
     * No range check: any int is accepted, and out-of-range values such as 29 or -1 fall through
     * to the default branch at invoke time.
     */
    public OutingExternalSyntheticLambda0(int i) {
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        // The field is read on each call rather than once at construction, so the serializer is
        // built lazily and only when invoke runs.
        switch (this.switching_field) {
            case 0:
                // Code 0 and the default branch return the same serializer, a list of
                // OutingParticipant.
                return BuiltinSerializersKt.ListSerializer(OutingParticipant.Companion.serializer());
            case 1:
                return BuiltinSerializersKt.ListSerializer(LoopFeature.Companion.serializer());
            case 2:
                // Nested list of Double lists: for example [[1.0, 2.0], [3.0, 4.0]] decodes to two
                // inner lists of two elements each.
                return BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(DoubleCompanionObject.INSTANCE)));
            case 3:
                return BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(DoubleCompanionObject.INSTANCE));
            case 4:
                // String keys mapped to Double values: for example {"a": 1.5} decodes to a map
                // with one entry.
                return BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.serializer(DoubleCompanionObject.INSTANCE));
            case 5:
                return BuiltinSerializersKt.ListSerializer(ChatMember.Companion.serializer());
            case 6:
                // Same shape as code 5. Each code is distinct only so that each caller has its own
                // code.
                return BuiltinSerializersKt.ListSerializer(ChatMember.Companion.serializer());
            case 7:
                // Builtin Int element serializer, so each element must be a JSON integer.
                return BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(IntCompanionObject.INSTANCE));
            case 8:
                return BuiltinSerializersKt.ListSerializer(ChatMessage.Companion.serializer());
            case 9:
                return BuiltinSerializersKt.ListSerializer(ReadReceipt.Companion.serializer());
            case 10:
                return BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
            case 11:
                return BuiltinSerializersKt.ListSerializer(AppNotification.Companion.serializer());
            case 12:
                return BuiltinSerializersKt.ListSerializer(Segment.Companion.serializer());
            case 13:
                return BuiltinSerializersKt.ListSerializer(HikePoint.Companion.serializer());
            case 14:
                // Same shape as code 13, a list of HikePoint.
                return BuiltinSerializersKt.ListSerializer(HikePoint.Companion.serializer());
            case 15:
                // Same shape as code 10, a list of String.
                return BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
            case 16:
                return BuiltinSerializersKt.ListSerializer(CapturedTrackMedia.Companion.serializer());
            case 17:
                return BuiltinSerializersKt.ListSerializer(OrienteeringControlPoint.Companion.serializer());
            case 18:
                return BuiltinSerializersKt.ListSerializer(LeaderboardEntry.Companion.serializer());
            case 19:
                return BuiltinSerializersKt.ListSerializer(LeaderboardRunning.Companion.serializer());
            case 20:
                return BuiltinSerializersKt.ListSerializer(OrienteeringAttempt.Companion.serializer());
            case 21:
                return BuiltinSerializersKt.ListSerializer(OrienteeringPunchDetail.Companion.serializer());
            case 22:
                return BuiltinSerializersKt.ListSerializer(OrienteeringTrackPoint.Companion.serializer());
            case 23:
                return BuiltinSerializersKt.ListSerializer(OutingBriefingImage.Companion.serializer());
            case 24:
                return BuiltinSerializersKt.ListSerializer(CarpoolDriver.Companion.serializer());
            case 25:
                return BuiltinSerializersKt.ListSerializer(CarpoolPassenger.Companion.serializer());
            case 26:
                // Same shape as code 24, a list of CarpoolDriver.
                return BuiltinSerializersKt.ListSerializer(CarpoolDriver.Companion.serializer());
            case 27:
                return BuiltinSerializersKt.ListSerializer(CarpoolMyRequest.Companion.serializer());
            case 28:
                return BuiltinSerializersKt.ListSerializer(CarpoolPendingRequest.Companion.serializer());
            // Catches every code not matched above, including negatives, and quietly returns a
            // list of OutingParticipant rather than failing.
            default:
                return BuiltinSerializersKt.ListSerializer(OutingParticipant.Companion.serializer());
        }
    }
}
