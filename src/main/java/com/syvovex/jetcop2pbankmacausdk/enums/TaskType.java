/*
 * Three task kinds; reordering them changes each constant's ordinal().
 */
package com.syvovex.jetcop2pbankmacausdk.enums;

public enum TaskType {
    UiTask,
    BgTask,
    PurchaseCheckTask
}
