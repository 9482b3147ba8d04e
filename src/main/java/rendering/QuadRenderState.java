/*
 * A mutable set of GL handles and per-quad data that a renderer fills and draws from; nothing here
 * issues GL calls.
 */
package rendering;

/**
 * GL state of one world-space quad: program, attribute and uniform locations, texture, the
 * twelve vertex values (four corners) and the draw colour.
 */
public final class QuadRenderState {
    public final float[] vertices = new float[12];
    /** Texture coordinates in triangle-strip order: top-left, bottom-left, top-right, bottom-right. */
    public final float[] texCoords = new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    public final int[] textures = new int[1];
    /**
     * Starts as fully transparent black, with alpha 0.
     */
    public float[] color = new float[]{0f, 0f, 0f, 0f};
    public int program;
    public int positionAttrib;
    public int texCoordAttrib;
    public int textureUniform;
    public int colorUniform;
    public int vpMatrixUniform;
}
