/*
 * Asks the Windows desktop window manager, through JNA, to draw a window's title bar in dark mode.
 * It returns without doing anything on other systems, or while the window has no native handle
 * yet. The dwmapi binding is loaded again on every call.
 */
package com.palaga.eqcalc;

import java.awt.Window;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Turns a window's title bar dark on Windows; elsewhere the window manager draws it and nothing is
 * done.
 */
public final class JNATitleColor {
	private static final int DWMWA_USE_IMMERSIVE_DARK_MODE = 20;

	interface Dwmapi extends StdCallLibrary {
		int DwmSetWindowAttribute(HWND hwnd, int attribute, IntByReference value, int size);
	}

	public static void applyDarkTitleBar(Window window) {
		if (!System.getProperty("os.name").toLowerCase().contains("win") || !window.isDisplayable())
			return;
		Dwmapi dwmapi = Native.load("dwmapi", Dwmapi.class);
		HWND hwnd = new HWND(Native.getWindowPointer(window));
		// The attribute value is a 4-byte int, and 1 turns the dark title bar on.
		dwmapi.DwmSetWindowAttribute(hwnd, DWMWA_USE_IMMERSIVE_DARK_MODE, new IntByReference(1), 4);
	}
}
