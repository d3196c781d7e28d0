#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_lightmap;
uniform vec4 ambient;
uniform float time;
uniform vec2 resolution;
uniform float randomFactor;
uniform int enablecrt;

void main()
{
	vec2 uv = v_texCoords;
	// The shake's jitter: rows slide sideways while randomFactor is set.
	uv.x += randomFactor * 0.02 * sin(uv.y * 80.0 + time * 50.0);

	vec4 scene = texture2D(u_texture, uv);
	vec3 light = texture2D(u_lightmap, uv).rgb;
	vec3 color = scene.rgb * clamp(ambient.rgb + light, 0.0, 1.0);

	if (enablecrt == 1)
	{
		vec2 fromCentre = uv - 0.5;
		float scanLine = 0.6 + 0.4 * sin(uv.y * resolution.y * 1.5708);
		float flicker = 0.96 + 0.04 * sin(time * 60.0);
		color *= scanLine * flicker * (1.0 - dot(fromCentre, fromCentre) * 1.2);
	}

	gl_FragColor = v_color * vec4(color, 1.0);
}
