package com.ralbetec.babybus.android.recommend.album;

/**
 * One album of a GetColumnDetail page. The answer also carries Img, ImgType, Desc, VideoCount,
 * IsComplete, Type, SerialInfo and ColumnID for the list row.
 */
public class AlbumBean {

    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
