/*
 * Hosts the game in one activity that is also the GL renderer and the sensor listener. Per frame,
 * on the GL thread, it measures dt, updates and renders the current screen through ViewManager,
 * then updates GameShared. Touches, accelerometer changes, back and menu keys go to that same
 * screen. onResume and onPause start and stop the GL view, GameShared and the sensor together, and
 * onPause also saves GameShared's state.
 */
package com.calreza.Meow.Tile.android;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The app's activity: builds GameShared, shows the GL view with the ad banner over it, renders
 * every frame through ViewManager and hands the current screen its input and lifecycle notices.
 */
public class MeowTile extends Activity implements GLSurfaceView.Renderer, SensorEventListener {
	
	/** A change between two accelerometer readings larger than this on any axis is a shake. */
	static final float SHAKE_THRESHOLD = 8.0f;
	
	GameShared gameShared;
	GLSurfaceView glView;
	AdStandIn ads;
	SensorManager sensorManager;
	/**
	 * Previous accelerometer reading; it is null until the first reading after a resume, so that
	 * reading reports no change.
	 */
	Vec3 lastAcceleration;
	/**
	 * System.nanoTime of the last frame, or of surface creation, from which each frame's dt is
	 * taken.
	 */
	long lastFrameTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameShared = new GameShared(this);
		gameShared.initFrameSettings();
		gameShared.startMusic();
		// ViewManager forwards to its screen without a null check, so a screen is set before the
		// GL view or the touch listener can call into it.
		ViewManager.getInstance().setView(new StandInScreen());
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		// The screen's answer becomes the listener's, telling the view whether the touch was
		// consumed.
		glView.setOnTouchListener((view, event) -> ViewManager.getInstance().touchEvent(cacheTouch(event)));
		ads = new AdStandIn(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glView);
		// The banner is 50 dp tall, turned into pixels by the display density (100 px at density
		// 2.0), and pinned to the bottom.
		layout.addView(ads.banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		setContentView(layout);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}
	
	/**
	 * location is the first pointer; distance is set only when exactly two pointers are down, e.g.
	 * pointers at (0, 0) and (3, 4) give 5.
	 */
	static CachedTouchEvent cacheTouch(MotionEvent event) {
		CachedTouchEvent touch = new CachedTouchEvent();
		touch.location = CGPoint.make(event.getX(), event.getY());
		touch.setAction(event.getAction());
		if (event.getPointerCount() == 2) {
			touch.distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		}
		return touch;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		gameShared.resume();
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On devices without an accelerometer no listener is registered, so no tilt or shake calls
		// arrive.
		if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		// Dropping the last reading keeps the first reading after resume from being compared with
		// one taken before the pause.
		lastAcceleration = null;
		glView.onPause();
		gameShared.pause();
		gameShared.saveState();
		ViewManager.getInstance().noLongerActive();
	}
	
	@Override
	public void onBackPressed() {
		// The default handler, which finishes the activity, runs only when the screen does not
		// consume the back press.
		if (!ViewManager.getInstance().goBack()) super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key counts as handled only when the screen's getMenu returns true.
		if (keyCode == KeyEvent.KEYCODE_MENU && ViewManager.getInstance().getMenu()) return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		Vec3 now = new Vec3(event.values[0], event.values[1], event.values[2]);
		if (lastAcceleration != null) {
			Vec3 delta = new Vec3(now.x - lastAcceleration.x, now.y - lastAcceleration.y, now.z - lastAcceleration.z);
			ViewManager.getInstance().accelerometer(delta);
			// Every change goes to accelerometer first; a shake also follows when the largest
			// per-axis change exceeds the threshold, e.g. x readings 3 then 15 give 12, over 8.
			if (Math.max(Math.abs(delta.x), Math.max(Math.abs(delta.y), Math.abs(delta.z))) > SHAKE_THRESHOLD) {
				ViewManager.getInstance().shake();
			}
		}
		lastAcceleration = now;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gameShared.loadTextures(gl);
		// Restarting the clock here keeps the first frame's dt from including the time spent
		// without a surface.
		lastFrameTime = System.nanoTime();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		ViewManager.getInstance().updateDimensions();
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		// Nanoseconds to seconds: frames 16,666,667 ns apart give a dt of about 0.0167.
		float dt = (now - lastFrameTime) / 1e9f;
		lastFrameTime = now;
		ViewManager.getInstance().update(dt);
		ViewManager.getInstance().render(gl);
		// The screen is updated and drawn before GameShared.update runs with the same dt.
		gameShared.update(dt);
	}
	
	/** Moves the banner to the top edge while the game keeps the screen on, else to the bottom. */
	public void toggleAdPosition(boolean top) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ads.banner.getLayoutParams();
		params.gravity = top ? Gravity.TOP : Gravity.BOTTOM;
		ads.banner.setLayoutParams(params);
	}
	
	public void requestAd() {
		ads.showInterstitial();
	}
	
	public void turdPolished(int data) {
		ads.turdPolished(data);
	}
	
	/** Shows the more-apps page and answers true, or answers false where there is none. */
	public boolean useChartboostMoreApps() {
		return ads.showMoreApps();
	}
}
