/*
 * Loads shader source from the app's assets, compiles it, and turns GL errors into exceptions.
 * loadShader reads the whole asset as UTF-8 text, hands it to the GL context current on the
 * calling thread, and checks the compile status. checkGlError is called after GL calls on that
 * same thread and context, and empties the GL error queue.
 */
package glutil;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * OpenGL ES 2 helpers: shader loading from assets and error checks.
 */
public final class GlDebugUtil {

    /** Throws after logging every pending GL error. */
    public static void checkGlError(String tag, String label) {
        // lastError starts at GL_NO_ERROR, so the throw below happens only when at least one error
        // was actually read.
        int lastError = GLES20.GL_NO_ERROR;
        int error;
        // glGetError hands back one queued error per call, so the loop runs until GL_NO_ERROR and
        // clears the queue. Each error is logged; with two pending errors, both are logged and the
        // exception carries the second.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, label + ": glError " + error);
            lastError = error;
        }
        if (lastError != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(label + ": glError " + lastError);
        }
    }

    /** Compiles a shader of the given type from an asset file. */
    public static int loadShader(String tag, Context context, int type, String filename) throws IOException {
        StringBuilder code = new StringBuilder();
        // try-with-resources closes the reader and the stream even when reading fails. An
        // IOException from open or readLine propagates before any GL object is created.
        try (InputStream inputStream = context.getAssets().open(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so "\n" is added back; without it, lines would run
                // together and break directives and // comments in the shader text.
                code.append(line).append("\n");
            }
        }
        // glCreateShader yields 0 on failure, and that value is caught by the check below.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code.toString());
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // A status of 0 means compilation failed. The info log is read before deleting, and
        // deleting the shader keeps a failed GL object from being left behind when the method
        // throws.
        if (compileStatus[0] == 0) {
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        // This is the single throw point for both a failed create and a failed compile.
        if (shader == 0) {
            throw new RuntimeException("Error creating shader " + filename);
        }
        return shader;
    }
}
