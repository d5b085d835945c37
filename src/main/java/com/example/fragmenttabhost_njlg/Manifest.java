/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.example.fragmenttabhost_njlg;

public final class Manifest {
	public final static class permission {
		public static final String JPUSH_MESSAGE = "com.example.fragmenttabhost_njlg.permission.JPUSH_MESSAGE";
	}
}
