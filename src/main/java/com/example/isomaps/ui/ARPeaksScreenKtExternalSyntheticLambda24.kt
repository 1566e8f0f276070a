/*
 * Draws peak labels over a camera frame. It builds a matrix from the device rotation matrix, a
 * heading rotation and the vertical field of view, then projects each peak's east, north and up
 * offset from the observer into pixels. Only peaks in front of the camera and near the horizontal
 * frame are kept. A remembered ReliefAR.Projecteur supplies arrays that are reused and refilled on
 * each pass. The kept points feed both a Canvas draw lambda and one label row per peak, placed at
 * its projected position.
 */
package com.example.isomaps.ui

import android.opengl.Matrix
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.network.ApiServiceExternalSyntheticLambda0
import com.example.isomaps.ui.components.AR_GRIS_SYSTEME
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.util.ChampVision
import com.example.isomaps.util.ReliefAR
import com.example.isomaps.util.capEtDistance
import com.example.isomaps.util.projection
import com.example.isomaps.util.rotationCap
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/*
 * Projection et affichage des etiquettes de sommets dans le cadre AR.
 */
class ARPeaksScreenKtExternalSyntheticLambda24(
    private val rotationMatrix: FloatArray,
    private val rotation: Double,
    private val vision: ChampVision,
    private val peaks: List<VisiblePeak>,
    private val observerLat: Double,
    private val observerLon: Double,
    private val observerAltitude: Double,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * Runs as BoxWithConstraints content: the constraints' maxWidth and maxHeight are the pixel
     * size used for the aspect ratio, the pixel mapping, the side margin and the vertical
     * clamping.
     */
    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        flags: Int,
    ) {
        var changed = flags
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(boxScope)) 4 else 2
        }
        // When the composer reports nothing to run, the else branch calls skipToGroupEnd and the
        // labels from the previous pass stay as they are.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val largeurMax = boxScope.constraints.maxWidth
            val hauteurMax = boxScope.constraints.maxHeight
            // LocalDensity converts between the pixel results of the projection and the dp offsets
            // the labels need.
            val density = composer.consume(LocalDensity)
            // The Projecteur is created only when its slot is empty, so its arrays persist across
            // recompositions and are refilled here instead of being reallocated.
            var remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = ReliefAR.Projecteur()
                composer.updateRememberedValue(remembered)
            }
            val projecteur = remembered as ReliefAR.Projecteur
            val fovVertical = vision.verticalDeg
            val sortie = projecteur.sortie
            val mvpMatrix = projecteur.mvp
            val temp = projecteur.tmp
            val proj = projecteur.proj
            val capMat = projecteur.cap
            val vue = projecteur.vue
            // Width and height are floored at 1 so the aspect ratio passed to projection never
            // divides by zero before the box has a size; a 0-pixel height becomes 1.
            projecteur.largeur = (maxOf(largeurMax, 1))
            projecteur.hauteur = (maxOf(hauteurMax, 1))
            val largeur = projecteur.largeur
            val hauteur = projecteur.hauteur

            // Repere monde observateur (E, N, U) -> repere camera
            vue[0] = rotationMatrix[0]; vue[1] = rotationMatrix[1]; vue[2] = rotationMatrix[2]; vue[3] = 0f
            vue[4] = rotationMatrix[3]; vue[5] = rotationMatrix[4]; vue[6] = rotationMatrix[5]; vue[7] = 0f
            vue[8] = rotationMatrix[6]; vue[9] = rotationMatrix[7]; vue[10] = rotationMatrix[8]; vue[11] = 0f
            // Translation is zero because the observer sits at the origin of the east/north/up
            // frame, so the view only rotates.
            vue[12] = 0f; vue[13] = 0f; vue[14] = 0f; vue[15] = 1f
            rotationCap(rotation, capMat)
            // Aspect is box width over height; a 1080×2160 box gives 0.5.
            projection(fovVertical, largeur.toDouble() / hauteur, proj)
            // multiplyMM stores lhs×rhs, so mvp = proj × vue × capMat: a point is turned by the
            // heading rotation first, then by vue, then projected.
            Matrix.multiplyMM(temp, 0, vue, 0, capMat, 0)
            Matrix.multiplyMM(mvpMatrix, 0, proj, 0, temp, 0)

            // Centres projetes en pixels, en ne gardant que les sommets devant la camera.
            val points = ArrayList<Pair<VisiblePeak, FloatArray>>()
            for (sommet in peaks) {
                // Index 0 of the result is used as a bearing in degrees, converted to radians, and
                // index 1 is used as the distance.
                val cd = capEtDistance(observerLat, observerLon, sommet.lat, sommet.lon)
                val cap = Math.toRadians(cd[0])
                val distance = cd[1]
                // The bearing runs from north toward east, so sin gives the east offset and cos
                // the north one; a bearing of 90° puts the whole distance on e and leaves n at 0.
                val e = distance * sin(cap); val n = distance * cos(cap)
                // Hauteur relative : courbure terrestre deduite, relief exagere
                val u = (sommet.altitude - observerAltitude - distance * distance / 1.4865666666666666E7) * 1.100000023841858
                // The reused point has w = 1, so the full mvp applies to it as a position.
                val wp = projecteur.point
                wp[0] = e.toFloat(); wp[1] = n.toFloat(); wp[2] = u.toFloat(); wp[3] = 1f
                Matrix.multiplyMV(sortie, 0, mvpMatrix, 0, wp, 0)
                // A w of zero or less means the point is not in front of the camera, and dividing
                // by it would flip or blow up the coordinates, so such peaks are skipped.
                val w = sortie[3]
                if (w <= 0f) continue   // sommet derriere la camera
                // Maps normalised x from -1..1 to 0..largeur; x/w = 0.5 with largeur 1080 gives
                // 1.5 × 0.5 × 1080 = 810 px.
                val px = (sortie[0] / w + 1f) * 0.5f * largeur
                // y is flipped because screen y grows downward: y/w = 1 gives 0 at the top and -1
                // gives hauteur.
                val py = (1f - sortie[1] / w) * 0.5f * hauteur
                // Exclure les sommets hors champ horizontal (marge de 15 % de la largeur).
                val marge = largeurMax * 0.15f
                // The margin uses the raw maxWidth; with 1000 px it is 150, so px from -150 to
                // 1150 is kept. Vertical position is not filtered here and is clamped later
                // instead.
                if (px < -marge || px > largeurMax + marge) continue
                points.add(sommet to floatArrayOf(px, py))
            }
            // The stem height in pixels lifts each label above its point and is also passed to the
            // draw lambda.
            val fitHauteurPx = density.toPx(ETIQ_TIGE_HAUTEUR)
            // The draw lambda is recreated when points, hauteurMax or fitHauteurPx differ from
            // what the composer recorded last time; otherwise the remembered one is reused.
            val invalide = composer.changedInstance(points) or composer.changed(hauteurMax) or composer.changed(fitHauteurPx)
            var onDraw = composer.rememberedValue()
            if (invalide || onDraw === Composer.Empty) {
                onDraw = ARPeaksScreenKtExternalSyntheticLambda1(fitHauteurPx, hauteurMax, points)
                composer.updateRememberedValue(onDraw)
            }
            // The Canvas is emitted before the label rows, so the rows are drawn over whatever it
            // paints.
            Canvas(Modifier.fillMaxSize(), onDraw as DrawScope.() -> Unit, composer, 6)
            // The replace group wraps the loop so the number of label rows can change from one
            // pass to the next.
            composer.startReplaceGroup(-2118938471)
            for (pair in points) {
                val sommet = pair.first
                val p = pair.second
                // With hauteurMax 2000 the y is kept between 160 and 1840 px, so a peak projected
                // at y = 50 is placed as if it were at 160.
                val clampedPy = p[1].coerceIn(hauteurMax * 0.08f, hauteurMax * 0.92f)  // rester dans le cadre
                val xDp = density.toDp(p[0])
                // The row's top-left corner sits at the projected x and fitHauteurPx above the
                // clamped y.
                val yDp = density.toDp(clampedPy - fitHauteurPx)
                val modifier2 = Modifier.offset(xDp, yDp)

                // The layer block is created only when its slot is empty, so later passes reuse
                // the same instance.
                var layerBlock = composer.rememberedValue()
                if (layerBlock === Composer.Empty) {
                    layerBlock = ApiServiceExternalSyntheticLambda0(8)
                    composer.updateRememberedValue(layerBlock)
                }
                // clip comes before background, so the grey fill takes the 12 dp rounded corners.
                val modifier3 = modifier2
                    .graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AR_GRIS_SYSTEME, RectangleShape)

                // Ligne de l'etiquette
                val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                // The row node is emitted by hand: create it on insertion or reuse the existing
                // node, then set the measure policy, composition locals, key hash and modifier. It
                // stays open until the last endNode of the loop body, so the name box, separator
                // and info box become its children.
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowModifier = composer.materializeModifier(modifier3)
                val constructor = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only on insertion or when it differs from the remembered
                // value, so an unchanged hash is not reapplied.
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    composer.updateRememberedValue(rowKeyHash)
                    composer.apply(rowKeyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

                // Nom du sommet
                val modifier6 = Modifier.height(30.dp).padding(horizontal = 10.dp)
                val center = Alignment.Center
                val nomPolicy = maybeCachedBoxMeasurePolicy(center, false)
                val nomKeyHash = composer.compoundKeyHash
                val nomLocals = composer.currentCompositionLocalMap
                val nomModifier = composer.materializeModifier(modifier6)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(nomPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(nomLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != nomKeyHash) {
                    composer.updateRememberedValue(nomKeyHash)
                    composer.apply(nomKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(nomModifier, setModifier)
                // Une seule ligne, tronquee si trop longue
                Text(
                    sommet.name,
                    Modifier.widthIn(max = ETIQ_NOM_LARGEUR_MAX),
                    Color.White,
                    ETIQ_NOM_TAILLE,
                    null, null, null,
                    TextUnit.Unspecified,
                    null, null,
                    TextUnit.Unspecified,
                    TextOverflow.Ellipsis,
                    false,
                    1,
                    0,
                    null,
                    composer,
                    3504, 3120, 120816,
                )
                // Closes the name box; the row is still open.
                composer.endNode()
                // Separateur vertical entre le nom et les infos
                Box(Modifier.width(1.dp).height(30.dp).background(Color.White, RectangleShape), composer, 6)
                // Info secondaire (distance + altitude)
                val modifier5 = Modifier.background(IsomapsGreen, RectangleShape).height(30.dp).padding(horizontal = 10.dp)
                val infoPolicy = maybeCachedBoxMeasurePolicy(center, false)
                val infoKeyHash = composer.compoundKeyHash
                val infoLocals = composer.currentCompositionLocalMap
                val infoModifier = composer.materializeModifier(modifier5)
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                Updater<ComposeUiNode>(composer).set(infoPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(infoLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != infoKeyHash) {
                    composer.updateRememberedValue(infoKeyHash)
                    composer.apply(infoKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(infoModifier, setModifier)
                // Locale.US keeps a decimal point; distanceKm 12.34 with altitude 3200 gives
                // "12.3km - 3200m".
                Text(
                    String.format(Locale.US, "%.1fkm - %dm", sommet.distanceKm, sommet.altitude),
                    Modifier,
                    Color.White,
                    ETIQ_INFO_TAILLE,
                    null, null, null,
                    TextUnit.Unspecified,
                    null, null,
                    TextUnit.Unspecified,
                    TextOverflow.Clip,
                    false,
                    1,
                    0,
                    null,
                    composer,
                    3456, 3072, 122866,
                )
                // Closes the info box.
                composer.endNode()
                // Closes the row, so each peak has three startReusableNode calls and three endNode
                // calls.
                composer.endNode()
            }
            // Ends the replace group opened before the loop.
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
