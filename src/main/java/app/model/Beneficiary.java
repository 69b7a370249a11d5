/*
 * Carries one beneficiary's six text fields between screens as a Parcelable. writeToParcel writes
 * them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One beneficiary of a remitter, as the beneficiary list sends it; passed to the transfer screen. */
public class Beneficiary implements Parcelable {

    public String accountNumber, bankName, ifscCode, beneId, beneName, mobile;

    public Beneficiary() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in only one of the two places shifts every later value into the wrong
     * field.
     */
    protected Beneficiary(Parcel in) {
        accountNumber = in.readString();
        bankName = in.readString();
        ifscCode = in.readString();
        beneId = in.readString();
        beneName = in.readString();
        mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNumber);
        dest.writeString(bankName);
        dest.writeString(ifscCode);
        dest.writeString(beneId);
        dest.writeString(beneName);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the object, or an array of them, from a Parcel.
     */
    public static final Creator<Beneficiary> CREATOR = new Creator<Beneficiary>() {
        @Override
        public Beneficiary createFromParcel(Parcel in) {
            return new Beneficiary(in);
        }

        @Override
        public Beneficiary[] newArray(int size) {
            return new Beneficiary[size];
        }
    };
}
