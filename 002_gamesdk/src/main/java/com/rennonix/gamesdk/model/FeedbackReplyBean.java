package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * The player's feedback questions and their replies (Gson, from /im/get-records-list).
 */
public class FeedbackReplyBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public static class RecordsBean {
        private String createTime;
        /** "1" once the question has a reply. */
        private String reply;
        /** Question type: "1" account, "2" recharge, "3" other. */
        private String cid;
        private String text;
        private List<String> pics;
        /** The reply has not been read yet. */
        private boolean isNew;

        public String getCreateTime() {
            return createTime;
        }

        public String getReply() {
            return reply;
        }

        public String getCid() {
            return cid;
        }

        public String getText() {
            return text;
        }

        public List<String> getPics() {
            return pics;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }
}
