/*
 * A settlement bank account that can be passed between Android components as a Parcel. The
 * constructor keeps eight of the list entry's eleven values and drops branchName, createdAt and
 * updatedAt, so those never travel through a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A settlement bank account of the agent, as the settlement bank list returns it. */
public class AepsBank implements Parcelable {
    public final String accountNo, balance, bankName, ifsc, accountHolderName;
    public final int bankId, status, userId;

    /** Takes the fields of one entry of the list reply, in the reply's key order. */
    public AepsBank(String accountNumber, String availableBalance, String bankName, String branchName,
                    String createdAt, int id, String ifsc, String name, int statusId, String updatedAt, int userId) {
        this.accountNo = accountNumber;
        this.balance = availableBalance;
        this.bankName = bankName;
        this.bankId = id;
        this.ifsc = ifsc;
        this.accountHolderName = name;
        this.status = statusId;
        this.userId = userId;
    }

    /**
     * Java evaluates arguments left to right, so the reads follow writeToParcel's order. Nulls
     * fill the three dropped slots without reading anything.
     */
    protected AepsBank(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), null, null, in.readInt(), in.readString(),
                in.readString(), in.readInt(), null, in.readInt());
    }

    /**
     * This order is the Parcel's layout, and any change must be matched in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNo);
        dest.writeString(balance);
        dest.writeString(bankName);
        dest.writeInt(bankId);
        dest.writeString(ifsc);
        dest.writeString(accountHolderName);
        dest.writeInt(status);
        dest.writeInt(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<AepsBank> CREATOR = new Creator<AepsBank>() {
        @Override
        public AepsBank createFromParcel(Parcel in) {
            return new AepsBank(in);
        }

        @Override
        public AepsBank[] newArray(int size) {
            return new AepsBank[size];
        }
    };
}
