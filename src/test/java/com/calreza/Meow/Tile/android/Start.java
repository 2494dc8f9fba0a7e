package com.calreza.Meow.Tile.android;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, its host here: MeowTile is created and resumed, the GL host's
 * part is played with the GL10 stand-in, then the activity is paused and destroyed. The app's log
 * lines are printed.
 */
public class Start {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			ShadowLog.stream = System.out;
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
			ActivityController<MeowTile> controller = Robolectric.buildActivity(MeowTile.class).setup();
			MeowTile app = controller.get();
			GL10 gl = GL10StandIn.create();
			app.onSurfaceCreated(gl, null);
			app.onSurfaceChanged(gl, 320, 480);
			for (int frame = 0; frame < 5; frame++) app.onDrawFrame(gl);
			controller.pause().stop().destroy();
		}
	}
}
