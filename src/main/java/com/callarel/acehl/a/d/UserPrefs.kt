package com.callarel.acehl.a.d

import com.callarel.acehl.util.SpUtils

object UserPrefs {
    /**
     * This returns the default when the key is absent, and null only when sp itself is null.
     */
    fun getInitAlias(): String? = SpUtils.default.sp?.getString("SP_INIT_ALIAS", "A-16-Byte-String")

    /**
     * Every setter here ignores null, so a stored value cannot be cleared through these
     * properties. token, userStatus and uid read storage on each get rather than returning the
     * field.
     */
    var token: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_token", value)
            }
        }
        get() = SpUtils.default.getString("sp_user_token")

    var userStatus: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_user_status", value)
            }
        }
        get() = SpUtils.default.getInt("sp_user_status")

    var uid: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_key_uid", value)
            }
        }
        get() = SpUtils.default.getInt("sp_key_uid")

    /**
     * From name through qrCode, the getters return the in-memory field. After a process restart it
     * starts at its initializer even if a value was saved earlier.
     */
    var name: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_name", value)
            }
        }

    var icon: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_icon", value)
            }
        }


    var gender: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_user_gender", value)
            }
        }

    var country: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_country", value)
            }
        }


    var area: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_user_area", value)
            }
        }

    var gold: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_user_gold", value)
            }
        }

    var age: Int? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putInt("sp_user_age", value)
            }
        }

    /**
     * The in-memory starting value is false, not null.
     */
    var isGip: Boolean? = false
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putBoolean("sp_user_isgip", value)
            }
        }

    var birthday: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_birthday", value)
            }
        }
    var sign: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_sign", value)
            }
        }

    var email: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_email", value)
            }
        }

    var qrCode: String? = null
        set(value) {
            if (value != null) {
                field = value
                SpUtils.default.putString("sp_user_qrcode", value)
            }
        }
}
