/*
 * Stand-in for the push SDK's TagAliasCallback (the SDK can't be had here): the answer to a
 * setTags / setAlias / setAliasAndTags call.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
