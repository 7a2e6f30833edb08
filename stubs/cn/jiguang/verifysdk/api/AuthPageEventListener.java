// Stand-in for JVerification's AuthPageEventListener: events of the operator's auth page (never shown here).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
