uniform mat4 uVPMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoord;
varying vec2 v_TexCoord;

void main() {
    gl_Position = uVPMatrix * a_Position;
    v_TexCoord = a_TexCoord;
}
