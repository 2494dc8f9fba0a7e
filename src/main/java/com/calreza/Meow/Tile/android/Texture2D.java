package com.calreza.Meow.Tile.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable loaded into a GL texture. name is the GL texture name; textureMatrixScale tells the
 * drawing code how much smaller than the full texture this one is.
 */
public class Texture2D {
	public int name;
	public float textureMatrixScale = 1.0f;
	
	public Texture2D(int resId, GL10 gl, Context context, boolean nearestFilter, boolean repeat) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		name = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
		float filter = nearestFilter ? GL10.GL_NEAREST : GL10.GL_LINEAR;
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		float wrap = repeat ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		Log.d("Texture2D", context.getResources().getResourceEntryName(resId) + " loaded as texture " + name);
		bitmap.recycle();
	}
}
