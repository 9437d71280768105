/*
 * Builds the identity fields from the stored settings.
 */
package com.lordevia.customer.tools

/**
 * The fields that tell the backend who is calling.
 */
object SignUtils {
    /**
     * "token" and "user_id" as saved at login; both are empty strings while logged out.
     * ModelImple adds them to every request before its own fields.
     */
    @JvmStatic
    fun encryption(): HashMap<String, String> {
        val sp = SpUtils.getInstance()
        // A new map on every call, so a caller can add its own fields without affecting anyone
        // else's.
        val params = HashMap<String, String>()
        params["token"] = sp.getString("token", "")
        params["user_id"] = sp.getString("user_id", "")
        return params
    }
}
