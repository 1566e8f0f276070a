/*
 * Draws translucent relief terrain tiles over the camera view, oriented by the device's rotation
 * sensor. Decoded meshes are queued from other threads in aTeleverser. onDrawFrame turns at most
 * one of them per frame into GPU buffers and a texture through maillage. It then draws every
 * stored tile, farthest first, with one shader program built in onSurfaceCreated. The tiles list,
 * shared index buffers and attribute and uniform locations are only valid for the current GL
 * context, and are reset whenever a new surface is created.
 */
package com.example.isomaps.ui.components;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.example.isomaps.util.AppLog;
import com.example.isomaps.util.ChampVision;
import com.example.isomaps.util.FaIconKt;
import com.example.isomaps.util.ReliefTuiles.MailleTuile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ReliefRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "ReliefAR";

    /**
     * GPU handles for one uploaded tile; the tile owns vboPos, vboUv and texture, while ibo and
     * nbIndices come from ibosPartages and are shared with every tile of the same grid side.
     */
    public static final class TuileGpu {
        public final int vboPos;
        public final int vboUv;
        public final int texture;
        public final int nbIndices;
        public final int ibo;
        public final float distanceKm;
        public final boolean texturee;

        // Rectangle UV de la part déjà peinte par un anneau plus fin, ou null.
        // La redessiner appliquerait l'opacité une seconde fois là où les
        // anneaux se chevauchent.
        public final float[] masque;

        public TuileGpu(String cle, int vboPos, int vboUv, int texture, int nbIndices, int ibo,
                float distanceKm, boolean texturee, float[] masque) {
            this.vboPos = vboPos;
            this.vboUv = vboUv;
            this.texture = texture;
            this.nbIndices = nbIndices;
            this.ibo = ibo;
            this.distanceKm = distanceKm;
            this.texturee = texturee;
            this.masque = masque;
        }
    }

    // Demande de libération mémoire, traitée à l'image suivante.
    public volatile boolean aAlleger;
    /**
     * Attribute and uniform locations, looked up once per context in onSurfaceCreated and reused
     * on every draw.
     */
    public int aPos;
    public int aUv;
    /**
     * Incremented on each new GL context, so code holding an earlier value can tell that handles
     * from before are gone.
     */
    public volatile int generationContexte;
    /**
     * Count of tiles drawn in the last frame that reached the draw loop; it is set to zero when no
     * tile is stored, and left unchanged when no sensor rotation is available yet.
     */
    public volatile int nbTuilesAffichees;
    public int programme;

    // Matrice de rotation 3×3 du capteur. Volatil : écrite hors du thread GL,
    // lue au rendu.
    public volatile float[] rotationCapteur;
    /**
     * Heading angle in degrees, turned into matCap each frame by FaIconKt.rotationCap.
     */
    public volatile double thetaCapDeg;
    public int uMasque;
    public int uMvp;
    public int uOpacite;
    public int uTex;
    public int uTexturee;

    /**
     * Vertical field of view used for the projection; read on each frame, so a new value takes
     * effect on the next draw.
     */
    public volatile ChampVision champ = ChampVision.REPLI;

    // Mailles décodées en attente : leur téléversement se fait sur le thread
    // GL, seul autorisé à le faire.
    public final ConcurrentLinkedQueue<MailleTuile> aTeleverser = new ConcurrentLinkedQueue<>();

    /**
     * Tiles kept in decreasing distance, touched only on the GL thread.
     */
    public final ArrayList<TuileGpu> tuiles = new ArrayList<>();

    /** Tampon d'indices partagé par côté de grille : (ibo, nombre d'indices). */
    public final LinkedHashMap<Integer, Pair<Integer, Integer>> ibosPartages = new LinkedHashMap<>();

    // Matrices réutilisées à chaque image.
    public final float[] matVue = new float[16];

    public final float[] matProj = new float[16];

    public final float[] matCap = new float[16];

    public final float[] matTmp = new float[16];

    public final float[] matMvp = new float[16];

    /**
     * Kept at least 1 by onSurfaceChanged, so the aspect ratio largeur / hauteur never divides by
     * zero.
     */
    public int largeur = 1;

    public int hauteur = 1;

    @Override
    public final void onSurfaceChanged(GL10 gl, int larg, int haut) {
        largeur = Math.max(1, larg);
        hauteur = Math.max(1, haut);
        glViewport(0, 0, largeur, hauteur);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Transparent clear colour, so only the painted relief covers whatever is behind the
        // surface.
        glClearColor(0f, 0f, 0f, 0f);
        glEnable(GL_DEPTH_TEST);
        glDepthFunc(GL_LEQUAL);

        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glDisable(GL_CULL_FACE);

        // Nouveau contexte : les objets GL de l'ancien n'existent plus.
        tuiles.clear();
        ibosPartages.clear();
        aTeleverser.clear();
        generationContexte++;

        // Passes UVs through and computes the distance used for haze as the length of the
        // horizontal position (x, y) times 0.001.
        int vertex = compiler(GL_VERTEX_SHADER,
                "\n            precision highp float;\n            uniform mat4 uMvp;\n            attribute vec3 aPos;\n            attribute vec2 aUv;\n            varying vec2 vUv;\n            varying float vDistKm;\n            void main() {\n                vUv = aUv;\n                vDistKm = length(aPos.xy) * 0.001;\n                gl_Position = uMvp * vec4(aPos, 1.0);\n            }\n        ");
        // Haze strength is distance / 60 clamped to [0,1]: a fragment at 30 km gets 0.5, halfway
        // between its own colour and the pale blue; from 60 km it is fully blue-grey.
        int fragment = compiler(GL_FRAGMENT_SHADER,
                "\n            precision mediump float;\n            uniform sampler2D uTex;\n            uniform float uOpacite;\n            uniform float uTexturee;\n            uniform vec4 uMasque;\n            varying vec2 vUv;\n            varying float vDistKm;\n            void main() {\n                // D\u00e9coupe de la part d\u00e9j\u00e0 peinte par un zoom plus fin. Sans elle, l'opacit\u00e9 de\n                // 0,6 s'y applique DEUX fois (0,84) : des plaques nettement plus denses au milieu\n                // du paysage, l\u00e0 o\u00f9 les anneaux se chevauchent.\n                if (vUv.x >= uMasque.x && vUv.x <= uMasque.z &&\n                    vUv.y >= uMasque.y && vUv.y <= uMasque.w) discard;\n                vec3 lointain = vec3(0.62, 0.71, 0.82);\n                float voile = clamp(vDistKm / 60.0, 0.0, 1.0);\n                vec3 c;\n                if (uTexturee > 0.5) {\n                    c = texture2D(uTex, vUv).rgb * mix(vec3(1.0), lointain, voile);\n                } else {\n                    c = mix(vec3(0.55, 0.57, 0.60), lointain, voile);\n                }\n                gl_FragColor = vec4(c, uOpacite);\n            }\n        ");
        int prog = glCreateProgram();
        glAttachShader(prog, vertex);
        glAttachShader(prog, fragment);
        glLinkProgram(prog);
        int[] statut = new int[1];
        glGetProgramiv(prog, GL_LINK_STATUS, statut, 0);
        // A failed link is only logged; the program handle is still stored and the locations below
        // are read from it.
        if (statut[0] == GL_FALSE) {
            AppLog.push("E", TAG, "\u00e9dition de liens KO : " + glGetProgramInfoLog(prog), null);
        }
        // Once the program is linked, the shader objects are no longer needed and are flagged for
        // deletion.
        glDeleteShader(vertex);
        glDeleteShader(fragment);

        programme = prog;
        aPos = glGetAttribLocation(prog, "aPos");
        aUv = glGetAttribLocation(programme, "aUv");
        uMvp = glGetUniformLocation(programme, "uMvp");
        uTex = glGetUniformLocation(programme, "uTex");
        uOpacite = glGetUniformLocation(programme, "uOpacite");
        uTexturee = glGetUniformLocation(programme, "uTexturee");
        uMasque = glGetUniformLocation(programme, "uMasque");
    }

    /**
     * Téléverse une maille décodée : VBO de positions et d'UV, tampon
     * d'indices partagé par côté de grille, et texture de drapage.
     */
    private TuileGpu maillage(MailleTuile maille) {
        // Must run on the GL thread with the program's context current, since it creates buffers
        // and a texture and may create a shared index buffer.
        int[] buffers = new int[2];
        glGenBuffers(2, buffers, 0);
        Bitmap drapage = maille.drapage;

        // Direct buffers in native byte order at 4 bytes per float, which glBufferData needs in
        // order to copy the data correctly.
        FloatBuffer sommets = ByteBuffer.allocateDirect(maille.positions.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        sommets.put(maille.positions);
        sommets.position(0);
        glBindBuffer(GL_ARRAY_BUFFER, buffers[0]);
        glBufferData(GL_ARRAY_BUFFER, maille.positions.length * 4, sommets, GL_STATIC_DRAW);

        FloatBuffer uvs = ByteBuffer.allocateDirect(maille.uv.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        uvs.put(maille.uv);
        uvs.position(0);
        glBindBuffer(GL_ARRAY_BUFFER, buffers[1]);
        glBufferData(GL_ARRAY_BUFFER, maille.uv.length * 4, uvs, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        int cote = maille.cote;
        // One index buffer per grid side: every tile with the same cote reuses the same triangle
        // layout, so it is built and uploaded only once.
        Pair<Integer, Integer> pairePartagee = ibosPartages.get(cote);
        if (pairePartagee == null) {
            // Deux triangles par case d'une grille de cote × cote sommets.
            int cases = cote - 1;
            // For cote = 3 there are 2 × 2 cells, so 24 indices, six per cell; indices are drawn
            // as unsigned shorts, so cote × cote vertices must fit in 16 bits.
            int nbIndices = cases * cases * 6;
            short[] index = new short[nbIndices];
            int k = 0;
            for (int ligne = 0; ligne < cases; ligne++) {
                for (int colonne = 0; colonne < cases; colonne++) {
                    int dessus = ligne * cote + colonne;
                    int dessous = dessus + cote;
                    // Vertex numbering is row-major: cell (0,0) of a 3-wide grid gives triangles
                    // (0,3,1) and (1,3,4).
                    index[k] = (short) dessus;
                    index[k + 1] = (short) dessous;
                    index[k + 2] = (short) (dessus + 1);
                    index[k + 3] = (short) (dessus + 1);
                    index[k + 4] = (short) dessous;
                    index[k + 5] = (short) (dessous + 1);
                    k += 6;
                }
            }
            int[] ibo = new int[1];
            glGenBuffers(1, ibo, 0);
            ShortBuffer tampon = ByteBuffer.allocateDirect(nbIndices * 2)
                    .order(ByteOrder.nativeOrder())
                    .asShortBuffer();
            tampon.put(index).position(0);
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ibo[0]);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, nbIndices * 2, tampon, GL_STATIC_DRAW);
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
            AppLog.push("D", TAG, "tampon d'indices partag\u00e9 pour grille " + cote + "\u00b2 ("
                    + nbIndices + " indices)", null);
            pairePartagee = new Pair<>(ibo[0], nbIndices);
            ibosPartages.put(cote, pairePartagee);
        }

        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        glBindTexture(GL_TEXTURE_2D, texture[0]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // The flag tells the shader to sample the texture or use a flat grey tinted by haze.
        boolean texturee = drapage != null;
        if (drapage != null) {
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, drapage, 0);
            glGenerateMipmap(GL_TEXTURE_2D);
            // The bitmap is recycled right after upload, so the caller must not use maille.drapage
            // after this call.
            drapage.recycle();
        } else {
            // Sans drapage : un pixel gris, sans mipmaps.
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            pixel.setPixel(0, 0, 0xFFAAAAAA);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, pixel, 0);
            // With no mipmap levels, a mipmap minification filter would leave the texture
            // incomplete, so it is switched to plain linear.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            pixel.recycle();
        }
        glBindTexture(GL_TEXTURE_2D, 0);

        return new TuileGpu(maille.cle,
                buffers[0],
                buffers[1],
                texture[0],
                pairePartagee.getSecond(),
                pairePartagee.getFirst(),
                maille.distanceKm,
                texturee,
                maille.masque);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Both the colour and depth buffers are cleared on each frame.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // Une seule maille téléversée par image.
        MailleTuile maille = aTeleverser.poll();
        if (maille != null) {
            tuiles.add(maillage(maille));
            // Triées par distance décroissante.
            tuiles.sort((a, b) -> Float.compare(b.distanceKm, a.distanceKm));
        }

        if (aAlleger) {
            aAlleger = false;
            // Only acts with at least five tiles; with 10 tiles, 10 / 3 = 3 of the farthest are
            // released, and with 5 tiles, only 1.
            if (tuiles.size() > 4) {
                // Le tiers le plus lointain est lâché. Les tampons d'indices sont
                // partagés : seuls les VBO et la texture sont libérés.
                List<TuileGpu> lachees = CollectionsKt.take(
                        CollectionsKt.sortedWith(tuiles, (a, b) -> Float.compare(b.distanceKm, a.distanceKm)),
                        tuiles.size() / 3);
                int[] vbos = new int[2];
                int[] textures = new int[1];
                for (TuileGpu carte : lachees) {
                    vbos[0] = carte.vboPos;
                    vbos[1] = carte.vboUv;
                    glDeleteBuffers(2, vbos, 0);
                    textures[0] = carte.texture;
                    glDeleteTextures(1, textures, 0);
                }
                // Removal is by identity, since TuileGpu does not override equals.
                tuiles.removeAll(CollectionsKt.toSet(lachees));
                AppLog.w(TAG, "pression m\u00e9moire : " + lachees.size() + " tuiles lointaines l\u00e2ch\u00e9es");
            }
        }

        float[] rotation = rotationCapteur;
        // Nothing can be oriented before the first sensor rotation arrives; uploads and memory
        // relief have still run above.
        if (rotation == null) return;

        // Sans tuile affichée, rien à dessiner : inutile de monter les matrices.
        if (tuiles.isEmpty()) {
            nbTuilesAffichees = 0;
            return;
        }

        // Matrice de vue : la rotation 3×3 du capteur étendue en 4×4.
        matVue[0] = rotation[0];
        matVue[1] = rotation[1];
        matVue[2] = rotation[2];
        matVue[3] = 0f;
        matVue[4] = rotation[3];
        matVue[5] = rotation[4];
        matVue[6] = rotation[5];
        matVue[7] = 0f;
        matVue[8] = rotation[6];
        matVue[9] = rotation[7];
        matVue[10] = rotation[8];
        matVue[11] = 0f;
        matVue[12] = 0f;
        matVue[13] = 0f;
        matVue[14] = 0f;
        matVue[15] = 1f;

        // Both helpers fill the reused arrays in place; the aspect ratio uses the size stored by
        // onSurfaceChanged.
        FaIconKt.rotationCap(thetaCapDeg, matCap);
        FaIconKt.projection(champ.verticalDeg, (double) largeur / hauteur, matProj);

        // Final transform is projection × (view × heading): the heading rotation is applied to
        // vertices first, then the sensor view, then projection.
        Matrix.multiplyMM(matTmp, 0, matVue, 0, matCap, 0);
        Matrix.multiplyMM(matMvp, 0, matProj, 0, matTmp, 0);

        glUseProgram(programme);
        glUniformMatrix4fv(uMvp, 1, false, matMvp, 0);
        // The same 0.6 opacity applies to every tile; overlap between rings is handled by each
        // tile's mask rather than by a different opacity.
        glUniform1f(uOpacite, 0.6f);
        glUniform1i(uTex, 0);
        glActiveTexture(GL_TEXTURE0);

        glEnableVertexAttribArray(aPos);
        glEnableVertexAttribArray(aUv);
        int affichees = 0;

        // Every stored tile is drawn; there is no culling step, so the count equals tiles.size().
        for (TuileGpu carte : tuiles) {
            glUniform1f(uTexturee, (carte.texturee ? 1f : 0f));
            float[] masque = carte.masque;
            // The default rectangle has min 1 and max 0, so no UV can fall inside it and nothing
            // is discarded.
            if (masque != null) glUniform4f(uMasque, masque[0], masque[1], masque[2], masque[3]);
            else glUniform4f(uMasque, 1f, 1f, 0f, 0f); // hors [0,1] : la tuile entière

            glBindTexture(GL_TEXTURE_2D, carte.texture);
            glBindBuffer(GL_ARRAY_BUFFER, carte.vboPos);
            glVertexAttribPointer(aPos, 3, GL_FLOAT, false, 0, 0);
            glBindBuffer(GL_ARRAY_BUFFER, carte.vboUv);
            glVertexAttribPointer(aUv, 2, GL_FLOAT, false, 0, 0);
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, carte.ibo);
            // Offset 0 reads indices from the bound element buffer, so the bind just above is
            // required.
            glDrawElements(GL_TRIANGLES, carte.nbIndices, GL_UNSIGNED_SHORT, 0);
            affichees++;
        }
        nbTuilesAffichees = affichees;
        glDisableVertexAttribArray(aPos);
        glDisableVertexAttribArray(aUv);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Compiles one shader of the given type; a failure is logged and the handle is returned
     * anyway, leaving the outcome to the program link step.
     */
    public static int compiler(int genre, String source) {
        int shader = glCreateShader(genre);
        glShaderSource(shader, source);
        glCompileShader(shader);
        int[] statut = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, statut, 0);
        if (statut[0] == GL_FALSE) {
            AppLog.push("E", TAG, "compilation KO : " + glGetShaderInfoLog(shader), null);
        }
        return shader;
    }
}
