/*
 * A projectile is a moving, lit sprite with a polygon hit box. createFromTemplate copies a
 * weapon's template into a new instance aimed along an angle in radians and registers its light
 * with GameScreen. update advances it one step per call and marks it dead after maxLife steps, and
 * draw renders it rotated to its heading.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.lighting.Light;

public class Projectile {
    public Vector2 position;
    public Vector2 velocity;
    public int life,maxLife;
    public boolean hitAlready = false, alive = true;
    public TextureRegion[] sheet;
    public int animationLength, animationFrame;
    public float animationTimer, animationFrameTime, angle, vel;
    public Light projectileLight;
    public int ownerID = 0;
    public int damage = 0;
    // Bottom left, bottom right, top right, top left (x y pairs)
    public float[] hitRectBlueprint = { 0.0f, 0.0f,32.0f, 0.0f, 32.0f, 32.0f, 0.0f, 32.0f };
    public Polygon hitRect;
    public static Projectile createFromTemplate( Projectile proj, Vector2 start, float angle, int ownerID ) {
        Projectile temp = new Projectile();
        temp.ownerID = ownerID;
        temp.vel = proj.vel;
        temp.position = start;
        // Speed from the template split along the angle: angle 0 with vel 12 gives (12, 0), angle
        // PI/2 gives about (0, 12).
        temp.velocity = new Vector2( (float)Math.cos(angle)*temp.vel, (float)Math.sin(angle)*temp.vel );
        temp.life = 0;
        temp.angle = angle;
        temp.sheet = proj.sheet;
        temp.animationLength = proj.animationLength;
        temp.animationFrameTime = proj.animationFrameTime;
        temp.maxLife = proj.maxLife;
        temp.animationFrame = 0;
        temp.animationTimer = 0.0f;
        // A separate Polygon per shot so each carries its own position; the blueprint vertices
        // stay in sprite-local space and setPosition offsets them.
        temp.hitRect = new Polygon(proj.hitRectBlueprint);
        temp.hitRect.setPosition( start.x, start.y );
        // A fresh Light per shot, built from the template light's settings and handed to
        // GameScreen.addLight so it is lit with the projectile.
        temp.projectileLight = new Light(proj.projectileLight.position, proj.projectileLight.size,
                proj.projectileLight.color, proj.projectileLight.intensity);
        temp.projectileLight.position.set(start);
        temp.damage = proj.damage;
        GameScreen.addLight(temp.projectileLight);
        return temp;
    }
    /**
     * life counts calls, so maxLife is in updates, not seconds: with maxLife 200 the projectile
     * moves 200 times and is marked hit and dead on the 201st call, after which it stops moving
     * but its hit box is still placed.
     */
    public void update() {
        life++;
        if( life > maxLife ) {
            hitAlready = true;
            alive = false;
        } else {
            animationTimer+= Gdx.graphics.getDeltaTime()*GameScreen.timeScale*GameScreen.timeScale;
            if( animationTimer > animationFrameTime ) {
                animationTimer = 0.0f;
                animationFrame++;
            }
            // Wraps the frame counter so animations loop; with animationLength 1 it returns to 0
            // on every increment.
            if( animationFrame >= animationLength ) {
                animationFrame = 0;
            }
            // Moves by velocity times timeScale per call rather than by delta time, so distance
            // per second follows the update rate.
            position.add(velocity.x*GameScreen.timeScale, velocity.y*GameScreen.timeScale);
            projectileLight.position.set(position);
            // Offsets the light by 16,16 to the centre of the 32x32 sprite, since position is its
            // bottom-left corner.
            projectileLight.position.add(16,16);
        }
        hitRect.setPosition( position.x, position.y );
    }
    public void draw(SpriteBatch batch){
        // Single-frame sheets always use cell 0; the rotation turns the heading into degrees minus
        // 90, so a sprite pointing up in the sheet faces along its velocity.
        batch.draw( sheet[( ( animationLength > 1) ? animationFrame : 0 )], position.x, position.y, /*origin x,y*/ 16, 16, /*size x,y*/
                32, 32, /*scale x,y*/ 1, 1, angle* MathUtils.radiansToDegrees - 90 );
    }
}
