/*
 * Checks CGRect hit-testing and equality: containsPoint includes the edges and follows offset, and
 * equalToSize compares both origin and size.
 */
package com.calreza.Meow.Tile.android;

import static org.junit.Assert.*;

import org.junit.Test;

public class CGRectTest {

	@Test
	public void containsPointCountsEdgesAsInside() {
		CGRect rect = CGRect.make(0f, 0f, 10f, 10f);
		assertTrue(rect.containsPoint(CGPoint.make(10f, 10f)));
		assertTrue(rect.containsPoint(CGPoint.make(0f, 5f)));
		assertFalse(rect.containsPoint(CGPoint.make(10.5f, 5f)));
		assertFalse(rect.containsPoint(CGPoint.make(5f, -0.5f)));
		// Moving the origin by (5, 5) makes the rect span 5 to 15, so (15, 15) lies on its edge
		// and (4, 4) is outside.
		rect.offset(CGPoint.make(5f, 5f));
		assertTrue(rect.containsPoint(CGPoint.make(15f, 15f)));
		assertFalse(rect.containsPoint(CGPoint.make(4f, 4f)));
	}

	@Test
	public void equalToSizeComparesOriginAndSize() {
		CGRect rect = CGRect.make(1f, 2f, 3f, 4f);
		assertTrue(CGRect.equalToSize(rect, new CGRect(rect)));
		assertFalse(CGRect.equalToSize(rect, CGRect.make(0f, 2f, 3f, 4f)));
		assertFalse(CGRect.equalToSize(rect, CGRect.make(1f, 2f, 3f, 5f)));
		// A rect from zero that is then set to the same values compares equal.
		CGRect zero = CGRect.zero();
		zero.set(1f, 2f, 3f, 4f);
		assertTrue(CGRect.equalToSize(rect, zero));
		assertTrue(CGRect.equalToSize(CGRect.getZero(), CGRect.zero()));
	}
}
