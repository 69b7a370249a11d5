/*
 * Carries one statement line of four strings and implements Parcelable so it can travel in a
 * Bundle or Intent.
 */
package com.zaldenix.`in`.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MiniStatement(val date: String, val narration: String, val txnType: String, val amount: String) :
    Parcelable {
    /**
     * Reads the strings back in the same order writeToParcel writes them; the !! throws if a null
     * was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.date)
        parcel.writeString(this.narration)
        parcel.writeString(this.txnType)
        parcel.writeString(this.amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Parcelable framework looks up this static field to rebuild
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<MiniStatement> {
        override fun createFromParcel(parcel: Parcel): MiniStatement {
            return MiniStatement(parcel)
        }

        override fun newArray(size: Int): Array<MiniStatement?> {
            return arrayOfNulls(size)
        }
    }

}
