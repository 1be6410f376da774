/*
 * A gift card as the server sends it: an id, a name, an image URL, and currencies that each hold
 * their exchangeable amounts.
 */
package com.callarel.acehl.wallet.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Travels in an Intent as a Parcelable that carries itself serialized.
 */
data class GiftCardsInfo(
    val cardId: Int?,
    val name: String,
    val image: String?,
    val currencies: List<Currency>?
) : Parcelable, Serializable {

    data class Currency(val currencyId: Int, val currencyZh: String, val currencyEn: String, val items: List<ExchangeItemsInfo>) : Serializable

    /**
     * The whole object goes in as one Serializable, so Currency and ExchangeItemsInfo must stay
     * Serializable too, or writing throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<GiftCardsInfo> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as GiftCardsInfo

        override fun newArray(size: Int) = arrayOfNulls<GiftCardsInfo>(size)
    }
}
