/*
 * A mutable rectangle built from an origin point and a size, with factory methods, setters that
 * copy values, an in-place offset and a point test that counts the edges as inside.
 */
package com.calreza.Meow.Tile.android;

public class CGRect {
	/**
	 * Shared instance returned by getZero; its fields are public and mutable, so a change made
	 * through it is seen by every caller.
	 */
	private static final CGRect ZERO_RECT = new CGRect(0.0f, 0.0f, 0.0f, 0.0f);

	public CGSize size;
	public CGPoint origin;
	
	/**
	 * Returns a new rectangle on each call, unlike getZero.
	 */
	public static CGRect zero() {
		return new CGRect(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public static CGRect make(float x, float y, float width, float height) {
		return new CGRect(x, y, width, height);
	}
	
	public CGRect() {
		this(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	/**
	 * Copies the source's values into this rectangle's own CGPoint and CGSize, so the copy shares
	 * no objects with rect.
	 */
	public CGRect(CGRect rect) {
		this(0.0f, 0.0f, 0.0f, 0.0f);
		this.set(rect);
	}
	
	private CGRect(float x, float y, float width, float height) {
		this.size = CGSize.make(width, height);
		this.origin = CGPoint.make(x, y);
	}
	
	public void set(float x, float y, float width, float height) {
		this.origin.x = x;
		this.origin.y = y;
		this.size.width = width;
		this.size.height = height;
	}
	
	/**
	 * Edges count as inside: a rect at (0,0) sized 10x10 contains (10,10).
	 */
	public boolean containsPoint(CGPoint pt) {
		return (origin.x <= pt.x && origin.x + size.width >= pt.x && origin.y <= pt.y && origin.y + size.height >= pt.y);
	}
	
	public void set(CGRect rect) {
		this.set(rect.origin, rect.size);
	}
	
	public void set(CGPoint p, CGSize s) {
		this.origin.x = p.x;
		this.origin.y = p.y;
		this.size.width = s.width;
		this.size.height = s.height;
	}
	
	public void offset(CGPoint p) {
		origin.x += p.x;
		origin.y += p.y;
	}
	
	@Override
	public String toString() {
		return origin.toString() + " " + size.toString();
	}

	public static CGRect getZero() {
		return ZERO_RECT;
	}

	/**
	 * Compares the size and the origin, all four with exact float equality.
	 */
	public static boolean equalToSize(CGRect rect1, CGRect rect2) {
		return rect1.size.width == rect2.size.width && rect1.size.height == rect2.size.height && rect1.origin.x == rect2.origin.x && rect1.origin.y == rect2.origin.y;
	}
}
