// Stand-in for JPush's CmdMessage: the app only logs it; no push service here creates one.
package cn.jpush.android.api;

public class CmdMessage {
}
