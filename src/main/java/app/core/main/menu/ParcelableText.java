package app.core.main.menu;

import android.os.Parcel;
import android.os.Parcelable;

/** The title of a sub-entry of a drawer group. */
public class ParcelableText implements Parcelable {

    public final String title;

    public ParcelableText(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }
}
