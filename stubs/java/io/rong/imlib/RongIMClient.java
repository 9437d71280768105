// Stand-in for RongCloud's IM client (io.rong.imlib.RongIMClient): here only the connect callback
// and its error codes.
package io.rong.imlib;

public class RongIMClient {

    private RongIMClient() {
    }

    /**
     * The library's enum has many more codes; this stub has only this one, and its connect never
     * reports it.
     */
    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR
    }

    /** The outcome of RongIM.connect, on the main thread. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
