/*
 * Contract for an interactive view: per-frame update and render, boolean-returning handlers for
 * touch, back and menu input, handlers for shake and accelerometer input, and hooks for reset,
 * dimension updates and deactivation.
 */
package com.calreza.Meow.Tile.android;

import javax.microedition.khronos.opengles.GL10;

public interface IView {
	
	public abstract void update(float dt);
	public abstract void render(GL10 gl);
	public abstract void shake();
	public abstract boolean touchEvent(CachedTouchEvent event);
	public abstract boolean goBack();
	public abstract void resetView();
	public abstract void updateDimensions();
	public abstract void noLongerActive();
	public abstract void accelerometer(Vec3 accelDelta);
	public abstract boolean getMenu();
	
}
