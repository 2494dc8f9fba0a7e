/*
 * Holds the game's shared audio, texture and saved-settings state and links game code to the
 * Android activity. The constructor restores settings from SharedPreferences and loads the sounds
 * and font config; saveState writes the same numbered keys back. On each update the timer advances
 * and the frameSettings array is read back: nonzero sound slots start SoundPool playback, the
 * volume slots set the sound and music levels, and the command slot runs a one-shot action on the
 * activity before being cleared. Music plays through one looping MediaPlayer whose loaded, started
 * and should-play flags must stay in step across setMusicOn, startMusic and stopMusic.
 */
package com.calreza.Meow.Tile.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calreza.Meow.Tile.android.free.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

public class GameShared {
	
	/**
	 * Frame slot indices; each is added to SOUND_COUNT to index frameSettings. FRAME_SETTINGS
	 * serves as the slot count, giving 27 + 9 = 36 entries, so FRAME_MUSIC_VOLUME at index 35 is
	 * the last slot.
	 */
	public static final int FRAME_IDLE = 0;
	public static final int FRAME_COMMAND = 2;
	public static final int FRAME_COMMANDDATA = 3;
	public static final int FRAME_COMMANDDATA2 = 4;
	public static final int FRAME_COINBONUS = 5;
	public static final int FRAME_EARNEDCOINS = 6;		
	public static final int FRAME_VOLUME = 7;
	public static final int FRAME_MUSIC_VOLUME = 8;
	public static final int FRAME_SETTINGS = 9;
	public static final int FRAME_RECORD1 = 1;
	
	/**
	 * Sound ids index soundRefs, stopRefs, the timer arrays and the first SOUND_COUNT
	 * frameSettings slots, so SOUND_COUNT must stay one past the last id.
	 */
	public static final int SOUND_BASIC = 0;	
	public static final int SOUND_BIGDOG = 1;	
	public static final int SOUND_BLOCK = 2;	
	public static final int SOUND_BLOCKIMPACT = 3;	
	public static final int SOUND_CATBLOCKED = 4;	
	public static final int SOUND_CAUGHTDOGWORRY = 5;	
	public static final int SOUND_CHEER = 6;	
	public static final int SOUND_COLLECTACCENT1 = 7;	
	public static final int SOUND_COLLECTACCENT2 = 8;	
	public static final int SOUND_COLLECTACCENT3 = 9;	
	public static final int SOUND_COLLECTION = 10;
	public static final int SOUND_COLLECTION_HIGH = 11;
	public static final int SOUND_COLLECTION_ALT = 12;
	public static final int SOUND_COLLECTION_HIGH_ALT = 13;
	public static final int SOUND_COLLECTION2 = 14;
	public static final int SOUND_DIESQUEAL = 15;
	public static final int SOUND_DOGBLOCKED1 = 16;
	public static final int SOUND_DOGBLOCKED2 = 17;
	public static final int SOUND_DOGBLOCKED3 = 18;
	public static final int SOUND_PUNCH1 = 19;
	public static final int SOUND_PUNCH2 = 20;
	public static final int SOUND_SCUFFLE1 = 21;
	public static final int SOUND_SUCCESS = 22;
	public static final int SOUND_SUCCESS2 = 23;
	public static final int SOUND_TUTORIAL = 24;
	public static final int SOUND_UNBLOCK = 25;
	public static final int SOUND_WOOSH = 26;	
	public static final int SOUND_COUNT = 27;
	
	// one slot per sound, followed by the FRAME_* slots offset by SOUND_COUNT
	public int[] frameSettings = new int[SOUND_COUNT + FRAME_SETTINGS];
	
	/**
	 * Survives a texture reload: loadTextures moves a fresh GL name into this object instead of
	 * replacing it.
	 */
	public Texture2D mainTexture = null;
	public Texture2D storeTexture = null;
	
	public float screenFactor = 1.0f;
	public float screenMaxX = 320.0f;
	public float screenMaxY = 480.0f;
	public float screenLeft = 0;
	public float screenBottom = 0;
	public GL10 openGL;	
	
