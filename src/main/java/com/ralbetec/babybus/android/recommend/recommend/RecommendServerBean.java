/*
 * Holds the data payload of the recommend-page response, split into five sections: recently
 * played, banners, subjects, elite columns and media recommend. Each section is a nested BaseModel
 * subclass with plain getters and setters and no logic. RecommendListPresenter copies these values
 * field by field into RecommendBean rows, so the shape here decides which rows the merged list
 * gets. The elite and media sections nest a second level of child entries.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import com.ralbetec.babybus.core.mvp.BaseModel;

import java.util.List;

public class RecommendServerBean extends BaseModel {

    /**
     * A single entry with topic id, image and image type, separate from the watch history that the
     * presenter reads from VideoRecordManager.
     */
    private RecentlyPlayEntity RecentlyPlay;
    /**
     * Each entry becomes an ITEM_BANNER row. The merge iterates this list directly, so it has to
     * be present, and fewer than two entries are padded with blank banners.
     */
    private List<RecommendListEntity> RecommendList;
    /**
     * May be null, in which case no subject rows are built.
     */
    private List<SubjectListEntity> SubjectList;
    /**
     * May be null; an entry whose child list is null or empty produces no rows.
     */
    private List<EliteListEntity> EliteList;
    /**
     * May be null, which drops the media section; when it is set, its child list has to be
     * present.
     */
    private MediaRecommend MediaRecommend;

    public RecentlyPlayEntity getRecentlyPlay() {
        return RecentlyPlay;
    }

    public void setRecentlyPlay(RecentlyPlayEntity RecentlyPlay) {
        this.RecentlyPlay = RecentlyPlay;
    }

    public List<RecommendListEntity> getRecommendList() {
        return RecommendList;
    }

    public void setRecommendList(List<RecommendListEntity> RecommendList) {
        this.RecommendList = RecommendList;
    }

    public List<SubjectListEntity> getSubjectList() {
        return SubjectList;
    }

    public void setSubjectList(List<SubjectListEntity> SubjectList) {
        this.SubjectList = SubjectList;
    }

    public List<EliteListEntity> getEliteList() {
        return EliteList;
    }

    public void setEliteList(List<EliteListEntity> EliteList) {
        this.EliteList = EliteList;
    }

    public MediaRecommend getMediaRecommend() {
        return MediaRecommend;
    }

    public void setMediaRecommend(MediaRecommend MediaRecommend) {
        this.MediaRecommend = MediaRecommend;
    }

    public static class RecentlyPlayEntity extends BaseModel {
        private int TopicID;
        private String Img;
        private int ImgType;

        public int getTopicID() {
            return TopicID;
        }

        public void setTopicID(int TopicID) {
            this.TopicID = TopicID;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int ImgType) {
            this.ImgType = ImgType;
        }


    }

    /**
     * One banner slot. Its image, topic id and image type are copied to the row, while the row's
     * name is fixed to a single space rather than taken from here.
     */
    public static class RecommendListEntity extends BaseModel {

        private String Img;
        private int TopicID;
        private int ImgType;

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getTopicID() {
            return TopicID;
        }

        public void setTopicID(int TopicID) {
            this.TopicID = TopicID;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int ImgType) {
            this.ImgType = ImgType;
        }
    }

    /**
     * One subject tile; unlike a banner it carries a name, which is copied into the ITEM_ALBUM row
     * together with its image fields.
     */
    public static class SubjectListEntity extends BaseModel {

        private String Name;
        private String Img;
        private int TopicID;
        private int ImgType;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getTopicID() {
            return TopicID;
        }

        public void setTopicID(int TopicID) {
            this.TopicID = TopicID;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int ImgType) {
            this.ImgType = ImgType;
        }
    }

    /**
     * One elite column. Its own fields (name, image, image type, column id and HasMore) fill the
     * section's title row, and its List supplies the child rows.
     */
    public static class EliteListEntity extends BaseModel {
        private String Name;
        private String Img;
        /**
         * Passed through unchanged as an int to the title row.
         */
        private int HasMore;
        private int ImgType;
        private int ColumnID;
        private List<ListEntity> List;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getHasMore() {
            return HasMore;
        }

        public void setHasMore(int HasMore) {
            this.HasMore = HasMore;
        }

        public int getColumnID() {
            return ColumnID;
        }

        public void setColumnID(int ColumnID) {
            this.ColumnID = ColumnID;
        }

        public List<ListEntity> getList() {
            return List;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int imgType) {
            ImgType = imgType;
        }

        public void setList(List<ListEntity> List) {
            this.List = List;
        }

        /**
         * One child of an elite column. Its ID, name, image, image type, Desc, Type, No and
         * SerialInfo are copied into an ITEM_CHOSEN_ALBUM row.
         */
        public static class ListEntity extends BaseModel {
            private int ID;
            private String Name;
            private String Img;
            private String Desc;
            private int Type;
            private int No;
            private int MediaID;
            private int ImgType;
            private String SerialInfo;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public String getDesc() {
                return Desc;
            }

            public void setDesc(String Desc) {
                this.Desc = Desc;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public int getNo() {
                return No;
            }

            public void setNo(int No) {
                this.No = No;
            }

            public int getMediaID() {
                return MediaID;
            }

            public void setMediaID(int MediaID) {
                this.MediaID = MediaID;
            }

            public int getImgType() {
                return ImgType;
            }

            public void setImgType(int ImgType) {
                this.ImgType = ImgType;
            }

            public String getSerialInfo() {
                return SerialInfo;
            }

            public void setSerialInfo(String SerialInfo) {
                this.SerialInfo = SerialInfo;
            }
        }
    }

    /**
     * Declared without static, so each instance belongs to an enclosing RecommendServerBean and
     * can only be created through one. Its topic id is applied both to the section's title row and
     * to every child row.
     */
    public class MediaRecommend extends BaseModel {
        private int TopicID;
        private String Img;
        private int ImgType;
        /**
         * Child entries, each turned into an ITEM_RECOMMEND_ALBUM row.
         */
        private List<MListEntity> List;

        public int getTopicID() {
            return TopicID;
        }

        public void setTopicID(int TopicID) {
            this.TopicID = TopicID;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int ImgType) {
            this.ImgType = ImgType;
        }

        public List<MListEntity> getList() {
            return List;
        }

        public void setList(List<MListEntity> List) {
            this.List = List;
        }
    }

    /**
     * One media child. Its fields are copied into the row, and its ID also keys the lookup of the
     * local download state.
     */
    public static class MListEntity extends BaseModel {
        /**
         * Converted with String.valueOf to match DownloadInfo source ids, so a download task
         * matches only if its source id is the plain decimal form of this value.
         */
        private int ID;
        private String Name;
        private String Img;
        private int MediaType;
        private int No;
        private String Url;
        /**
         * DownloadPolicyID, DownloadDefinitionKey, AppKey and AppSecret are carried per child as
         * strings and copied to the row unchanged.
         */
        private String DownloadPolicyID;
        private String DownloadDefinitionKey;
        private String AppKey;
        private String AppSecret;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public int getMediaType() {
            return MediaType;
        }

        public void setMediaType(int MediaType) {
            this.MediaType = MediaType;
        }

        public int getNo() {
            return No;
        }

        public void setNo(int No) {
            this.No = No;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getDownloadPolicyID() {
            return DownloadPolicyID;
        }

        public void setDownloadPolicyID(String DownloadPolicyID) {
            this.DownloadPolicyID = DownloadPolicyID;
        }

        public String getDownloadDefinitionKey() {
            return DownloadDefinitionKey;
        }

        public void setDownloadDefinitionKey(String DownloadDefinitionKey) {
            this.DownloadDefinitionKey = DownloadDefinitionKey;
        }

        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String AppKey) {
            this.AppKey = AppKey;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }
    }
}
