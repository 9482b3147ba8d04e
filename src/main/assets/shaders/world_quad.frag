precision mediump float;
uniform sampler2D texture;
uniform vec4 color;
varying vec2 v_TexCoord;

// color tints the texture by its alpha: alpha 0 shows the texture as it is, alpha 1 multiplies it
// by color.rgb.
void main() {
    vec4 texel = texture2D(texture, v_TexCoord);
    gl_FragColor = vec4(texel.rgb * mix(vec3(1.0), color.rgb, color.a), texel.a);
}
