/*
 * An immutable, parcelable picker option. Equality and hashing both use value and uid, so it
 * behaves consistently as a map key or set element. The parcel carries value first, then uid.
 */
package cn.valririo.www.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An option of a picker: the text shown (value) and the uid it stands for. Two options are equal
 * when both match.
 */
public class SelectValue implements Parcelable {
    private final String value;
    private final long uid;

    public SelectValue(String value, long uid) {
        this.value = value;
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectValue)) {
            return false;
        }
        SelectValue other = (SelectValue) o;
        // Objects.equals lets two options whose text is null still be equal when their uids match.
        return uid == other.uid && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string first, then the long. createFromParcel must read them in the same
        // order, or the fields come back wrong.
        dest.writeString(value);
        dest.writeLong(uid);
    }

    public static final Creator<SelectValue> CREATOR = new Creator<SelectValue>() {
        @Override
        public SelectValue createFromParcel(Parcel in) {
            return new SelectValue(in.readString(), in.readLong());
        }

        @Override
        public SelectValue[] newArray(int size) {
            return new SelectValue[size];
        }
    };
}
