/*
 * Persists the user's profile through SpUtils, with one storage key per property, and reads the
 * init alias from the same store. Setting a property updates its backing field and writes to
 * storage, while reading goes to SpUtils each time. UserSession.saveUser is the shown writer of
 * every profile property.
 */
package com.callarel.acehl.a.d

import com.callarel.acehl.util.SpUtils

object UserPrefs {
    /**
     * Reads "SP_INIT_ALIAS" straight from the underlying sp. When sp is null, the safe call makes
     * the result null, and when the key is missing, the literal default string is returned.
     */
    fun getInitAlias(): String? = SpUtils.getDefault().sp?.getString("SP_INIT_ALIAS", "A-16-Byte-String")

    /**
     * Every setter here ignores null, so a stored value cannot be cleared through these
     * properties. Every getter reads storage rather than returning the field.
     */
    var token: String? = null
        set(value) {
            if (value != null) {
                field = value
                // Each non-null assignment writes to storage again, even when the value is
                // unchanged. The key written here must stay identical to the one the getter reads.
                SpUtils.getDefault().putString("sp_user_token", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_token")

    /**
     * Status, uid, gender, area, gold and age are stored as ints, and a read returns whatever
     * SpUtils.getInt gives for that key.
     */
    var userStatus: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_user_status", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_user_status")

    /**
     * The uid key uses the sp_key_ prefix, not sp_user_, so changing it would leave uids already
     * stored under the old key unread.
     */
    var uid: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_key_uid", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_key_uid")

    var name: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_name", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_name")

    var icon: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_icon", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_icon")


    var gender: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_user_gender", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_user_gender")

    var country: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_country", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_country")


    var area: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_user_area", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_user_area")

    var gold: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_user_gold", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_user_gold")

    var age: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putInt("sp_user_age", value)
            }
        }
        get() = SpUtils.getDefault().getInt("sp_user_age")

    /**
     * A value never stored reads false.
     */
    var isGip: Boolean? = false
        set(value) {
            // A stored false reads the same as a value that was never stored.
            if (value != null) {
                field = value
                SpUtils.getDefault().putBoolean("sp_user_isgip", value)
            }
        }
        get() = SpUtils.getDefault().getBoolean("sp_user_isgip")

    var birthday: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_birthday", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_birthday")
    var sign: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_sign", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_sign")

    var email: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_email", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_email")

    /**
     * qrCode is the last field saveUser copies, so a new profile field needs both a property here
     * and a matching line there.
     */
    var qrCode: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.getDefault().putString("sp_user_qrcode", value)
            }
        }
        get() = SpUtils.getDefault().getString("sp_user_qrcode")
}
