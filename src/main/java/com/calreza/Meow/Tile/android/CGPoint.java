/*
 * A mutable two-float point, built with make and printed as (x, y) for logs.
 */
package com.calreza.Meow.Tile.android;

public class CGPoint {
	public float x;
	public float y;
	
	public static CGPoint make(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}
	
	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
