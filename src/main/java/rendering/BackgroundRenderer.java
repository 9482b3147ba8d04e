/*
 * Holds the GL objects for drawing the camera background. The constructor builds the CPU-side
 * vertex buffers. createOnGlThread must run on the thread with the current GL context: it creates
 * the external texture, compiles and links the screen-quad shaders, and looks up their attribute
 * and uniform locations. textureId stays -1 until that call, and the drawing code reads all the
 * fields here.
 */
package rendering;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import glutil.GlDebugUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the AR camera image as a full-screen quad from an external OES texture. The view draws
 * it with these objects; createOnGlThread makes them.
 */
public final class BackgroundRenderer {
    private static final String TAG = "BackgroundRenderer";
    /**
     * A full-screen quad in normalised device coordinates, in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] QUAD_COORDS = new float[]{-1f, -1f, +1f, -1f, -1f, +1f, +1f, +1f};

    public FloatBuffer quadCoords;
    public FloatBuffer quadTexCoords;
    public int textureId = -1;
    public int program;
    public int positionAttrib;
    public int texCoordAttrib;
    public int textureUniform;

    public BackgroundRenderer() {
        // Four bytes per float. A direct, native-order buffer is needed because GL reads vertex
        // data outside the Java heap.
        quadCoords = ByteBuffer.allocateDirect(QUAD_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadCoords.put(QUAD_COORDS);
        // Rewinds so that the first draw reads from the start.
        quadCoords.position(0);
        // Same size as the positions: one u, v pair for each of the four vertices.
        quadTexCoords = ByteBuffer.allocateDirect(QUAD_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void createOnGlThread(Context context) throws IOException {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Camera images come as an external OES texture, so it must be bound to that target, not
        // GL_TEXTURE_2D.
        int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(textureTarget, textureId);
        // External textures allow only clamp-to-edge wrapping and no mipmaps, so clamping with
        // linear filtering is the usable setting.
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        int vertexShader = GlDebugUtil.loadShader(TAG, context, GLES20.GL_VERTEX_SHADER, "shaders/screenquad.vert");
        int fragmentShader = GlDebugUtil.loadShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, "shaders/screenquad.frag");
        // Both shaders must be attached before linking, and the program must be in use before the
        // locations below are used for drawing.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        GlDebugUtil.checkGlError(TAG, "Program creation");

        // These names must match the declarations in the screenquad shaders; a name that is not
        // found gives -1.
        positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "a_TexCoord");
        textureUniform = GLES20.glGetUniformLocation(program, "sTexture");
        GlDebugUtil.checkGlError(TAG, "Program parameters");
    }
}
