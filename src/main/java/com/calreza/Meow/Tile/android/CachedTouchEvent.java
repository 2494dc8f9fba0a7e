/*
 * Plain holder for a touch's location, distance and action code.
 */
package com.calreza.Meow.Tile.android;

public class CachedTouchEvent {
	CGPoint location;
	public float distance;
	int action;
	
	int getAction() {
		return action;
	}
	
	void setAction(int a) {
		action = a;
	}
}
