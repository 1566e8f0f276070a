package com.example.isomaps.model;

import kotlin.jvm.functions.Function0;

// Dispatches to one of several generated lambdas in the model classes, selected by switching_field.
public final class OutingExternalSyntheticLambda0 implements Function0 {
    /**
     * Fixed at construction, so each instance always calls the same target.
     */
    public final int switching_field;

    /**
     * No range check: any int is accepted and only matters when invoke runs.
     */
    public OutingExternalSyntheticLambda0(int i) {
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        // Each code maps to one fixed target. Renumbering a case silently changes the result for
        // every caller that passes that code. Codes 0 and 23 both go to Outing but to different
        // members.
        switch (this.switching_field) {
            case 0:
                return Outing.$r8$lambda$6MOseIbcy3ClyqX2yxeQ5rTFlx4();
            case 1:
                return LoopGenerateData.$r8$lambda$Ey7CLtQjvVJNF_h36QuEiU9_QAE();
            case 2:
                return LoopGeometry.$r8$lambda$JxJHQOJk4vwFTTXl6QGFtmZQSv0();
            case 3:
                return LoopProperties.$r8$lambda$7LxNGybizGhO9Tbblq9BJCZTOaI();
            case 4:
                return LoopProperties.$r8$lambda$qvjeLXj4ZiXUfQAlBGHXMvtnsJs();
            case 5:
                return MembersData.$r8$lambda$OHuZt8eTd8WTqYvczMtPDfAenJs();
            case 6:
                return MembersData.$r8$lambda$l9c5yPwbYpGwXVaNoVQkQuiQNec();
            case 7:
                return MergeActivityRequest.$r8$lambda$SmGFxnAYVfYgktdlzuwNQ_Nd6f8();
            case 8:
                return MessagesResponse.$r8$lambda$NjEphCzr51rUpOXsCbBPvpwbMXk();
            case 9:
                return MessagesResponse.$r8$lambda$hFHFxHL92dA2AIyKJb2jeSuXrTQ();
            case 10:
                return NameIconHint.$r8$lambda$bhFkAlDOLrCT7Gu1CjLQHA9_998();
            case 11:
                return NotificationInnerData.$r8$lambda$rG6BSD_HmrrfZjOXTvZYTs_N76I();
            case 12:
                return OfflineHike.$r8$lambda$TvV8LBRVRY380_HDYRvpIerVczk();
            case 13:
                return OfflineHike.$r8$lambda$Fj7cNz2tSQEm7c3MfHPXERI3r8I();
            case 14:
                return OfflineHike.$r8$lambda$L_3A8zRYrlb7J3_flVHz2_A7O2c();
            case 15:
                return OfflineHike.$r8$lambda$ejCukOtkH9CFP9YX5v2QnsjUQOA();
            case 16:
                return OfflineHike.$r8$lambda$ilv6Ea8bWP8YOhv3fRfLdEy8B5M();
            case 17:
                return OrienteeringEventResponse.$r8$lambda$dOmxWPHsGAaW9AtxucNkPzaJrCY();
            case 18:
                return OrienteeringLeaderboardResponse.$r8$lambda$jRpcCoIIAoazY2DV1NozT0NMFY4();
            case 19:
                return OrienteeringLeaderboardResponse.$r8$lambda$PiVTytLYbthRWf0S7cxoTT0bZH4();
            case 20:
                return OrienteeringMyAttemptsResponse.$r8$lambda$2aGOBJurLzejWW8gP6mnnl1xriU();
            case 21:
                return OrienteeringParticipantResponse.$r8$lambda$GCpqIn0f7glvfsb1itN1yG45usc();
            case 22:
                return OrienteeringTrackRequest.$r8$lambda$Tc_0_RzkexCJFguJQs1xo_6EJPQ();
            case 23:
                return Outing.$r8$lambda$HoSfOtN0B6ohx96JMH778EK5h00();
            case 24:
                return OutingCarpoolData.$r8$lambda$t2n3y39ZpxUrSbcLWxwdocToFLI();
            case 25:
                return OutingCarpoolData.$r8$lambda$Z7_iVOM8z_BwF59Qbf6h_KxFALg();
            case 26:
                return OutingCarpoolData.$r8$lambda$ip1r3ncMWpNgFo3YqnllR6tjL7A();
            case 27:
                return OutingCarpoolData.$r8$lambda$M1g44yNiMggSez0fEm4vdDusxwQ();
            case 28:
                return OutingCarpoolData.$r8$lambda$0Ukzxdvfu3P1MpYOuAtpWEAciLQ();
            // Any unmatched code, negative or 29 and above, ends up here. It returns this member's
            // result instead of failing, so a wrong code shows up only as an unexpected object.
            default:
                return OutingParticipantsResponse.$r8$lambda$CopVBVem6SVZWlrFvcWPzS3DdV4();
        }
    }
}
