/*
 * Drives MeowTile under Robolectric with GL10StandIn as the GL device, calling the renderer
 * methods by hand because no GL thread runs. Most tests start the activity, write a value into a
 * GameShared.frameSettings slot and draw one frame. They then check the effect on sounds, music,
 * window flags, the banner, logs or started activities. Slots below SOUND_COUNT belong to single
 * sounds; SOUND_COUNT plus a FRAME_* constant addresses the game's settings and commands.
 * RecordingView replaces the current screen to check which IView calls MeowTile forwards.
 */
package com.calreza.Meow.Tile.android;

import static com.calreza.Meow.Tile.android.GameShared.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MeowTileTest {

	/** Gives each asset sound its own id, its path being its load order (the SOUND_* index). */
	@Implements(SoundPool.class)
	public static class AssetSoundPool extends ShadowSoundPool {
		/**
		 * Number of asset loads so far; after start it is expected to equal SOUND_COUNT.
		 */
		int loaded;

		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			// The Nth asset load is registered under the path "N", e.g. the third under "2", so a
			// playback can be looked up by its SOUND_* index when sounds load in index order.
			return load(String.valueOf(loaded++), priority);
		}
	}

	/**
	 * glGenTextures on this device hands out a new name on each call, which lets a test see a
	 * texture being recreated.
	 */
	GL10 gl = GL10StandIn.create();
	ActivityController<MeowTile> controller;
	MeowTile app;
	GameShared shared;

	@Before
	public void mediaKnown() {
		// Every media source reports a 1500 ms duration and no preparation delay, so the music
		// player can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	void start() {
		// setup runs create, start, resume and visible; the surface callback is then called by
		// hand so textures are loaded.
		controller = Robolectric.buildActivity(MeowTile.class).setup();
		app = controller.get();
		shared = app.gameShared;
		app.onSurfaceCreated(gl, null);
	}

	void frame(int slot, int value) {
		// Writes one slot, then draws a frame so GameShared acts on it during its update.
		shared.frameSettings[slot] = value;
		app.onDrawFrame(gl);
	}

	/**
	 * Collects the messages logged under one tag, in the order they were logged.
	 */
	List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	@Test
	public void startLoadsSoundsFontTexturesAndRunsFrames() {
		start();
		// After start the sounds are loaded, the font table has 72 entries and the sound volume
		// slot holds its default of 800.
		assertTrue(shared.soundLoaded);
		assertEquals(72, shared.gameFontConfig.length);
		assertEquals(16f, shared.gameFontConfig[0], 0f);
		assertEquals(17f, shared.gameFontConfig[71], 0f);
		assertEquals(800, shared.frameSettings[SOUND_COUNT + FRAME_VOLUME]);
		assertNotNull(shared.mainTexture);
		// A value written to the first record slot shows up in records[0] after one frame, and the
		// timer has advanced.
		frame(SOUND_COUNT + FRAME_RECORD1, 12);
		assertEquals(12, shared.records[0]);
		assertTrue(shared.timer > 0);
	}

	@Test
	public void settingsRecordAndCoinsAreSavedOnPauseAndReadBack() {
		start();
		shared.frameSettings[SOUND_COUNT + FRAME_VOLUME] = 300;
		shared.frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] = 200;
		shared.frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS] = 7;
		frame(SOUND_COUNT + FRAME_RECORD1, 42);
		shared.setSoundOn(false);
		shared.setMusicOn(false);
		// Pausing saves the state. The second start builds a new activity and GameShared that must
		// read the values back, and with sound and music switched off it loads neither the sound
		// pool nor the music player.
		controller.pause().stop().destroy();

		start();
		assertEquals(300, shared.frameSettings[SOUND_COUNT + FRAME_VOLUME]);
		assertEquals(200, shared.frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME]);
		assertEquals(42, shared.frameSettings[SOUND_COUNT + FRAME_RECORD1]);
		assertEquals(7, shared.frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS]);
		assertFalse(shared.soundOn());
		assertFalse(shared.musicOn());
		assertFalse(shared.soundLoaded);
		assertNull(shared.audioPlayer);
	}

	@Test
	public void volumeOutsideZeroToOneIsIgnored() {
		start();
		frame(SOUND_COUNT + FRAME_VOLUME, 1500);
		// Volume slots are read as thousandths: the default 800 gives 0.8, while 1500 would give
		// 1.5 and is ignored, so 0.8 remains.
		assertEquals(0.8f, shared.soundVolume, 0f);
	}

	@Test
	@Config(shadows = AssetSoundPool.class)
	public void soundSlotsPlayAtTheirSpeed() {
		start();
		AssetSoundPool pool = (AssetSoundPool) shadowOf(shared.soundPool);
		assertEquals(SOUND_COUNT, pool.loaded);
		// A value of 6 in a sound slot plays that sound at rate 1.1, while 1 plays it at the
		// normal rate.
		frame(SOUND_PUNCH1, 6);
		assertEquals(1.1f, pool.getPathPlaybacks("" + SOUND_PUNCH1).get(0).rate, 1e-5f);
		// Each slot is cleared by hand so that the next frame plays only the sound under test.
		shared.frameSettings[SOUND_PUNCH1] = 0;
		frame(SOUND_WOOSH, 1);
		assertEquals(1.0f, pool.getPathPlaybacks("" + SOUND_WOOSH).get(0).rate, 0f);
		shared.frameSettings[SOUND_WOOSH] = 0;

		// A collection value of 3 plays one of the two normal variants at rate 1.05, and 14 plays
		// one of the two high variants at 1.1. The XOR checks that exactly one variant of a pair
		// played.
		frame(SOUND_COLLECTION, 3);
		assertTrue(pool.wasPathPlayed("" + SOUND_COLLECTION) ^ pool.wasPathPlayed("" + SOUND_COLLECTION_ALT));
		assertFalse(pool.wasPathPlayed("" + SOUND_COLLECTION_HIGH) || pool.wasPathPlayed("" + SOUND_COLLECTION_HIGH_ALT));
		int played = pool.wasPathPlayed("" + SOUND_COLLECTION) ? SOUND_COLLECTION : SOUND_COLLECTION_ALT;
		assertEquals(1.05f, pool.getPathPlaybacks("" + played).get(0).rate, 1e-5f);
		pool.clearPlayed();
		frame(SOUND_COLLECTION, 14);
		assertTrue(pool.wasPathPlayed("" + SOUND_COLLECTION_HIGH) ^ pool.wasPathPlayed("" + SOUND_COLLECTION_HIGH_ALT));
		assertFalse(pool.wasPathPlayed("" + SOUND_COLLECTION) || pool.wasPathPlayed("" + SOUND_COLLECTION_ALT));
		played = pool.wasPathPlayed("" + SOUND_COLLECTION_HIGH) ? SOUND_COLLECTION_HIGH : SOUND_COLLECTION_HIGH_ALT;
		assertEquals(1.1f, pool.getPathPlaybacks("" + played).get(0).rate, 1e-5f);
		shared.frameSettings[SOUND_COLLECTION] = 0;

		pool.clearPlayed();
		// Looping the same sound twice starts only one playback, looping forever (-1). After
		// stopSound clears its stopRefs entry, looping again starts a second playback.
		shared.loopSound(SOUND_CHEER);
		shared.loopSound(SOUND_CHEER);
		assertEquals(1, pool.getPathPlaybacks("" + SOUND_CHEER).size());
		assertEquals(-1, pool.getPathPlaybacks("" + SOUND_CHEER).get(0).loop);
		shared.stopSound(SOUND_CHEER);
		assertEquals(0, shared.stopRefs[SOUND_CHEER]);
		shared.loopSound(SOUND_CHEER);
		assertEquals(2, pool.getPathPlaybacks("" + SOUND_CHEER).size());

		// With sound off, neither slot-triggered sounds nor loops reach the pool.
		shared.setSoundOn(false);
		pool.clearPlayed();
		frame(SOUND_PUNCH1, 6);
		shared.loopSound(SOUND_BLOCK);
		assertFalse(pool.wasPathPlayed("" + SOUND_PUNCH1) || pool.wasPathPlayed("" + SOUND_BLOCK));
	}

	@Test
	public void musicLoopsFollowsVolumeAndMusicOnAndTheActivity() {
		start();
		ShadowMediaPlayer player = shadowOf(shared.audioPlayer);
		// Music starts looping on launch, pauses at music volume 0 and resumes at 300 with volume
		// 0.3. It also follows setMusicOn and the activity's pause and resume.
		assertEquals(State.STARTED, player.getState());
		assertTrue(shared.audioPlayer.isLooping());
		frame(SOUND_COUNT + FRAME_MUSIC_VOLUME, 0);
		assertEquals(State.PAUSED, player.getState());
		frame(SOUND_COUNT + FRAME_MUSIC_VOLUME, 300);
		assertEquals(State.STARTED, player.getState());
		assertEquals(0.3f, player.getLeftVolume(), 1e-5f);
		shared.setMusicOn(false);
		assertEquals(State.PAUSED, player.getState());
		shared.setMusicOn(true);
		assertEquals(State.STARTED, player.getState());
		controller.pause();
		assertEquals(State.PAUSED, player.getState());
		controller.resume();
		assertEquals(State.STARTED, player.getState());
	}

	@Test
	public void idleSlotKeepsTheScreenOnAndMovesTheBanner() {
		start();
		// An idle value of 1 sets FLAG_KEEP_SCREEN_ON and moves the banner to the top; 0 clears
		// the flag and moves the banner back to the bottom.
		frame(SOUND_COUNT + FRAME_IDLE, 1);
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) app.ads.banner.getLayoutParams()).gravity);
		frame(SOUND_COUNT + FRAME_IDLE, 0);
		assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) app.ads.banner.getLayoutParams()).gravity);
	}

	@Test
	public void commandsRunOnce() {
		start();
		// Command 5 does nothing on its first frame and shows one interstitial on the second,
		// after which the slot reads 0. Command 3 likewise logs the data slot's value, 9, after an
		// extra frame.
		frame(SOUND_COUNT + FRAME_COMMAND, 5);
		assertTrue(logs("AdStandIn").isEmpty());
		frame(SOUND_COUNT + FRAME_COMMAND, 5);
		assertEquals(List.of("interstitial shown"), logs("AdStandIn"));
		assertEquals(0, shared.frameSettings[SOUND_COUNT + FRAME_COMMAND]);
		shared.frameSettings[SOUND_COUNT + FRAME_COMMANDDATA] = 9;
		frame(SOUND_COUNT + FRAME_COMMAND, 3);
		app.onDrawFrame(gl);
		assertEquals(List.of("interstitial shown", "turd polished: 9"), logs("AdStandIn"));

		// Commands 1 and 8 each start one activity, whose data string is checked; a further frame
		// starts none, so command 8 is not repeated.
		frame(SOUND_COUNT + FRAME_COMMAND, 1);
		assertEquals("http://market.android.com/search?q=pub:Example+Studio", shadowOf(app).getNextStartedActivity().getDataString());
		frame(SOUND_COUNT + FRAME_COMMAND, 8);
		assertEquals("http://m.facebook.com/examplestudio?v=feed", shadowOf(app).getNextStartedActivity().getDataString());
		app.onDrawFrame(gl);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void textureFollowsDisplayWidthAndIsRestoredOnNewSurface() {
		// Each row gives a screen-size qualifier, the texture expected for it and its
		// textureMatrixScale: 320 dp wide uses main_texture2x_small at 1.0, 480 dp uses
		// main_texture2x_480 at 0.75, and 800 dp uses main_texture2x at 1.0.
		String[][] cases = { { "w320dp-h480dp", "main_texture2x_small", "1.0" }, { "w480dp-h800dp", "main_texture2x_480", "0.75" },
				{ "w800dp-h1280dp", "main_texture2x", "1.0" } };
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			ShadowLog.clear();
			start();
			// Texture2D logs the resource entry name followed by a space, so the first log line
			// names the texture that was loaded.
			assertTrue(logs("Texture2D").get(0).startsWith(c[1] + " "));
			assertEquals(Float.parseFloat(c[2]), shared.mainTexture.textureMatrixScale, 0f);
		}
		Texture2D texture = shared.mainTexture;
		int oldName = texture.name;
		RecordingView view = new RecordingView();
		ViewManager.getInstance().setView(view);
		// A new surface must reload into the same Texture2D under a fresh GL name and call
		// resetView on the current screen once.
		app.onSurfaceCreated(gl, null);
		assertSame(texture, shared.mainTexture);
		assertNotEquals(oldName, texture.name);
		assertEquals(List.of("resetView"), view.calls);
	}

	/**
	 * Records the name of each IView call and keeps the last touch and the last accelerometer
	 * change. It answers goBack with answer and getMenu with true.
	 */
	static class RecordingView extends StandInScreen {
		List<String> calls = new ArrayList<>();
		boolean answer;
		CachedTouchEvent touch;
		Vec3 accelDelta;

		public void update(float dt) { calls.add("update"); }
		public void render(GL10 gl) { calls.add("render"); }
		public void shake() { calls.add("shake"); }
		public boolean touchEvent(CachedTouchEvent event) { touch = event; return true; }
		public boolean goBack() { calls.add("goBack"); return answer; }
		public void resetView() { calls.add("resetView"); }
		public void updateDimensions() { calls.add("updateDimensions"); }
		public void noLongerActive() { calls.add("noLongerActive"); }
		public void accelerometer(Vec3 delta) { accelDelta = delta; calls.add("accelerometer"); }
		public boolean getMenu() { calls.add("getMenu"); return true; }
	}

	void pressBack() {
		// A full press, down then up, is sent because the activity's default key handling calls
		// onBackPressed on the release.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void screenGetsFramesInputAndLifecycle() {
		// Built with create only, so the accelerometer can be added before resume looks it up and
		// registers the listener.
		controller = Robolectric.buildActivity(MeowTile.class).create();
		app = controller.get();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller.start().resume().visible();
		RecordingView view = new RecordingView();
		ViewManager.getInstance().setView(view);

		// One frame and one size change reach the screen as update, render and updateDimensions,
		// in that order.
		app.onDrawFrame(gl);
		app.onSurfaceChanged(gl, 320, 480);
		assertEquals(List.of("update", "render", "updateDimensions"), view.calls);

		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 20f, 0);
		assertTrue(app.glView.dispatchTouchEvent(event));
		assertEquals(MotionEvent.ACTION_DOWN, view.touch.getAction());
		assertEquals(10f, view.touch.location.x, 0f);
		assertEquals(20f, view.touch.location.y, 0f);
		// A touch with a single pointer leaves distance at 0.
		assertEquals(0f, view.touch.distance, 0f);
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] points = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		points[1].x = 3f;
		points[1].y = 4f;
		// Pointers at (0, 0) and (3, 4) are 5 apart.
		app.glView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, ids, points, 0, 0, 1f, 1f, 0, 0, 0, 0));
		assertEquals(5f, view.touch.distance, 1e-5f);

		view.calls.clear();
		// For x readings of 1, 3 and 15, the first only sets the baseline. The next two give
		// changes of 2 and 12, and 12 exceeds SHAKE_THRESHOLD, so shake follows the second
		// accelerometer call.
		for (float x : new float[] { 1f, 3f, 15f }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { x, 0f, 9.8f }).setTimestamp(0).build());
		}
		assertEquals(List.of("accelerometer", "accelerometer", "shake"), view.calls);
		assertEquals(12f, view.accelDelta.x, 0f);

		view.calls.clear();
		// The menu key asks getMenu. Back while goBack answers true keeps the activity, and back
		// while it answers false finishes it. Pausing tells the screen and removes the sensor
		// listener.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		view.answer = true;
		pressBack();
		assertFalse(app.isFinishing());
		view.answer = false;
		pressBack();
		assertTrue(app.isFinishing());
		controller.pause();
		assertEquals(List.of("getMenu", "goBack", "goBack", "noLongerActive"), view.calls);
		assertFalse(shadowOf(sensors).hasListener(app));
	}
}
