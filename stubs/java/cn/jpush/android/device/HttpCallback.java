// Stand-in for the push SDK's cn.jpush.android.device.HttpCallback (JPush, outside code): told whether
// HttpUtils2.requestAsync's request went through, and the reply.
package cn.jpush.android.device;

public interface HttpCallback {

	void onResult(boolean ok, String result);
}
