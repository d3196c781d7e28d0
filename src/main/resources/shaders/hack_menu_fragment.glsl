#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;

void main()
{
	vec4 color = v_color * texture2D(u_texture, v_texCoords);
	float flicker = 0.9 + 0.1 * sin(time * 40.0 + v_texCoords.y * 300.0);
	gl_FragColor = vec4(color.rgb * flicker, color.a);
}
