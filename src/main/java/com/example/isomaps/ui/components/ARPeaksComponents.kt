/*
 * Draws the overlays of an AR peaks screen: status chips, an error banner, a sight line, round
 * glyph buttons, a vertical distance range slider, a rotating compass, a loading veil and the top
 * buttons. Most pieces are stateless; callers pass in their state and receive callbacks. The
 * slider keeps its two bounds in MutableState objects. It hands those same objects to its tap and
 * drag handlers, so handler writes show up on the next draw, and each change is reported through
 * onChange. The compass rotates one layer by the heading and rotates each label back, so the
 * current heading sits at the top with its text upright.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.util.ArCalage
import com.example.isomaps.util.FaStyle
import com.isomaps.R

import java.text.NumberFormat
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Dimensions de la boussole
val BOUSSOLE_CARDINAL_TAILLE = 25.sp
/**
 * Radius at which the degree labels are offset from the dial center, inside the 210 dp radius of
 * the 420 dp dial.
 */
val BOUSSOLE_DEGRE_RAYON = 180.dp
val BOUSSOLE_DEGRE_TAILLE = 15.sp
/**
 * Diameter of the fixed circle that shows the whole-degree heading over the dial's pivot.
 */
val BOUSSOLE_CARTOUCHE = 60.dp
val BOUSSOLE_CARTOUCHE_TAILLE = 18.sp
val BOUSSOLE_TOILE = 420.dp

// Dimensions de la réglette de distance
val REGLETTE_POUCE = 32.dp
/**
 * Stroke width of the white segment drawn between the two thumbs.
 */
val REGLETTE_PISTE = 6.dp
/**
 * Inner width of the track. The gray background adds REGLETTE_PAD_H on each side, making it 56 dp
 * wide.
 */
val REGLETTE_LARGEUR = 44.dp
/**
 * Inner height of the track, and the height that both drawing and the tap and drag handlers map to
 * 0–80 km. The gray background adds REGLETTE_PAD_V above and below, making it 240 dp tall.
 */
val REGLETTE_HAUTEUR = 200.dp
val REGLETTE_PAD_V = 20.dp
val REGLETTE_PAD_H = 6.dp
val REGLETTE_RAYON = 16.dp
/**
 * Works out to -(4 + 32 - (44 - 32) / 2) = -30 dp. Labels start at the left edge of the 44 dp
 * track and move 30 dp left, to the side of the thumbs.
 */
val REGLETTE_ETIQUETTE_X = -(4.dp + REGLETTE_POUCE - (REGLETTE_LARGEUR - REGLETTE_POUCE) / 2f)

