/*
 * Holds a screen width and height in static fields. They start at 0 and keep whatever was last set
 * for the life of the process; the getters do no measuring.
 */
package com.lanlevio.DJ.morepic;

/**
 * Screen size the picture screens store and read back.
 */
public class AppConstants {
	private static int SCREEN_WIDTH;
	private static int SCREEN_HEIGHT;

	public static int getSCREEN_WIDTH() {
		return SCREEN_WIDTH;
	}

	public static void setSCREEN_WIDTH(int sCREEN_WIDTH) {
		SCREEN_WIDTH = sCREEN_WIDTH;
	}

	public static int getSCREEN_HEIGHT() {
		return SCREEN_HEIGHT;
	}

	public static void setSCREEN_HEIGHT(int sCREEN_HEIGHT) {
		SCREEN_HEIGHT = sCREEN_HEIGHT;
	}
}
