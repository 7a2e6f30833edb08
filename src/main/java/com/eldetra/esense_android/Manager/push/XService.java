/*
 * Subclasses the JPush common service and adds no behaviour.
 */
package com.eldetra.esense_android.Manager.push;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
