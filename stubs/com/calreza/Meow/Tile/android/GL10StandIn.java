package com.calreza.Meow.Tile.android;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the OpenGL device where no GL surface exists (under Robolectric): glGenTextures
 * hands out fresh names, every other call does nothing and returns 0 or false.
 */
public class GL10StandIn {
	private static int lastName = 0;
	
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				int[] names = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = ++lastName;
			}
			Class<?> type = method.getReturnType();
			return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null;
		});
	}
}
