package com.calreza.Meow.Tile.android;

/**
 * Three floats, e.g. the change between two accelerometer readings handed to IView.accelerometer.
 */
public class Vec3 {
	public float x;
	public float y;
	public float z;
	
	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
