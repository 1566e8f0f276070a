/*
 * Draws a full-size, clickable upsell panel that widgets show instead of their content when
 * premium is not active: a logo, title and subtitle centred over a solid accent background.
 * Tapping anywhere on it runs OpenSubscriptionAction, which resolves and opens the subscriptions
 * URL. PremiumOverlayContent repeats the same logo-and-text stack with caller-supplied colours, so
 * another layout can embed the message without taking the background or the click handling.
 */
package com.example.isomaps.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.background
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.isomaps.R

/**
 * Composable shown in a widget slot when premium status is not active.
 * Tapping it opens the subscription page.
 */
@Composable
fun WidgetPremiumOverlay(
    accentColor: Color = Color(0xFF1A4530) // Dark green tint; the weather widgets pass their navy
) {
    // LocalContext is Glance's composition local for the widget's Context; the strings are
    // resolved up front because Glance Text takes a plain String, not a resource id.
    val context = LocalContext.current
    val titleText = context.getString(R.string.widget_premium_title)
    val subtitleText = context.getString(R.string.widget_premium_subtitle)
    val textColor = ColorProvider(Color.White)
    // The subtitle green is fixed, so a caller's accentColor changes only the background and never
    // the text colours.
    val subTextColor = ColorProvider(Color(0xFF5EE07D))

    // fillMaxSize plus clickable on the outer Box make the whole widget cell one tap target;
    // actionParametersOf() sends an empty parameter set to the callback.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(accentColor))
            .clickable(actionRunCallback<OpenSubscriptionAction>(actionParametersOf())),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription lets accessibility services treat the logo as decorative,
            // leaving the title to carry the message.
            Image(
                ImageProvider(R.drawable.markerisomaps),
                contentDescription = null,
                modifier = GlanceModifier.size(32.dp)
            )
            // Gaps are 8dp between logo and title and 4dp between title and subtitle, matching the
            // values in PremiumOverlayContent.
            Spacer(GlanceModifier.height(8.dp))
            Text(
                text = titleText,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(GlanceModifier.height(4.dp))
            Text(
                text = subtitleText,
                style = TextStyle(
                    color = subTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/** The logo, title and subtitle of [WidgetPremiumOverlay], drawn in [scope]. */
@Composable
fun PremiumOverlayContent(
    context: android.content.Context,
    textColor: ColorProvider,
    subTextColor: ColorProvider,
    scope: androidx.glance.layout.ColumnScope,
) {
    // Uses the overlay's exact sizes and spacing (32dp logo, 8dp and 4dp gaps, 16sp bold and 13sp
    // text) so both look alike; unlike the overlay it adds no background, centring or click
    // action, leaving those to the layout it is placed in.
    Image(
        ImageProvider(R.drawable.markerisomaps),
        contentDescription = null,
        modifier = GlanceModifier.size(32.dp)
    )
    Spacer(GlanceModifier.height(8.dp))
    Text(
        text = context.getString(R.string.widget_premium_title),
        style = TextStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    )
    Spacer(GlanceModifier.height(4.dp))
    Text(
        text = context.getString(R.string.widget_premium_subtitle),
        style = TextStyle(color = subTextColor, fontSize = 13.sp, textAlign = TextAlign.Center)
    )
}
