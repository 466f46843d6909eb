/*
 * Models one row of a multi-type recommendation list as a mutable bean that extends BaseModel and
 * reports its row kind through MultiItem.getItemType. The ITEM_ constants 0 to 7 name the row
 * kinds, and setItemType picks one. itemType has no initial value, so a bean that was never given
 * one reports 0, the banner kind. A row can hold child rows of this same class in its list field,
 * so a group row can carry the albums or videos shown under it. Besides display fields, each bean
 * tracks download progress through index and state, which start at -1 and WAITING.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.adapter.entity.MultiItem;
import com.ralbetec.babybus.core.mvp.BaseModel;

import java.util.List;

public class RecommendBean extends BaseModel implements MultiItem {
    /**
     * These values must stay distinct, because getItemType returns only this int to tell row kinds
     * apart.
     */
    public static final int ITEM_BANNER = 0;//推荐图顶部轮播
    public static final int ITEM_ALBUM = 1;//（年龄分段）专辑分组
    public static final int ITEM_ADVERTISING = 2;//专辑以上分割图
    public static final int ITEM_CHOSEN_TITLE = 3;//精选专辑
    public static final int ITEM_CHOSEN_ALBUM = 4;//精选专辑内容（每个专辑包含一张图和专辑名称）
    public static final int ITEM_RECOMMEND_ALBUM = 5;//推荐专辑（颜色会改变，与专辑名称在同一行）
    public static final int ITEM_RECOMMEND_VIDEO_Title = 6;//推荐视频Title
    public static final int ITEM_RECOMMEND_VIDEO = 7;
    private int itemType;
    /**
     * ColumnID and columnId are separate fields with separate accessors, getColumnID and
     * getColumnId, so writing one leaves the other unchanged; TopicID and topicId work the same
     * way.
     */
    private int ColumnID;
    /**
     * Child rows of this same class; the field stays null until setRecommendBeanList is called.
     */
    private List<RecommendBean> mRecommendBeanList;
    /**
     * Desc and Description are independent fields, read through getDesc and getDescription
     * respectively.
     */
    private String Desc;
    private int Type;
    private String Img;
    private int No;
    private int TopicID;
    private String Name;
    private int HasMore;
    private String SerialInfo;
    private int MediaID;
    private int ImgType;
    private int MediaType;
    private String Url;
    private int ID;
    private String Title;
    private String IcoUrl;
    private String Description;
    private String TargetUrl;
    private String Memo;
    private String DownLoadUrl;
    private String DownloadPolicyID;
    private String DownloadDefinitionKey;
    private String AppKey;
    private String AppSecret;
    private String position;
    /**
     * 专辑内容数
     */
    private int contentSize;
    private int columnId;
    private int topicId;
    private String albumName;
    private int videoId;
    private String videoName;
    private String videoToken;
    private int videoType;
    private String videoPlayLen;
    private String videoImg;
    private long date;
    /**
     * Starts at -1 and keeps that value until setIndex is called.
     */
    private int index = -1;//下载管理的索引
    /**
     * Every new bean starts in WAITING, whatever its row kind.
     */
    private DownloadConstants.DownloadState state = DownloadConstants.DownloadState.WAITING;

    public List<RecommendBean> getRecommendBeanList() {
        return mRecommendBeanList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list appear
     * through getRecommendBeanList.
     */
    public void setRecommendBeanList(List<RecommendBean> recommendBean) {
        this.mRecommendBeanList = recommendBean;
    }

    public String getPosition() {
        return position;

    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoPlayLen() {
        return videoPlayLen;
    }

    public void setVideoPlayLen(String videoPlayLen) {
        this.videoPlayLen = videoPlayLen;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * The field is capitalised and the parameter is not, so a plain assignment targets the field
     * without needing this.
     */
    public void setTitle(String title) {
        Title = title;
    }

    public String getIcoUrl() {
        return IcoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        IcoUrl = icoUrl;
    }

    public String getTargetUrl() {
        return TargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        TargetUrl = targetUrl;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getDownLoadUrl() {
        return DownLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        DownLoadUrl = downLoadUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public DownloadConstants.DownloadState getState() {
        return state;
    }

    public void setState(DownloadConstants.DownloadState state) {
        this.state = state;
    }

    /**
     * No range check is made, so any int is stored and returned by getItemType, including values
     * outside 0 to 7.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the empty string from the field initialiser unless setExtra has replaced it, so it
     * is null only after an explicit setExtra(null).
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Field initialisers run before the constructor body whatever their textual position, so extra
     * already holds "" before any accessor can be called.
     */
    private String extra = "";

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        this.Img = img;
    }

    public int getTopicID() {
        return TopicID;
    }

    public void setTopicID(int topicID) {
        TopicID = topicID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getHasMore() {
        return HasMore;
    }

    public void setHasMore(int hasMore) {
        this.HasMore = hasMore;
    }

    public int getColumnID() {
        return ColumnID;
    }

    public void setColumnID(int columnID) {
        ColumnID = columnID;
    }

    /**
     * Reads only the field written by setItemType; the value is not derived from Type, ImgType or
     * MediaType.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Static accessor for the constant 6; it does not depend on any instance.
     */
    public static int getITEM_RECOMMEND_VIDEO_Title() {
        return ITEM_RECOMMEND_VIDEO_Title;
    }

    /**
     * Static accessor for the constant 7, the video row kind.
     */
    public static int getItemRecommendVideo() {
        return ITEM_RECOMMEND_VIDEO;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field and hides it, so this.ID is needed to write the
     * field rather than the parameter.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        No = no;
    }

    public int getMediaID() {
        return MediaID;
    }

    public void setMediaID(int mediaID) {
        MediaID = mediaID;
    }

    public int getImgType() {
        return ImgType;
    }

    public void setImgType(int imgType) {
        ImgType = imgType;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public String getSerialInfo() {
        return SerialInfo;
    }

    public void setSerialInfo(String serialInfo) {
        SerialInfo = serialInfo;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDownloadPolicyID() {
        return DownloadPolicyID;
    }

    public void setDownloadPolicyID(String downloadPolicyID) {
        DownloadPolicyID = downloadPolicyID;
    }

    public String getDownloadDefinitionKey() {
        return DownloadDefinitionKey;
    }

    public void setDownloadDefinitionKey(String downloadDefinitionKey) {
        DownloadDefinitionKey = downloadDefinitionKey;
    }

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public String getAppSecret() {
        return AppSecret;
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }
}