    /**
     * Allows up to 30 streams at once, on the music audio stream.
     */
    SoundPool soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
    public Context context;
    MediaPlayer audioPlayer;
    /**
     * Sample ids returned by SoundPool.load, indexed by sound id; they stay 0 until loadSounds
     * fills them.
     */
    public int[] soundRefs = new int[SOUND_COUNT];
    /**
     * Stream id of the latest play or loop of each sound; 0 means no loop is running, which
     * loopSound and stopSound rely on.
     */
    public int[] stopRefs = new int[SOUND_COUNT];
    /**
     * Value of timer at each sound's last play, compared with minRepeatTimes to throttle repeats.
     */
    double[] soundTimers = new double[SOUND_COUNT];
    double[] minRepeatTimes = new double[SOUND_COUNT];
	/**
	 * Running sum of the dt values passed to update.
	 */
	double timer;
	
	float volumeLevel = 1.0f;	
	/**
	 * Only index 0 is persisted, and it is mirrored through the FRAME_RECORD1 slot.
	 */
	public int[] records = new int[3];	
	boolean isIdleTimerDisabled = false;
	
	
	int coinsToAdd = 0;
	int earnedCoins = 0;
	
	/**
	 * interstitial and requests decide whether command 5 in update calls requestAd.
	 */
	public int interstitial = 2;
	int requests = 0;
	public int doublerTurns = 0;
	public int videosAvailable = 0;
	
	boolean soundOn = true;
	boolean musicOn = true;
	float soundVolume = 0.8f;
	float musicVolume = 0.5f;
	/**
	 * musicLoaded means a prepared player exists and musicStarted that it is playing;
	 * musicShouldPlay records that playback is wanted, whether or not musicOn is set.
	 */
	boolean musicStarted;
	boolean musicLoaded;
	boolean musicShouldPlay;
	boolean soundLoaded;
	boolean scoreSoundStarted;
	boolean cantStartMusic;
	/**
	 * Holds the 72 values from the font config asset, or null if the asset could not be opened.
	 */
	public float[] gameFontConfig;
	
	public GameShared(Context context) {
		this.context = context;   	        	     
        // Keys "0" to "5" must match the ones saveState writes, slot for slot.
        SharedPreferences settings = context.getSharedPreferences("com.calreza.Cat.Tile.Step.settings", 0);
        soundVolume = settings.getFloat(String.format("%d", 0), 0.8f);
        musicVolume = settings.getFloat(String.format("%d", 1), 0.5f);
        soundOn = settings.getBoolean(String.format("%d", 2), true);
        musicOn = settings.getBoolean(String.format("%d", 3), true);
        records[0] = settings.getInt(String.format("%d", 4), 0);
        earnedCoins = settings.getInt(String.format("%d", 5), 0);        
        musicStarted = false;
        musicLoaded = false;
        musicShouldPlay = false;
        cantStartMusic = false;
        // Sounds load only when sound is on; setSoundOn loads them later if needed.
        if (soundOn) loadSounds(context);
		for (int i=0; i < SOUND_COUNT; i++) {
			soundTimers[i] = 0;
			minRepeatTimes[i] = 0;
		}
		gameFontConfig = loadFontConfig("gamefontconfig.txt");
	}
	
