/*
 * Read-only album data: every field has a getter and none has a setter. Each value stays at 0 or
 * null unless it is filled from outside this class.
 */
package com.ralbetec.babybus.android.recommend.album;

/**
 * One album of a GetColumnDetail page. The answer also carries Img, ImgType, Desc, VideoCount,
 * IsComplete, Type, SerialInfo and ColumnID for the list row.
 */
public class AlbumBean {

    private int ID;
    private String Name;
    private String Img;
    private String Desc;
    private String SerialInfo;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getImg() {
        return Img;
    }

    public String getDesc() {
        return Desc;
    }

    public String getSerialInfo() {
        return SerialInfo;
    }
}
