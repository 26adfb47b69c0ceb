/*
 * Parcelable holder of a version string, a message and a force flag, so it can travel in a Bundle
 * or Intent. writeToParcel and the Parcel constructor must keep the same field order: version,
 * then msg, then force as one byte.
 */
package com.qiniu.upd.bzcomp_updater;

import android.os.Parcel;
import android.os.Parcelable;

public class UpDataModel implements Parcelable {
    public String version; //version号
    public String msg; //content
    public boolean force = false; //force to update?

    public UpDataModel() {

    }

    public UpDataModel(String version, String msg, boolean force){
        this.version = version;
        this.msg = msg;
        this.force = force;
    }

    public UpDataModel(Parcel in) {
        version = in.readString();
        msg = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        force = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<UpDataModel> CREATOR = new Creator<UpDataModel>() {
        @Override
        public UpDataModel createFromParcel(Parcel in) {
            return new UpDataModel(in);
        }

        @Override
        public UpDataModel[] newArray(int size) {
            return new UpDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(msg);
        // The boolean is written as one byte, 1 for true and 0 for false, matching the read in the
        // Parcel constructor.
        dest.writeByte((byte) (force ? 1 : 0));
    }
}