	/**
	 * Joins every line with a space, splits on single spaces and parses up to 72 floats; extra
	 * values are ignored and missing ones stay 0. A token that fails to parse throws into the
	 * catch, which then returns the array filled up to that point.
	 */
	private float[] loadFontConfig(String filename) {
		float[] ret = null;
		try {
			InputStreamReader is = new InputStreamReader(context.getAssets().open(filename));						
	        StringBuffer buf = new StringBuffer();
	        BufferedReader br = new BufferedReader(is);
	        String string = br.readLine(); 
	        while(string != null)
	        {
	           buf.append(string + " ");
	           string = br.readLine();
	        }	        
	        String s = buf.toString();
	        br.close();
	        is.close();
	        TextUtils.StringSplitter ss = new TextUtils.SimpleStringSplitter(' ');
	        ss.setString(s);
	        int i = 0;
	        ret = new float[72];
	        for (String split : ss) {
	        	if (i < 72) {
	        		ret[i] = Float.parseFloat(split);
	        		i++;
	        	}
	        }	 
	       	return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	void setSoundVolume(float f) {
		// Out-of-range values are ignored, so soundVolume stays within 0 to 1.
		if (f <= 1.0f && f >= 0.0f) soundVolume = f;
	}
	
	
	void setMusicVolume(float f) {
		// Crossing zero toggles playback: dropping to 0 pauses the music, and rising from 0 stores
		// the new level first so that a fresh load inside startMusic uses it.
		if (f == 0.0f && musicVolume != 0.0f) {
			stopMusic();
		} else if (f > 0.0f && musicVolume == 0.0f) {
			musicVolume = f;		
			startMusic();
		}
		musicVolume = f;
		// Applies the level to a loaded player; before that, loadMusic reads musicVolume itself.
		if (musicLoaded) audioPlayer.setVolume(musicVolume, musicVolume);
		
	}
	
	boolean musicOn() {
		return musicOn;
	}
	
	boolean soundOn() {
		return soundOn;
	}
	
	void setSoundOn(boolean b) {
		// Sounds are loaded at most once after a successful load; turning sound off does not
		// release them.
		if (b && !soundOn && !soundLoaded) {
			loadSounds(context);
		}
		soundOn = b;
	}	
	
	/**
	 * Sets musicShouldPlay even when music is off, so a later setMusicOn(true) starts playback.
	 * Playback needs a player: if loading fails, audioPlayer stays null and nothing starts.
	 */
	void startMusic() {
		if (musicOn()) {
			if (!musicLoaded) loadMusic();				
			if (audioPlayer != null) {
				audioPlayer.start();
				musicStarted = true;
			}
		}		
		musicShouldPlay = true;		
	}
	
	void stopMusic() {	
		// Pauses rather than stops, so startMusic can resume the prepared player without reloading
		// it.
		if (musicStarted && musicOn()) {
			audioPlayer.pause();
			musicStarted = false;		
			
		}
		musicShouldPlay = false;
	}
	
	void setMusicOn(boolean val) {                				
		if (musicOn() != val) {
			// musicOn is still true here, which stopMusic needs in order to pause the player; the
			// should-play flag that stopMusic clears is restored so that music resumes when it is
			// switched back on.
			if (musicOn && !val && musicLoaded) {
				boolean rememberShouldPlay = musicShouldPlay;
				stopMusic();
				musicShouldPlay = rememberShouldPlay;				
			} 
			
			{
				// When switching off, the startMusic call below only sets musicShouldPlay again;
				// when switching on, it loads the music if needed and plays it.
				musicOn = val;
				if (musicShouldPlay) startMusic();				
			}
		}
	}
	
	
	
	/**
	 * Stops and releases any current player and clears the loaded and started flags, then
	 * prepares a new player that loops audio/music.ogg at musicVolume and marks music loaded.
	 */
	void loadMusic() {		
		if (audioPlayer != null ) {
			audioPlayer.stop();
			audioPlayer.release();
			audioPlayer = null;	
			musicLoaded = false;
			musicStarted = false;
		}		
		// On IOException audioPlayer stays null and musicLoaded stays false, so startMusic skips
		// playback and retries the load on its next call.
		try {
			AssetFileDescriptor afd = context.getAssets().openFd("audio/music.ogg");
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(true);
			player.setVolume(musicVolume, musicVolume);
			player.prepare();
			audioPlayer = player;
			musicLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
		
	
	/**
	 * Loads each asset into the pool under its sound id, with priority 1. An IOException stops at
	 * the failing file, leaving the later slots at 0 and soundLoaded false, so setSoundOn can
	 * reload the whole set.
	 */
	private void loadSounds(Context context) {
		try {
        	AssetFileDescriptor afd = context.getAssets().openFd("audio/click.ogg");        	
            soundRefs[SOUND_BASIC] = soundPool.load(afd, 1);
            afd.close();
            afd = context.getAssets().openFd("audio/bigdog.ogg");        	
            soundRefs[SOUND_BIGDOG] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/block.ogg");        	
            soundRefs[SOUND_BLOCK] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/block_impact.ogg");        	
            soundRefs[SOUND_BLOCKIMPACT] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/cat_blocked1.ogg");        	
            soundRefs[SOUND_CATBLOCKED] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/caught_dog_worry.ogg");        	
            soundRefs[SOUND_CAUGHTDOGWORRY] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/cheer.ogg");        	
            soundRefs[SOUND_CHEER] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collect_accent1.ogg");        	
            soundRefs[SOUND_COLLECTACCENT1] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collect_accent2.ogg");        	
            soundRefs[SOUND_COLLECTACCENT2] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collect_accent3.ogg");        	
            soundRefs[SOUND_COLLECTACCENT3] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collection.ogg");        	
            soundRefs[SOUND_COLLECTION] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collection_high.ogg");        	
            soundRefs[SOUND_COLLECTION_HIGH] = soundPool.load(afd, 1);
            afd.close();
            afd = context.getAssets().openFd("audio/collection_alt.ogg");        	
            soundRefs[SOUND_COLLECTION_ALT] = soundPool.load(afd, 1);
            afd.close();
            afd = context.getAssets().openFd("audio/collection_high_alt.ogg");        	
            soundRefs[SOUND_COLLECTION_HIGH_ALT] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/collection2.ogg");        	
            soundRefs[SOUND_COLLECTION2] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/die_squeal.ogg");        	
            soundRefs[SOUND_DIESQUEAL] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/dog_blocked1.ogg");        	
            soundRefs[SOUND_DOGBLOCKED1] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/dog_blocked2.ogg");        	
            soundRefs[SOUND_DOGBLOCKED2] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/dog_blocked3.ogg");        	
            soundRefs[SOUND_DOGBLOCKED3] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/punch1.ogg");        	
            soundRefs[SOUND_PUNCH1] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/punch2.ogg");        	
            soundRefs[SOUND_PUNCH2] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/scuffle1.ogg");        	
            soundRefs[SOUND_SCUFFLE1] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/success.ogg");        	
            soundRefs[SOUND_SUCCESS] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/success2.ogg");        	
            soundRefs[SOUND_SUCCESS2] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/tutorial.ogg");        	
            soundRefs[SOUND_TUTORIAL] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/unblock.ogg");        	
            soundRefs[SOUND_UNBLOCK] = soundPool.load(afd, 1); 
            afd.close();
            afd = context.getAssets().openFd("audio/woosh.ogg");        	
            soundRefs[SOUND_WOOSH] = soundPool.load(afd, 1);
            afd.close();
            
            
            soundLoaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
	
	}
	
	/**
	 * Window flag changes are posted to the UI thread; context must be a MeowTile for the casts to
	 * succeed. The flag is recorded at once, before the posted work runs, so update does not post
	 * the same change again.
	 */
	public void idleTimerDisabled(boolean b) {
		if (b) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
		            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);            
		            Log.d("DT", "IdleTimerOff");
		            ((MeowTile) context).toggleAdPosition(true);
				}
			});
        } else {
        	((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		            Log.d("DT", "IdleTimerOn");
		            ((MeowTile) context).toggleAdPosition(false);
				}
			});
        }
		isIdleTimerDisabled = b;
	}
	
	/**
	 * Writes the same numbered keys the constructor reads; commit writes them synchronously.
	 */
	public void saveState() {
		SharedPreferences prefs = context.getSharedPreferences("com.calreza.Cat.Tile.Step.settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(String.format("%d", 0), soundVolume);
        editor.putFloat(String.format("%d", 1), musicVolume);        
        editor.putBoolean(String.format("%d", 2), soundOn);
        editor.putBoolean(String.format("%d", 3), musicOn);
        editor.putInt(String.format("%d", 4), records[0]);
        editor.putInt(String.format("%d", 5), earnedCoins);
        editor.commit();
	}
	
	/**
	 * Pauses only the music player; SoundPool streams are not touched.
	 */
	public void pause() {
		if (audioPlayer != null) audioPlayer.pause();
    }
    
    public void resume() {
		// Starts the player whenever one exists, whether or not music was playing before the
		// pause.
		if (audioPlayer != null) audioPlayer.start();
    }
    
    /**
     * A loop count of -1 repeats until stopped. A nonzero stopRefs entry means a loop is already
     * running, so repeated calls do nothing; if play returns 0, the entry stays 0 and a later call
     * tries again.
     */
    public void loopSound(int sound) {
    	if (stopRefs[sound] == 0) {
    		try {
	    		if (soundOn()) {
	    			stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, -1, 1.0f);
	    		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Stops the recorded stream and clears its entry, so loopSound can start a new loop.
     */
    public void stopSound(int sound) {
    	if (stopRefs[sound] != 0) {
    		try {
	    		soundPool.stop(stopRefs[sound]);
	    		stopRefs[sound] = 0;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Plays once at the given rate if at least minRepeatTimes[sound] has passed on timer since the
     * last play; with the constructor's minimum of 0, every call passes. The new stream id
     * replaces stopRefs[sound], so stopSound stops the latest stream.
     */
    public void playSound(int sound, float speed) {
        	
    	if (soundOn())  {
    		if (timer - soundTimers[sound] >= minRepeatTimes[sound]) {
    		stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, speed);
    		soundTimers[sound] = timer;
    		}
        }
    }    
    
    /**
     * Same gate and bookkeeping as the two-argument form, at rate 1.0.
     */
    public void playSound(int sound) {
    	
    	if (soundOn())  {
    		if (timer - soundTimers[sound] >= minRepeatTimes[sound]) {
	    		stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, 1.0f);
	    		soundTimers[sound] = timer;
    		}
        }
    }
    
    public void loadTextures(GL10 gl10) {
    	
    	openGL = gl10;
	    Display display = ((WindowManager)context.getSystemService(MeowTile.WINDOW_SERVICE)).getDefaultDisplay(); 
	    int width = display.getWidth();  // deprecated
	    Texture2D t;
	    // Chooses the texture by display width: above 480 the full texture, 321 to 480 the 480
	    // variant with textureMatrixScale 0.75, and 320 or less the small one; a width of 480
	    // takes the middle branch.
	    if (width > 320) { 
	    	if (width > 480) t = new Texture2D(R.drawable.main_texture2x, gl10, context, false, false);
	    	else {
	    		t = new Texture2D(R.drawable.main_texture2x_480, gl10, context, false, false);
	    		t.textureMatrixScale = 0.75f;
	    	}
	    } else t = new Texture2D(R.drawable.main_texture2x_small, gl10, context, false, false);
	    boolean restored = false;
	    // When a main texture already exists, that object keeps its identity and takes the new GL
	    // name, and the temporary texture is set to -1 so it no longer holds that name; views are
	    // then told to return from background.
	    if (mainTexture != null) {
	    	mainTexture.name = t.name;
	    	t.name = -1;
	    	restored = true;
	    } else mainTexture = t;
	    storeTexture = null;
	    if (restored) {
	    	ViewManager.getInstance().returnFromBackground();
	    }
    }
    
    /**
     * Must run before the first update, or update reads zeros and sets both volumes, the record
     * and earnedCoins to 0. Volumes are stored as thousandths, so 0.5 becomes 500.
     */
    public void initFrameSettings() {
    	frameSettings[SOUND_COUNT + FRAME_RECORD1] = records[0];
    	frameSettings[SOUND_COUNT + FRAME_COMMAND] = 0;
    	frameSettings[SOUND_COUNT + FRAME_COINBONUS] = coinsToAdd;
    	frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS] = earnedCoins;
    	frameSettings[SOUND_COUNT + FRAME_VOLUME] = (int) (1000 * soundVolume);
    	frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] = (int) (1000 * musicVolume);
    }
    
	public void update(float dt) {
		timer += dt;
		// The slot is converted back with 0.001f, so a slot value of 800 gives a level of about
		// 0.8; setSoundVolume is called only when the two levels differ.
		if (soundVolume != frameSettings[SOUND_COUNT + FRAME_VOLUME] * 0.001f) 
			this.setSoundVolume(0.001f * frameSettings[SOUND_COUNT + FRAME_VOLUME]);
		if (musicVolume != frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] * 0.001f) 
			this.setMusicVolume(0.001f * frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME]);
		for (int i=0; i < GameShared.SOUND_COUNT; i++) {
			// A slot value of 1 plays at normal speed. For every sound but the collection, values
			// above 1 set the speed to 0.9 + 0.05*(v-2): v=4 gives 1.0, and v above 12 gives 1.4.
			if (frameSettings[i] != 0) {
				float speed = 0.9f;
				int sound = i;
				// Collection values of 12 or more use SOUND_COLLECTION_HIGH, and half the time the
				// _ALT variant two slots up. Its speed is set here alone: 1.0 + 0.05 per step above
				// 2, or above 12 for _HIGH.
				if (i == GameShared.SOUND_COLLECTION) {
					speed = 1.0f;
					if (frameSettings[i] - 2 >= 10) {
						speed += 0.05f * (frameSettings[i] - 2 - 10);
						sound++;
					} else {
						speed += 0.05f * (frameSettings[i] - 2);
					}
					if (Math.random() > 0.5) sound+=2;
				}
				// A value of 1 takes the plain playSound at rate 1.0, so for the collection sound
				// the speed computed above goes unused.
				if (frameSettings[i] > 1) {
					if (i != GameShared.SOUND_COLLECTION) {
						if (frameSettings[i] > 12) speed = 1.4f;
						else speed += 0.05f * (frameSettings[i] - 2);
					}
					playSound(sound, speed);
				} else playSound(sound);
			}
		}
		// A nonzero idle slot keeps the screen on; idleTimerDisabled is called only when the value
		// changes, so no UI work is posted on every frame.
		boolean b = frameSettings[SOUND_COUNT + FRAME_IDLE] !=0;
		if (b != isIdleTimerDisabled) {
			idleTimerDisabled(b);
		} 
		records[0] = frameSettings[SOUND_COUNT + FRAME_RECORD1];
		// Commands are one-shot: the slot is cleared after the switch, unknown values included.
		if (frameSettings[SOUND_COUNT + FRAME_COMMAND] != 0) {
			switch (frameSettings[SOUND_COUNT + FRAME_COMMAND]) {		
			// With interstitial 2, the first command 5 only counts a request and every later one
			// calls requestAd. With 3, the first two are skipped, the third is skipped with odds
			// of 2/3, and each one after that calls requestAd.
			case 5: 
				// request an ad only when the interstitial odds allow it
				if (!(Math.random() < 1f/interstitial) && requests < interstitial && interstitial != 2
						|| requests < 2 && (interstitial != 2 || requests < 1)) {
					requests++;
					break;
				}
				requests++;
				((MeowTile) context).requestAd();
				break;
			case 3: 
				((MeowTile) context).turdPolished(frameSettings[SOUND_COUNT + FRAME_COMMANDDATA]);
				break;
			case 1:
				// When the activity's more-apps call returns false, opens a store search page in a
				// browser instead.
				if (! ((MeowTile) context).useChartboostMoreApps()) {
					        	        
		        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:Example+Studio"));
		        	context.startActivity(browserIntent);
		        }
		        break;			       
			case 8:	
				// Opens a fixed web page through an ACTION_VIEW intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/examplestudio?v=feed"));
	        	context.startActivity(browserIntent);
	        	break;
	        default:
			}
			
			
			frameSettings[SOUND_COUNT + FRAME_COMMAND] = 0;
		}
				

		
		// Each call subtracts the slot's current value from coinsToAdd; initFrameSettings seeds
		// that slot with coinsToAdd.
		coinsToAdd -= frameSettings[SOUND_COUNT + FRAME_COINBONUS];
		
		// earnedCoins follows the slot each frame, and saveState persists it.
		earnedCoins = frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS];
		
	}

	public void render(GL10 gl) {		
	
	}
	
}
