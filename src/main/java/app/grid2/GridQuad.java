/*
 * Draws one detected grid as a textured quad in ARCore world space. The constructor stores the
 * four corner arrays and the bitmap, loads close.png into the close button and averages the
 * corners into center. draw must then run each frame on the thread that owns the GL context: the
 * first call builds the program and texture, and every call updates the camera matrices and issues
 * one triangle-strip draw. The corner arrays are kept by reference, so the vertex data set up on
 * the first draw holds whatever they contained at that moment.
 */
package app.grid2;

import glutil.GlDebugUtil;

import grid.overlay.GridHitArea;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.widget.Button;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.torletec.holding.wgskit.HHGrid;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import rendering.QuadRenderState;

/**
 * One detected grid, held as four 3D corners (x, y, z each). It is drawn as a textured world-space
 * quad and carries its own close button.
 */
public final class GridQuad {
    public final HHGrid grid;
    /**
     * Each corner needs at least three floats, and only indices 0 to 2 are read.
     */
    public final float[] topLeft;
    public final float[] topRight;
    public final float[] bottomRight;
    public final float[] bottomLeft;
    /**
     * Uploaded once on the first draw, so later changes to this bitmap do not reach the GL
     * texture.
     */
    public final Bitmap texture;
    /**
     * Holds the vertex, texture-coordinate and color arrays that draw reads, and the program,
     * texture and location handles it fills on the first call.
     */
    public final QuadRenderState renderState;
    /**
     * Reused on every draw and overwritten by the camera each time, so they carry nothing between
     * frames.
     */
    public final float[] viewMatrix;
    public final float[] projectionMatrix;
    /**
     * Computed only in the constructor, so later changes to the corner arrays leave it as it was.
     */
    public final float[] center;
    public final Button closeButton;
    public GridHitArea hitArea;
    /**
     * False until the first draw finishes its setup; only draw reads and sets it.
     */
    public boolean textureLoaded;

    /**
     * The constructor does no GL work. The texture and program are built on the first draw, which
     * runs on the GL thread. A missing close.png asset throws IOException.
     */
    public GridQuad(HHGrid grid, float[] tl, float[] tr, float[] br, float[] bl, Bitmap texture, Context context) throws IOException {
        // A null corner array or texture fails here, before any field is set.
        Intrinsics.checkNotNullParameter(grid, "grid");
        Intrinsics.checkNotNullParameter(tl, "tl");
        Intrinsics.checkNotNullParameter(tr, "tr");
        Intrinsics.checkNotNullParameter(br, "br");
        Intrinsics.checkNotNullParameter(bl, "bl");
        Intrinsics.checkNotNullParameter(texture, "texture");
        
        this.grid = grid;
        this.topLeft = tl;
        this.topRight = tr;
        this.bottomRight = br;
        this.bottomLeft = bl;
        this.texture = texture;
        this.renderState = new QuadRenderState();
        this.viewMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.center = new float[3];
        this.closeButton = new Button(context);
        Bitmap closeButtonBitmap;
        // try-with-resources closes the stream even if decoding fails, and a file that cannot be
        // decoded gives a null bitmap rather than an exception.
        try (InputStream closeButtonStream = context.getAssets().open("close.png")) {
            closeButtonBitmap = BitmapFactory.decodeStream(closeButtonStream);
        }
        Resources res = context.getResources();
        Drawable closeButtonDrawable = new BitmapDrawable(res, closeButtonBitmap);
        this.closeButton.setBackground(closeButtonDrawable);
        // Center is the plain mean of the corners. X values 0, 1, 1, 0 give 0.5.
        this.center[0] = (tl[0] + tr[0] + br[0] + bl[0]) / 4;
        this.center[1] = (tl[1] + tr[1] + br[1] + bl[1]) / 4;
        this.center[2] = (tl[2] + tr[2] + br[2] + bl[2]) / 4;
    }

