package com.syvovex.jetcop2pbankmacausdk.model;

import com.syvovex.jetcop2pbankmacausdk.api.model.Announcement;

/**
 * An announced maintenance window (preMainList of the maintenance notices) as the app shows it:
 * a title and a text in English, Traditional and Simplified Chinese, and the customer service
 * number to call, and the window's start and end dates. The login screen reads the title and text
 * under the getPhone and getHotline names; the start-screen dialog shows the dates, whose year,
 * month and day come from the server's startDate and endDate (yyyyMMddHHmmssSSS).
 */
public class AnnouncementInfo {
    private final Announcement source;

    public AnnouncementInfo(Announcement source) {
        this.source = source;
    }

    /** The customer service number; empty when the notice gives none. */
    public String getMessage() {
        return source.customerServiceNumber;
    }

    public String getPhoneEn() {
        return source.topicEnglish;
    }

    public String getPhoneTc() {
        return source.topicTraditionalChinese;
    }

    public String getPhoneSc() {
        return source.topicSimplifiedChinese;
    }

    public String getHotlineEn() {
        return source.contentEnglish;
    }

    public String getHotlineTc() {
        return source.contentTraditionalChinese;
    }

    public String getHotlineSc() {
        return source.contentSimplifiedChinese;
    }

    public String getStartYear() {
        return source.startDate.substring(0, 4);
    }

    public String getStartMonth() {
        return source.startDate.substring(4, 6);
    }

    public String getStartDay() {
        return source.startDate.substring(6, 8);
    }

    public String getEndYear() {
        return source.endDate.substring(0, 4);
    }

    public String getEndMonth() {
        return source.endDate.substring(4, 6);
    }

    public String getEndDay() {
        return source.endDate.substring(6, 8);
    }
}
