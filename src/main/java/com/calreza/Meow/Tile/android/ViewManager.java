/*
 * Keeps one app-wide current screen and forwards each IView call to it unchanged, returning its
 * answers; setView replaces that screen. currentView is null until setView is first called, so any
 * forwarding call made before then fails.
 */
package com.calreza.Meow.Tile.android;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the current screen and hands it every call that MeowTile gets from the host.
 */
public class ViewManager implements IView {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ViewManager instance = new ViewManager();
	private IView currentView;
	
	public static ViewManager getInstance() {
		return instance;
	}
	
	public void setView(IView view) {
		currentView = view;
	}
	
	/**
	 * Does only what resetView does on the current screen.
	 */
	public void returnFromBackground() {
		resetView();
	}
	
	public void update(float dt) { currentView.update(dt); }
	public void render(GL10 gl) { currentView.render(gl); }
	public void shake() { currentView.shake(); }
	public boolean touchEvent(CachedTouchEvent event) { return currentView.touchEvent(event); }
	public boolean goBack() { return currentView.goBack(); }
	public void resetView() { currentView.resetView(); }
	public void updateDimensions() { currentView.updateDimensions(); }
	public void noLongerActive() { currentView.noLongerActive(); }
	public void accelerometer(Vec3 accelDelta) { currentView.accelerometer(accelDelta); }
	public boolean getMenu() { return currentView.getMenu(); }
}
