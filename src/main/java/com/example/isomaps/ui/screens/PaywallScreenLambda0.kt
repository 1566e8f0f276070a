/*
 * Renders one of a fixed set of small composable fragments (button labels, empty-list messages,
 * icon-and-label pairs and a Coil image-state placeholder), chosen by the integer passed to the
 * constructor. Callers create an instance with an id and call it like a function, passing the
 * surrounding slot scope. Only id 22 reads that scope, and every other branch ignores it. Each
 * branch loads its text through stringResource, so output follows the device locale. The
 * id-to-content mapping lives only in the when below, so renumbering a branch changes what every
 * caller using that id shows, and ids outside 0..28 fall through to the registration label.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsRed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle

/**
 * Slot contents (button labels, list placeholders, image states) shared by several screens;
 * [classId] selects which one is emitted.
 */
class PaywallScreenLambda0(private val classId: Int) {
    /**
     * The operator form lets an instance be invoked directly inside a slot lambda. scope is typed
     * Any? so one signature fits slots with different receiver scopes, but it must be a
     * SubcomposeAsyncImageScope when classId is 22 or the cast there throws ClassCastException.
     */
    @Composable
    operator fun invoke(scope: Any?) {
        // Dispatch depends on the constructor value alone, so an instance always renders the same
        // branch. Several ids render identical output (5, 13, 20 and 27 all show the btn_cancel
        // label), so editing one of them does not change the others.
        when(classId) {
            // Centers the label horizontally inside the Column's width; with one child and no
            // width modifier, that width comes from the text itself.
            0 -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.paywall_7days),
                    )
                }
            }
            // Takes the theme's error color, so it follows the active color scheme, at a fixed
            // 13sp.
            1 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.edit_outing_shared_revoke),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                )
            }
            // Uses IsomapsRed from the app theme package rather than colorScheme.error as id 1
            // does.
            2 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_carpool_cancel),
                    color = IsomapsRed,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                )
            }
            // Ids 3 and 4 show the same outing_carpool_request label in bold. Id 4 adds
            // IsomapsGreen, while id 3 takes the surrounding content color.
            3 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_carpool_request),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                )
            }
            4 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_carpool_request),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    color = IsomapsGreen,
                )
            }
            5 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.btn_cancel),
                )
            }
            // Icon, Spacer and Text are emitted as siblings without a Row of their own, so they
            // sit side by side only when the caller places this slot in a horizontal scope; the
            // same holds for ids 7, 8, 21, 24 and 28.
            6 -> {
                androidx.compose.material3.Icon(
                    imageVector = androidx.compose.material.icons.Icons.Filled.Star,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
                // maxLines = 1 keeps the label on one line beside the icon, and any overflow is
                // clipped by Text's default overflow.
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_detail_organizer),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    maxLines = 1,
                )
            }
            7 -> {
                // The icon tint is hard-coded white while the Text below takes the surrounding
                // content color, so the two only match when the parent's content color is white.
                FaIcon(glyph = "\uf09d", style = FaStyle.Solid, tint = androidx.compose.ui.graphics.Color.White, sizeSp = 14f)
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_paid_manage),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    maxLines = 1,
                )
            }
            8 -> {
                // Same layout as id 7 with a different glyph and label.
                FaIcon(glyph = "\uf00d", style = FaStyle.Solid, tint = androidx.compose.ui.graphics.Color.White, sizeSp = 14f)
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_detail_leave),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    maxLines = 1,
                )
            }
            9 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_detail_full),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                )
            }
            // The only label here with an explicit 16sp size alongside bold.
            10 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_join_confirm),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    fontSize = 16.sp,
                )
            }
            // A full-width Box with 32dp padding centers the empty-participants message in the
            // available width. fraction 1.0f is the default, so fillMaxWidth() behaves the same.
            11 -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction = 1.0f)
                        .padding(all = 32.dp),
                    contentAlignment = androidx.compose.ui.Alignment.Center,
                ) {
                    Text(
                        text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_detail_no_participants),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // Same outing_detail_leave string as id 8, but as plain error-colored text with no
            // icon.
            12 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_detail_leave),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            13 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.btn_cancel),
                )
            }
            // copy() keeps labelLarge's other attributes and overrides only the size to 13sp. Id
            // 15 uses the identical style, so the two labels match.
            14 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_declare_yes),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp),
                )
            }
            15 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_declare_no),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp),
                )
            }
            // SemiBold is applied by copying bodyMedium, so the label keeps that style's size and
            // line height.
            16 -> {
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.outing_info_empty_cta),
                    color = IsomapsGreen,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold),
                )
            }
            // Ids 17 to 20 are bare labels that inherit all styling from their parent.
            17 -> {
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.paywall_policy))
            }
            18 -> {
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.paywall_terms))
            }
            19 -> {
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.btn_confirm))
            }
            20 -> {
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.btn_cancel))
            }
            // The icon tint uses onPrimary, matching content placed on a primary-colored surface.
            // The 8dp gap is wider than the 6dp used by ids 6 to 8.
            21 -> {
                FaIcon(
                    glyph = "\uf521",
                    style = FaStyle.Solid,
                    sizeSp = 16f,
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.usage_limits_upgradeCta))
            }
            22 -> {
                // The variable named context is the Coil image scope, not an Android Context. Its
                // painter exposes the current load state.
                val context = scope as SubcomposeAsyncImageScope
                // Coil's painter state is one of Empty, Loading, Success or Error, so the else
                // branch below is reached only on Success.
                when (context.painter.state) {
                    is AsyncImagePainter.State.Loading -> {
                        // The spinner is a fixed 20dp, centered in whatever size the image slot
                        // has, so it does not grow with larger slots.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                strokeWidth = 2.dp,
                            )
                        }
                    }
                    is AsyncImagePainter.State.Error, is AsyncImagePainter.State.Empty -> {
                        // Pas de photo OU échec de chargement → icône générique.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Tinted onSurfaceVariant so it follows the theme. Its 30sp size stays
                            // fixed regardless of the slot size.
                            FaIcon(
                                glyph = "\uf007",
                                style = FaStyle.Solid,
                                sizeSp = 30f,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    else -> {
                        // Draws the loaded image using the sizing and content scale configured on
                        // the enclosing SubcomposeAsyncImage call.
                        context.SubcomposeAsyncImageContent()
                    }
                }
            }
            23 -> {
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.referral_apply))
            }
            24 -> {
                // With no size modifier, the Icon uses Material's default 24dp, larger than the
                // 16dp star of id 6 and the 18dp share icon of id 28.
                androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Filled.AccountBalance, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.referral_add_iban))
            }
            25 -> {
                // bodyMedium is set explicitly, so this message does not pick up a different text
                // style from its parent.
                Text(
                    text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.referral_no_referrals),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Ids 26 to 28 delegate to the private helpers below instead of emitting content
            // inline.
            26 -> saveText()
            27 -> cancelText()
            28 -> shareButton()
            else -> {
                // Catches every id not listed, including negatives and values above 28, and shows
                // the registration label instead of failing.
                Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.auth_register))
            }
        }
    }

    /**
     * Same output as ids 5, 13 and 20.
     */
    @Composable
    private fun cancelText() {
        Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.btn_cancel))
    }

    /**
     * Only id 26 reaches this.
     */
    @Composable
    private fun saveText() {
        Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.referral_save))
    }

    /**
     * Like the other icon-label pairs, this emits three siblings that need a horizontal parent;
     * 18f.dp builds the Dp from a Float.
     */
    @Composable
    private fun shareButton() {
        androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Filled.Share, contentDescription = null, modifier = Modifier.size(18f.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = androidx.compose.ui.res.stringResource(id = com.isomaps.R.string.referral_share_button))
    }
}
