/*
 * Holds a user's profile fields and lets Android pass them between components by writing them into
 * a Parcel and rebuilding an instance from the same sequence of values.
 */
package com.eldetra.esense_android.Features.Login.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class WBCurrentUserModel implements Parcelable{
    public String phone;
    public int userId;
    public String userName;
    public String headurl;
    public int age;
    public String identity;
    public int sex;
    public Boolean sign;
    public String station;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other misreads every later value.
     */
    private WBCurrentUserModel(Parcel in) {
        phone = in.readString();
        userId = in.readInt();
        userName = in.readString();
        headurl = in.readString();
        age = in.readInt();
        identity = in.readString();
        sex = in.readInt();
        // The Boolean travels as one byte: any nonzero value reads back as true.
        sign = in.readByte() != 0;
        station = in.readString();
    }

    public static final Creator<WBCurrentUserModel> CREATOR = new Creator<WBCurrentUserModel>() {
        @Override
        public WBCurrentUserModel createFromParcel(Parcel in) {
            return new WBCurrentUserModel(in);
        }

        @Override
        public WBCurrentUserModel[] newArray(int size) {
            return new WBCurrentUserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(headurl);
        dest.writeInt(age);
        dest.writeString(identity);
        dest.writeInt(sex);
        // sign is unboxed here, so it must be non-null before the object is written.
        dest.writeByte((byte) (sign ? 1 : 0));
        dest.writeString(station);
    }
}
