/*
 * Six contact fields as enum constants; reordering them changes each ordinal().
 */
package com.syvovex.jetcop2pbankmacausdk.enums;

public enum ContactColumn {
    ID,
    LOOKUP_KEY,
    DISPLAY_NAME,
    NUMBER,
    PHOTO_THUMBNAIL_URI,
    SORT_KEY
}
