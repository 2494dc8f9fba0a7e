/*
 * A mutable width and height pair, built with make and printed as [width x height].
 */
package com.calreza.Meow.Tile.android;

public class CGSize {
	public float width;
	public float height;
	
	public static CGSize make(float width, float height) {
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}
	
	@Override
	public String toString() {
		return "[" + width + " x " + height + "]";
	}
}