/** Chips d'état du calage et de l'orientation (recherche, caméra/gyroscope, boussole, calage vérifié, décalage). */
@Composable
internal fun ARCalageChips(
    recherche: Boolean,
    recalageDegres: String?,
    cameraRefusee: Boolean,
    hasGyro: Boolean,
    needsCalibration: Boolean,
    calage: ArCalage,
    modifier: Modifier
) {
    // Stacks only the chips whose condition holds. When nothing is active, the column is empty.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Indicateur de recherche du calage
        if (recherche) {
            // Each chip uses the same pill: black at 0.7 alpha with 14×8 dp padding.
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
                Text(
                    text = stringResource(R.string.ar_calage_searching),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // Indicateur caméra / gyroscope
        if (cameraRefusee) {
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The icon and its color depend on hasGyro, so the same chip can show a neutral or
                // an orange warning state.
                Text(
                    text = if (hasGyro) "\uF030" else "\uF071", // caméra ou avertissement
                    color = if (hasGyro) Color.White else AR_ORANGE_SYSTEME,
                    fontSize = 14.sp,
                    fontFamily = FaStyle.Solid,
                )
                // The message comes from the same hasGyro test as the icon, so they always match.
                Text(
                    text = stringResource(if (hasGyro) R.string.ar_gyroscope_camera else R.string.ar_no_gyroscope),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // Calibration boussole requise
        if (needsCalibration) {
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Orange marks calibration as something the user must do.
                Text(
                    text = "\uF14E", // compass
                    color = AR_ORANGE_SYSTEME,
                    fontSize = 14.sp,
                    fontFamily = FaStyle.Solid,
                )
                Text(
                    text = stringResource(R.string.ar_compass_calibrate),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // Calage vérifié, avec son RMSE arrondi au dixième
        if (calage is ArCalage.Verifie) {
            // The is check smart-casts calage, which lets the next lines read rmseDeg.
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "\uF058", // check-circle
                    color = IsomapsGreen,
                    fontSize = 14.sp,
                    fontFamily = FaStyle.Solid,
                )
                // Rounds to one decimal: 1.26 → 12.6 → 13 → 1.3. The default-locale NumberFormat
                // then prints "1,3" in French, and a whole value such as 2.0 prints as "2".
                Text(
                    text = stringResource(R.string.ar_calage_verifie, NumberFormat.getNumberInstance().format(Math.round(calage.rmseDeg * 10.0) / 10.0)),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // Offset de recalage (si actif)
        recalageDegres?.let { offsetStr ->
            Text(
                text = stringResource(R.string.ar_calage_offset, offsetStr),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }
    }
}

/** Bandeau d'erreur (fond noir semi-transparent) avec bouton de fermeture. */
@Composable
internal fun ARErrorBanner(
    message: String,
    onClose: () -> Unit,
    modifier: Modifier
) {
    // The first padding insets the banner from the screen edges. The second sits inside the
    // rounded background and spaces the content from its border.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = "\uF071", color = Color.Yellow, fontSize = 14.sp, fontFamily = FaStyle.Solid)
        // weight(1f) gives the message all space the icons leave, so the close glyph stays at the
        // end. Text past two lines is cut.
        Text(
            text = message,
            color = Color.White,
            fontSize = 12.sp,
            modifier = Modifier.weight(1f),
            maxLines = 2
        )
        // Only the close glyph is clickable. A tap calls onClose, and the banner leaves it to the
        // caller to hide it.
        Text(
            text = "\uF057",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 17.sp,
            fontFamily = FaStyle.Solid,
            modifier = Modifier.clickable(onClick = onClose)
        )
    }
}

// Couleurs de charte système (jamais depuis le thème) pour l'UI AR.
val AR_GRIS_SYSTEME = Color(0xFF8E8E93)
/**
 * Shared with the slider, the chips and the loading veil.
 */
val AR_ORANGE_SYSTEME = Color(0xFFFF9500)

/** Repère de visée central (trait vertical blanc, opacité 0.3). */
@Composable
internal fun ARReticule(modifier: Modifier) {
    // The caller's modifier comes first, so its alignment places the line. The line is 1 dp wide
    // and as tall as its parent.
    Box(
        modifier
            .fillMaxHeight(1f)
            .width(1.dp)
            .background(Color.White.copy(alpha = 0.3f))
    )
}

/** Bouton circulaire (Reset, Fermer) en glyphe FontAwesome Solid natif. */
@Composable
internal fun BoutonPastilleAr(
    glyphe: String,
    description: String,
    onClick: () -> Unit,
    gras: Boolean = true,
    taillePlusGrosse: Dp = 30.dp,
    couleurIcone: Color = Color.White,
) {
    // Kept across recompositions, and used by the Canvas path to lay out the glyph on each draw.
    val textMeasurer = rememberTextMeasurer()
    // The tap area is a fixed 30 dp even when taillePlusGrosse is larger. indication = null
    // removes the ripple, and the semantics description gives screen readers a name for the glyph.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(30.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .semantics { contentDescription = description },
    ) {
        // The bold path draws the glyph itself so it can force weight 900. The other path uses an
        // ordinary Text.
        if (gras) {
            // Glyphe fa-bold plus épais via drawText style Bold
            Canvas(modifier = Modifier.fillMaxSize().graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }) {
                // Runs inside DrawScope, so toSp() uses the canvas density with no LocalDensity
                // lookup.
                val mesure = textMeasurer.measure(
                    text = glyphe,
                    style = TextStyle(
                        fontFamily = FaStyle.Solid,
                        fontSize = taillePlusGrosse.toSp(),
                        fontWeight = FontWeight(900),  // Bold Solid
                        color = couleurIcone,
                    ),
                )
                // Centers the glyph even when it is bigger than the box. At density 3 the box is
                // 90 px, so a 96 px glyph gets x = -3 and spills evenly on both sides.
                drawText(
                    mesure,
                    topLeft = Offset((size.width - mesure.size.width) / 2f, (size.height - mesure.size.height) / 2f),
                )
            }
        } else {
            // Outside DrawScope, the dp-to-sp conversion needs LocalDensity.
            Text(
                text = glyphe,
                color = couleurIcone,
                fontSize = with(LocalDensity.current) { taillePlusGrosse.toSp() },
                fontFamily = FaStyle.Solid
            )
        }
    }
}

/** Panneau de réglage de plage : étiquettes min/max + curseur double ancré le long du trait. */
@Composable
internal fun DistanceRangeSlider(
    range: ClosedFloatingPointRange<Double>,
    onChange: (ClosedFloatingPointRange<Double>) -> Unit,
    modifier: Modifier,
) {
    // Each state is seeded from range only on first composition. Later range values passed by the
    // caller do not reset the bounds.
    val minState = remember { mutableStateOf(range.start) }
    val maxState = remember { mutableStateOf(range.endInclusive) }
    // Passed to the drag handler, which records which bound a drag is moving.
    val draggingMaxState = remember { mutableStateOf(false) }
    // Delegates read and write the same state objects the handlers receive.
    var min by minState
    var max by maxState
    var draggingMax by draggingMaxState

    // Applique une valeur à la borne choisie (écart minimal de 20 km, plage 0–80 km) et notifie
    fun appliquer(valeur: Double, estMax: Boolean, arrondir: Boolean) {
        val v = if (arrondir) Math.round(valeur / 10.0) * 10.0 else valeur
        if (estMax) {
            max = v.coerceIn(min + 20.0, 80.0)
        } else {
            min = v.coerceIn(0.0, max - 20.0)
        }
        onChange(min..max)
    }

    // Column order: the summary label, a 14 dp gap, then the track.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Étiquettes min/max
        Text(
            text = "${min.toInt()} – ${max.toInt()} km",
            color = Color.White, fontSize = 12.sp,
            modifier = Modifier.background(Color.Black.copy(alpha = 0.6f), shape = CircleShape)
                .padding(6.dp),
        )
        // Separates the "min – max km" label from the track background.
        Spacer(modifier = Modifier.height(14.dp))

        // Trait vertical (grandes distances en haut)
        val length = REGLETTE_HAUTEUR
        // Padding comes before width and height, so the content area is exactly length tall and
        // pointer y = 0 is the top of the track.
        Box(
            modifier = Modifier.background(AR_GRIS_SYSTEME.copy(alpha = 0.5f), RoundedCornerShape(REGLETTE_RAYON))
                .padding(horizontal = REGLETTE_PAD_H, vertical = REGLETTE_PAD_V)
                .width(REGLETTE_LARGEUR).height(length),
        ) {
            // Track height in pixels, for example 600 px at density 3. The handlers divide pointer
            // y by it, so 0 px maps to 80 km and 600 px to 0 km.
            val sliderHeightPx = LocalDensity.current.run { length.toPx() }

            // Distance correspondant à une ordonnée : 0 km en bas, 80 km en haut
            fun valeurDepuisY(y: Float): Double = (1f - y / sliderHeightPx).coerceIn(0f, 1f) * 80.0 + 0.0

            // Poignées draguées verticalement
            Box(
                modifier = Modifier.fillMaxSize()
                    // Taps move the nearer bound (DistanceRangeSliderTapHandler); drags move the bound
                    // picked at drag start and snap it on release (DistanceRangeSliderDragHandler).
                    .pointerInput(Unit, DistanceRangeSliderTapHandler(sliderHeightPx, maxState, minState, onChange))
                    .pointerInput(Unit, DistanceRangeSliderDragHandler(sliderHeightPx, maxState, minState, draggingMaxState, onChange)),
            ) {
                // Draws the white segment between the bounds at the horizontal center of the
                // track.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Segment sélectionné entre les deux poignées
                    val yMax = (1f - (max / 80.0).toFloat()) * size.height
                    // Bottom of the segment. min = 20 gives (1 - 0.25) × 600 = 450 px.
                    val yMin = (1f - (min / 80.0).toFloat()) * size.height
                    drawLine(
                        Color.White, Offset(size.width / 2f, yMax), Offset(size.width / 2f, yMin), strokeWidth = REGLETTE_PISTE.toPx())
                }

                // Étiquettes sur le trait (grandes distances en haut = petites valeurs en bas)
                listOf(false, true).forEach { isMax ->
                    val value = if (isMax) max else min
                    // Fraction from the top. 80 km gives 0, 0 km gives 1, and 40 km gives 0.5.
                    val yFrac = 1f - ((value - 0.0) / 80.0).toFloat()
                    // Subtracting half the 32 dp thumb centers it on the value's height. At 80 km
                    // the row starts at -16 dp, so the thumb center lies on the track's top edge.
                    Box(
                        modifier = Modifier.offset(y = length * yFrac - REGLETTE_POUCE / 2f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Rounds half up to the nearest ten: 35 → 40, 34.9 → 30. The summary label
                        // truncates instead, so the two can differ while a bound is not on a ten.
                        Text(
                            text = (Math.round(value / 10.0) * 10.0).toInt().toString(),  // arrondi à la dizaine
                            color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.align(Alignment.CenterStart).offset(x = REGLETTE_ETIQUETTE_X)
                                .background(Color.Black.copy(alpha = 0.6f), shape = RoundedCornerShape(4.dp))
                                .padding(horizontal = 5.dp, vertical = 2.dp),
                        )
                        // Pouce circulaire
                        Canvas(modifier = Modifier.size(REGLETTE_POUCE)) {
                            // The outer ring fills the 32 dp thumb, with a 16 dp radius. The
                            // filled inner dot has a radius of about 10.7 dp.
                            drawCircle(AR_GRIS_SYSTEME.copy(alpha = 0.6f), radius = size.minDimension / 2f, style = Stroke(width = 1.5.dp.toPx()))
                            drawCircle(Color.White.copy(alpha = 0.9f), radius = size.minDimension / 3f, style = Fill)
                        }
                    }
                }
            }
        }
    }
}

/** Boussole rotative : degrés tous les 30°, points cardinaux et cartouche du cap. */
@Composable
internal fun CompassOverlay(
    headingDeg: Double,
    modifier: Modifier
) {
    // La toile tourne selon le cap ; les étiquettes tournent en sens inverse pour rester droites.
    val rotN = (-headingDeg - 90.0).toFloat()
    // rotE is -rotN, so each label undoes the dial's turn. The -90 is needed because angle 0 lies
    // on screen right: at heading 0 the N label at (105, 0) turns -90° to the top, and at heading
    // 90 the E label at (0, 105) turns -180° to the top.
    val rotE = (headingDeg + 90.0).toFloat()

    // The strip is 175 dp tall but holds a 420 dp dial. requiredSize ignores the parent's size,
    // and the 80 dp offset moves the pivot below the strip's center.
    Box(modifier = modifier.fillMaxWidth().height(175.dp)) {
        // Boussole circulaire centrée, décalée vers le bas
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 80.dp) // Placer le pivot un peu plus bas
                .requiredSize(BOUSSOLE_TOILE)
                .graphicsLayer { rotationZ = rotN },
            contentAlignment = Alignment.Center
        ) {
            // Fond du cercle
            Canvas(modifier = Modifier.requiredSize(BOUSSOLE_TOILE)) {
                // Radius 210 dp, half of BOUSSOLE_TOILE.
                drawCircle(
                    color = Color.Black.copy(alpha = 0.35f),
                    radius = size.minDimension / 2f
                )
            }

            // Degrés tous les 30°
            val stepDeg = 30
            // 30° steps give 12 labels: 0, 30, …, 330.
            val startDeg = 0
            val endDeg = 360
            // until leaves out 360, which would draw a second label over 0°.
            for (deg in startDeg until endDeg step stepDeg) {
                // The loop angle is in degrees, while cos and sin take radians.
                val rad = Math.toRadians(deg.toDouble())
                // Offsets from the dial center. 90° gives (0, 180 dp), below center before
                // rotation, which matches the angle convention of the cardinal letters.
                Box(
                    modifier = Modifier
                        .offset(BOUSSOLE_DEGRE_RAYON * cos(rad).toFloat(), BOUSSOLE_DEGRE_RAYON * sin(rad).toFloat())
                        .graphicsLayer { rotationZ = rotE },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "$deg°",
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = BOUSSOLE_DEGRE_TAILLE,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // Points cardinaux N, E, S, O
            val cardinalMapping = listOf(0 to "N", 90 to "E", 180 to "S", 270 to "O")
            // The letters sit on an inner ring, 105 dp out, inside the 180 dp degree ring.
            val r = 105.dp
            // Uses the same angles as the degree labels, so N sits on 0° and O (Ouest) on 270°.
            for ((deg, label) in cardinalMapping) {
                val rad = Math.toRadians(deg.toDouble())
                Box(
                    modifier = Modifier
                        .offset(r * cos(rad).toFloat(), r * sin(rad).toFloat())
                        .graphicsLayer { rotationZ = rotE },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = label, color = Color.White, fontSize = BOUSSOLE_CARDINAL_TAILLE)
                }
            }
        }

        // Cartouche central avec azimut : translucide foncé + texte blanc
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 80.dp)
                .size(BOUSSOLE_CARTOUCHE)
                .background(Color.Black.copy(alpha = 0.5f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // toInt truncates toward zero, so 359.7 shows "359°". This circle is outside the
            // rotated layer, so it never turns.
            Text(
                text = "${headingDeg.toInt()}°",
                color = Color.White,
                fontSize = BOUSSOLE_CARTOUCHE_TAILLE,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** Voile de chargement ; en cas d'erreur réseau, message et bouton de fermeture. */
@Composable
internal fun LoadingOverlay() {
    // Both flags are remembered. A closed veil stays closed until the composable leaves
    // composition.
    var erreur by remember { mutableStateOf(false) }
    var ferme by remember { mutableStateOf(false) }
    // Clears both flags once, on first composition. Unit never changes, so the effect does not run
    // again.
    LaunchedEffect(Unit) {
        erreur = false
        ferme = false
    }
    // After close, nothing is emitted, so the veil no longer dims or blocks the screen.
    if (ferme) return

    // A full-screen dim layer with a centered card.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(16.dp))
                .padding(30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // Picks the card's content: spinner and loading text, or the warning, network message
            // and close button.
            if (!erreur) {
                CircularProgressIndicator(
                    modifier = Modifier.size(30.dp),
                    color = Color.White,
                    strokeWidth = 3.dp
                )
                Text(
                    text = stringResource(R.string.common_loading),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
            } else {
                // The only glyph in this file using the Regular family instead of Solid.
                Text(text = "\uF071", color = AR_ORANGE_SYSTEME, fontSize = 30.sp, fontFamily = FaStyle.Regular)
                Text(
                    text = stringResource(R.string.auth_error_network),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 12.sp
                )
                // clickable comes before background and padding, so the whole padded pill takes
                // the tap. Setting ferme makes the next recomposition return early.
                Text(
                    text = stringResource(R.string.btn_close),
                    color = Color.White,
                    fontSize = 17.sp,
                    modifier = Modifier
                        .clickable { ferme = true }
                        .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                )
            }
        }
    }
}

/** Boutons Reset et Fermer de l'écran AR. */
@Composable
internal fun TopControls(
    onReset: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Uses the bold Canvas path by default.
        BoutonPastilleAr("\uF021", stringResource(R.string.cd_reset), onReset)
        // gras = false takes the Text path, so Close draws at default weight.
        BoutonPastilleAr("\uF057", stringResource(R.string.cd_close), onClose, gras = false)
    }
}

/** DistanceRangeSlider's distance at ordinate [y] of a track [hauteurPx] tall: 0 km at the bottom, 80 km at the top. */
internal fun valeurDepuisY(hauteurPx: Float, y: Float): Double = (1f - y / hauteurPx).coerceIn(0f, 1f) * 80.0 + 0.0

/**
 * DistanceRangeSlider's rule for a new value of one bound ([estMax] picks which), for the drag
 * callbacks that hold the bounds in states: rounded to 10 km when [arrondir], kept 20 km apart
 * within 0–80 km, then reported to [onChange].
 */
internal fun appliquer(
    onChange: (ClosedFloatingPointRange<Double>) -> Unit,
    min: MutableState<Double>,
    max: MutableState<Double>,
    valeur: Double,
    estMax: Boolean,
    arrondir: Boolean,
) {
    // Rounds half up to a ten: 47 → 4.7 → 5 → 50.
    val v = if (arrondir) Math.round(valeur / 10.0) * 10.0 else valeur
    // Keeps min ≤ max - 20 inside 0–80. With min = 40 and max = 70, a max of 50 becomes 60.
    // coerceIn throws on an empty range, so any state set elsewhere must keep min ≤ 60 and max ≥
    // 20. Only the chosen bound changes.
    if (estMax) max.value = v.coerceIn(min.value + 20.0, 80.0) else min.value = v.coerceIn(0.0, max.value - 20.0)
    // Reports both bounds after the write, so the callback always sees a pair that keeps the 20 km
    // gap.
    onChange(min.value..max.value)
}
