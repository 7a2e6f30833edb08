/*
 * Five user and organization strings that can be passed between components through a Parcel.
 * writeToParcel writes them and the private Parcel constructor reads them back. A Parcel is read
 * back in sequence, so both must handle the fields in the same order.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class WBMailuoUserModel implements Parcelable {
    public String logTemplate;
    public String mySign;
    public String orgGoalText;
    public String orgName;
    public String staffName;


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /*封装数据*/
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // This write order must match the read order in the private constructor; a new field has
        // to go in at the same position in both.
        parcel.writeString(logTemplate);
        parcel.writeString(mySign);
        parcel.writeString(orgGoalText);
        parcel.writeString(orgName);
        parcel.writeString(staffName);
    }
    /**
     * Required by Parcelable; Android calls it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<WBMailuoUserModel> CREATOR = new Parcelable.Creator<WBMailuoUserModel>() {

        @Override
        public WBMailuoUserModel createFromParcel(Parcel parcel) {
            // The only constructor is private and takes a Parcel, so the shown code creates
            // instances only through this creator.
            WBMailuoUserModel model=new WBMailuoUserModel(parcel);
            return model;
        }

        @Override
        public WBMailuoUserModel[] newArray(int size) {
            // The array's slots start out null.
            return new WBMailuoUserModel[size];
        }
    };
    /*解构数据*/
    private WBMailuoUserModel(Parcel parcel){
        // Reads in the order writeToParcel wrote; any mismatch would put values into the wrong
        // fields.
        logTemplate = parcel.readString();
        mySign = parcel.readString();
        orgGoalText = parcel.readString();
        orgName = parcel.readString();
        staffName = parcel.readString();
    }
}
