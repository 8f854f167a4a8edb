package com.syvovex.jetcop2pbankmacausdk.model;

import com.syvovex.jetcop2pbankmacausdk.api.model.Announcement;

/**
 * An announced maintenance window (preMainList of the maintenance notices) as the app shows it:
 * a title and a text in English, Traditional and Simplified Chinese, and the customer service
 * number to call. The start-screen dialog reads the title and text under the getStart and getEnd
 * names, the login screen under the getPhone and getHotline names.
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
        return getPhoneEn();
    }

    public String getStartMonth() {
        return getPhoneTc();
    }

    public String getStartDay() {
        return getPhoneSc();
    }

    public String getEndYear() {
        return getHotlineEn();
    }

    public String getEndMonth() {
        return getHotlineTc();
    }

    public String getEndDay() {
        return getHotlineSc();
    }
}
