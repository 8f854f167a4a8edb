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

    public String getFirstValue() {
        return source.topicEn;
    }

    public String getSecondValue() {
        return source.topicZhTw;
    }

    public String getThirdValue() {
        return source.topicZhCn;
    }

    public String getFourthValue() {
        return source.contentEn;
    }

    public String getFifthValue() {
        return source.contentZhTw;
    }

    public String getSixthValue() {
        return source.contentZhCn;
    }
}
