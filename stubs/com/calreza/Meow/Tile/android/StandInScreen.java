package com.calreza.Meow.Tile.android;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the game's own first screen, which is not part of this project: it clears the
 * frame and takes no input.
 */
public class StandInScreen implements IView {
	public void update(float dt) {}
	public void render(GL10 gl) { gl.glClear(GL10.GL_COLOR_BUFFER_BIT); }
	public void shake() {}
	public boolean touchEvent(CachedTouchEvent event) { return false; }
	public boolean goBack() { return false; }
	public void resetView() {}
	public void updateDimensions() {}
	public void noLongerActive() {}
	public void accelerometer(Vec3 accelDelta) {}
	public boolean getMenu() { return false; }
}
