package com.eldetra.esense_android.Manager.ScreenShotListenManager;

/**
 * Screenshot listener. WBTextViewActivity only declares a field of this type and never creates or
 * calls it, so no member is needed.
 */
public class ScreenShotListenManager {
}
