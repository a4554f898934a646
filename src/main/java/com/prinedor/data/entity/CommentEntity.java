package com.prinedor.data.entity;

/**
 * A user's comment on a subject, newest first in the server's list.
 */
public class CommentEntity {
    private String nickname;
    private String content;
    private long time;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
