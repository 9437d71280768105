// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat). Sign-in (showUser)
// answers with the identity the system properties wechat.openid, wechat.nickname and wechat.avatar
// give, and is cancelled when wechat.openid is not set.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void showUser(String account) {
        String openid = System.getProperty("wechat.openid", "");
        if (openid.isEmpty()) {
            cancel(ACTION_USER_INFOR);
            return;
        }
        String nickname = System.getProperty("wechat.nickname", "");
        String avatar = System.getProperty("wechat.avatar", "");
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        user.put("nickname", nickname);
        user.put("headimgurl", avatar);
        signedIn(openid, nickname, avatar, user);
    }
}
