/*
 * Plain holder for the two search result lists, each element a nested static class with only
 * getters. Albums and videos each mirror the answer's fields, and a video points back to its album
 * through TopicID and TopicName. Either list stays null when its field is never filled, so check
 * before iterating.
 */
package com.ralbetec.babybus.android.search.bean;

import java.util.List;

/**
 * Answer of Search: the albums (topics) and the videos (media) whose names hold the word.
 */
public class SearchResultBean {

    private List<TopicBean> TopicList;
    private List<MediaBean> MediaList;

    public List<TopicBean> getTopicList() {
        return TopicList;
    }

    public List<MediaBean> getMediaList() {
        return MediaList;
    }

    /**
     * One matched album; Type uses the same numbering as MediaBean.MediaType.
     */
    public static class TopicBean {
        private int ID;
        private String Name;
        private String Img;
        private int ImgType;
        private int IsComplete;
        private int VideoCount;
        /** 1 song, 2 cartoon. */
        private int Type;

        public int getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public String getImg() {
            return Img;
        }

        public int getImgType() {
            return ImgType;
        }

        public int getIsComplete() {
            return IsComplete;
        }

        public int getVideoCount() {
            return VideoCount;
        }

        public int getType() {
            return Type;
        }
    }

    /**
     * One matched video, carrying its album's TopicID, TopicName and image alongside its own
     * fields.
     */
    public static class MediaBean {
        private int TopicID;
        private String TopicName;
        private String Img;
        /**
         * MediaID identifies the video itself, separately from TopicID.
         */
        private int MediaID;
        /** 1 song, 2 cartoon. */
        private int MediaType;
        private String Name;
        private int No;
        private int ImgType;

        public int getTopicID() {
            return TopicID;
        }

        public String getTopicName() {
            return TopicName;
        }

        public String getImg() {
            return Img;
        }

        public int getMediaID() {
            return MediaID;
        }

        public int getMediaType() {
            return MediaType;
        }

        public String getName() {
            return Name;
        }

        public int getNo() {
            return No;
        }

        public int getImgType() {
            return ImgType;
        }
    }
}
