/*
 * Status value carried across the binder for getStatus: three flags and an error code, written and
 * read in one fixed order.
 */
package com.lanrelor.mobikit.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MdmStatus implements Parcelable {

    boolean compliant;
    boolean jailbroken;
    boolean encrypted;
    int errorCode;

    public MdmStatus() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing only one side misreads every
     * field after the change.
     */
    public MdmStatus(Parcel in) {
        // Each flag takes one byte, and only the value 1 reads as true.
        compliant = in.readByte() == 1;
        jailbroken = in.readByte() == 1;
        encrypted = in.readByte() == 1;
        errorCode = in.readInt();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isCompliant() {
        return compliant;
    }

    public boolean isJailbroken() {
        return jailbroken;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (compliant ? 1 : 0));
        dest.writeByte((byte) (jailbroken ? 1 : 0));
        dest.writeByte((byte) (encrypted ? 1 : 0));
        dest.writeInt(errorCode);
    }

    /**
     * Parcelable factory; the proxy calls createFromParcel directly once the presence flag is
     * nonzero.
     */
    public static final Creator<MdmStatus> CREATOR = new Creator<MdmStatus>() {
        @Override
        public MdmStatus createFromParcel(Parcel in) {
            return new MdmStatus(in);
        }

        @Override
        public MdmStatus[] newArray(int size) {
            return new MdmStatus[size];
        }
    };
}
