/*
 * Column data that crosses component boundaries as a Parcel. writeToParcel and the Parcel
 * constructor mirror each other, and CREATOR is the entry point Android uses to rebuild the
 * object.
 */
package com.ralbetec.babybus.android.recommend.column;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column (home tab) of GetColumnList. IsRecommend 1 marks the recommend page, IsMixture 1 a
 * mixed album list. Handed to the column pages as the Parcelable argument "column-bean".
 */
public class ColumnBean implements Parcelable {

    private int ID;
    private String Name;
    private int IsRecommend;
    private int IsMixture;

    public ColumnBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (int, string, int, int); changing one side
     * without the other silently swaps values between fields.
     */
    protected ColumnBean(Parcel in) {
        ID = in.readInt();
        Name = in.readString();
        IsRecommend = in.readInt();
        IsMixture = in.readInt();
    }

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public int getIsMixture() {
        return IsMixture;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Name);
        dest.writeInt(IsRecommend);
        dest.writeInt(IsMixture);
    }

    /**
     * Android looks up this public static field by name when it unparcels the class.
     */
    public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
        @Override
        public ColumnBean createFromParcel(Parcel in) {
            return new ColumnBean(in);
        }

        @Override
        public ColumnBean[] newArray(int size) {
            return new ColumnBean[size];
        }
    };
}
