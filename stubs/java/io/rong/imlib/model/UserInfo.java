// Stand-in for RongCloud's user profile (io.rong.imlib.model.UserInfo): id and display name; the
// avatar is not kept, nothing shows it.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String userId;
    private String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
