/*
 * Stand-in for the push SDK's JPushInterface (the SDK and its push servers can't be had here).
 * It records what it is told (alias, tags) and answers each call through its callback on the main
 * looper with 0 (success).
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		answer(callback, alias, newTags, false, true);
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		answer(callback, newAlias, tags, true, false);
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
		// a null argument leaves that value as it is
		answer(callback, newAlias, newTags, newAlias != null, newTags != null);
	}

	private static void answer(final TagAliasCallback callback, final String newAlias, final Set<String> newTags,
			boolean storeAlias, boolean storeTags) {
		if (storeAlias) {
			alias = newAlias;
		}
		if (storeTags) {
			tags = newTags;
		}
		// Always answers 0 and reaches no server; the real SDK can report failure codes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, newAlias, newTags);
				}
			}
		});
	}
}
