package com.syvovex.jetcop2pbankmacausdk.model;

import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeDetail;

/**
 * A maintenance window in progress (mainList of the maintenance notices): the first three values
 * are its title and the last three its text, each in English, Traditional and Simplified Chinese.
 */
public class MaintenanceItem {
    private final NoticeDetail source;

    public MaintenanceItem(NoticeDetail source) {
        this.source = source;
    }

    public String getTopicEn() {
        return source.topicEn;
    }

    public String getTopicZhTw() {
        return source.topicZhTw;
    }

    public String getTopicZhCn() {
        return source.topicZhCn;
    }

    public String getContentEn() {
        return source.contentEn;
    }

    public String getContentZhTw() {
        return source.contentZhTw;
    }

    public String getContentZhCn() {
        return source.contentZhCn;
    }
}
