// Stand-in for the push client's cn.jpush.android.api.TagAliasCallback (JPush, an outside push service):
// told the result of JPushInterface.setAliasAndTags (0: the server took them).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
