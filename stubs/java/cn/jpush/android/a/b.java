// Stand-in for the push SDK's message class cn.jpush.android.a.b (JPush, outside code): the kind a.a turns
// an a.a into. Parsing and showing are d's.
package cn.jpush.android.a;

public final class b extends d {
}
