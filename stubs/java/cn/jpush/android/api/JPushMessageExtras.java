// Part of the stand-in for JPush: the extras of the result broadcast that JPushInterface sends and
// JPushMessageReceiver reads.
package cn.jpush.android.api;

public final class JPushMessageExtras {

    public static final String OPERATION = "cn.jpush.android.OPERATION";
    public static final String OPERATION_ALIAS = "alias";
    public static final String SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String ALIAS = "cn.jpush.android.ALIAS";
    public static final String ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private JPushMessageExtras() {
    }
}
