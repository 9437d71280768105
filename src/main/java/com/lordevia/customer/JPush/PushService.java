/*
 * Takes on the push SDK's common service unchanged and adds no members.
 */
package com.lordevia.customer.JPush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
