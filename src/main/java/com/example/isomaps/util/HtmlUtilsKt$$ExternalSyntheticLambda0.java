/*
 * A Function1 whose invoke runs the branch picked by the $r8$classId given to its constructor.
 * Branches turn a hex match or code point into text, mask a match after its first group, format a
 * pair, or make a JsonBuilder ignore unknown keys.
 */
package com.example.isomaps.util;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;

import kotlinx.serialization.json.JsonBuilder;

public final class HtmlUtilsKt$$ExternalSyntheticLambda0 implements Function1 {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ HtmlUtilsKt$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            // Parses group 1 as hex and narrows it to one char, e.g. "41" gives "A"; non-hex text
            // makes parseInt throw.
            case 0:
                // Hex escape -> character
                MatchResult it = (MatchResult) obj;
                String hex = it.getGroupValues().get(1);
                CharsKt.checkRadix(16);
                return String.valueOf((char) Integer.parseInt(hex, 16));
            // Code points above 0xFFFF yield a two-char surrogate pair; an invalid one makes
            // toChars throw.
            case 1:
                // Code point -> string
                char[] chars = Character.toChars(((Integer) obj).intValue());
                return new String(chars);
            case 2:
                // Keep the first group and mask the rest
                MatchResult it2 = (MatchResult) obj;
                // Only group 1 is kept, with "***" in place of the rest of the match.
                return it2.getGroupValues().get(1) + "***";
            case 3:
                // Hex escape -> character
                MatchResult it3 = (MatchResult) obj;
                String hex3 = it3.getGroupValues().get(1);
                CharsKt.checkRadix(16);
                return String.valueOf((char) Integer.parseInt(hex3, 16));
            // Needs at least two elements; [45.1, 6.2] gives "[45.1,6.2]" with no space.
            case 4:
                // [first,second] pair
                List destructuredLatLng = (List) obj;
                Object component1 = destructuredLatLng.get(0);
                Object component2 = destructuredLatLng.get(1);
                StringBuilder sb = new StringBuilder("[");
                sb.append(component1);
                sb.append(",");
                sb.append(component2);
                sb.append("]");
                return sb.toString();
            // Cases 5 to 7 match: decoding then skips unknown JSON keys instead of failing, and
            // Unit is returned because Function1 must return a value.
            case 5:
                JsonBuilder builder = (JsonBuilder) obj;
                builder.setIgnoreUnknownKeys(true);
                return unit;
            case 6:
                JsonBuilder builder2 = (JsonBuilder) obj;
                builder2.setIgnoreUnknownKeys(true);
                return unit;
            case 7:
                JsonBuilder builder3 = (JsonBuilder) obj;
                builder3.setIgnoreUnknownKeys(true);
                return unit;
            default:
                // No-op callback
                return unit;
        }
    }
}