    /**
     * The first call builds the program, fills the vertices and uploads the texture, then sets
     * textureLoaded. The flag is never reset, so these GL objects must outlive pauses in the same
     * context.
     */
    public final void draw(Frame frame, Context context) throws IOException {
        boolean textureLoaded = this.textureLoaded;
        QuadRenderState renderState = this.renderState;
        float[] vertices = renderState.vertices;
        int[] textures = renderState.textures;
        if (!textureLoaded) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // textures.length decides how many names are generated, but only textures[0] is bound
            // and used.
            GLES20.glGenTextures(textures.length, textures, 0);
            // Bound first, so the filter parameters below apply to this texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // A mipmap minifying filter needs the full mipmap chain; without the glGenerateMipmap
            // call below, the texture would be incomplete and sample as black in OpenGL ES 2.0.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            int vertexShader = GlDebugUtil.loadShader("QuadRenderer", context, GLES20.GL_VERTEX_SHADER, "shaders/world_quad.vert");
            int fragmentShader = GlDebugUtil.loadShader("QuadRenderer", context, GLES20.GL_FRAGMENT_SHADER, "shaders/world_quad.frag");
            int glCreateProgram = GLES20.glCreateProgram();
            renderState.program = glCreateProgram;
            GLES20.glAttachShader(glCreateProgram, vertexShader);
            GLES20.glAttachShader(renderState.program, fragmentShader);
            GLES20.glLinkProgram(renderState.program);
            GLES20.glUseProgram(renderState.program);
            GlDebugUtil.checkGlError("QuadRenderer", "Program creation");
            // Locations are looked up once by the shader's names and reused every frame; a name
            // that is not active in the linked program gives -1.
            renderState.positionAttrib = GLES20.glGetAttribLocation(renderState.program, "a_Position");
            renderState.texCoordAttrib = GLES20.glGetAttribLocation(renderState.program, "a_TexCoord");
            renderState.textureUniform = GLES20.glGetUniformLocation(renderState.program, "texture");
            renderState.colorUniform = GLES20.glGetUniformLocation(renderState.program, "color");
            renderState.vpMatrixUniform = GLES20.glGetUniformLocation(renderState.program, "uVPMatrix");
            GlDebugUtil.checkGlError("QuadRenderer", "Program parameters");
            float[] p1 = topLeft;
            Intrinsics.checkNotNullParameter(p1, "p1");
            float[] p2 = topRight;
            Intrinsics.checkNotNullParameter(p2, "p2");
            float[] p3 = bottomRight;
            Intrinsics.checkNotNullParameter(p3, "p3");
            float[] p4 = bottomLeft;
            Intrinsics.checkNotNullParameter(p4, "p4");

            // Triangle-strip order: top-left, bottom-left, top-right, bottom-right
            vertices[0] = p1[0];
            // vertices must hold at least 12 floats: four corners of three values each.
            vertices[1] = p1[1];
            vertices[2] = p1[2];
            vertices[3] = p4[0];
            vertices[4] = p4[1];
            vertices[5] = p4[2];
            vertices[6] = p2[0];
            vertices[7] = p2[1];
            vertices[8] = p2[2];
            vertices[9] = p3[0];
            vertices[10] = p3[1];
            vertices[11] = p3[2];
            Bitmap texture = this.texture;
            Intrinsics.checkNotNullParameter(texture, "texture");
            // texImage2D and glGenerateMipmap act on whatever texture is bound, so textures[0] is
            // bound around them.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Mipmaps are generated right after the upload, then texture unit binding is reset to
            // 0.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texture, 0);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GlDebugUtil.checkGlError("QuadRenderer", "Texture loading");
            // Set only after all setup, so if any earlier step throws, the flag stays false and
            // the next draw runs the whole setup again.
            this.textureLoaded = true;
        }
        Camera camera = frame.getCamera();
        Intrinsics.checkNotNullExpressionValue(camera, "getCamera(...)");
        float[] viewMatrix = this.viewMatrix;
        camera.getViewMatrix(viewMatrix, 0);
        float[] projectionMatrix = this.projectionMatrix;
        // Near plane 0.1, far plane 100, in ARCore world units.
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        // Depth test off keeps the quad over the camera background. Blending uses source alpha
        // over one minus source alpha.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Uniform calls apply to the current program, so it must be current before the color,
        // sampler and matrix are set.
        GLES20.glUseProgram(renderState.program);

        int colorUniform = renderState.colorUniform;
        float[] color = renderState.color;
        // Color is set every frame, highlight or dim, before draw, so the uniform is uploaded on
        // each call.
        GLES20.glUniform4f(colorUniform, color[0], color[1], color[2], color[3]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // 0 names the texture unit GL_TEXTURE0 selected above, not a texture id.
        GLES20.glUniform1i(renderState.textureUniform, 0);
        
        float[] result = new float[16];
        
        // Corners are already in world space, so projection times view is the whole transform.
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, viewMatrix, 0);
        
        // transpose is false because android.opengl.Matrix arrays are already column-major, as GL
        // expects.
        GLES20.glUniformMatrix4fv(renderState.vpMatrixUniform, 1, false, result, 0);
        
        int positionAttrib = renderState.positionAttrib;
        // glVertexAttribPointer needs a direct, native-order buffer. 4 bytes per float makes 48
        // bytes for 12 floats. A new buffer is allocated on every draw.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(vertices.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        Intrinsics.checkNotNull(asFloatBuffer);
        asFloatBuffer.put(vertices);
        ((Buffer) asFloatBuffer).position(0);
        // 3 floats per vertex, and stride 0 means tightly packed x, y, z.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, asFloatBuffer);
        
        int texCoordAttrib = renderState.texCoordAttrib;
        float[] texCoords = renderState.texCoords;
        ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(texCoords.length * 4);
        allocateDirect2.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer2 = allocateDirect2.asFloatBuffer();
        Intrinsics.checkNotNull(asFloatBuffer2);
        asFloatBuffer2.put(texCoords);
        ((Buffer) asFloatBuffer2).position(0);
        // 2 floats per vertex, so texCoords must hold at least 8 values, in the same strip order
        // as vertices.
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, asFloatBuffer2);
        // Both arrays are enabled only around this one draw call and disabled right after it.
        GLES20.glEnableVertexAttribArray(renderState.positionAttrib);
        GLES20.glEnableVertexAttribArray(renderState.texCoordAttrib);
        // Four vertices as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(renderState.positionAttrib);
        GLES20.glDisableVertexAttribArray(renderState.texCoordAttrib);
        // Restores the depth state the background draw expects and turns blending back off.
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GlDebugUtil.checkGlError("QuadRenderer", "Draw");

    }

}
