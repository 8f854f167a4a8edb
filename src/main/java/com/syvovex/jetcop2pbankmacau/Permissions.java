/*
 * Both names share the package prefix of BuildConfig.APPLICATION_ID and are reached through the
 * nested CustomPermissions class.
 */
package com.syvovex.jetcop2pbankmacau;

/**
 * Custom permissions declared by the application.
 */
public final class Permissions {

  public final static class CustomPermissions {

    public final static String C2D_MESSAGE_PERMISSION = "mo.com.lusobank.syvovexP2P.permission.C2D_MESSAGE";
    public final static String SDK_BROADCAST_PERMISSION = "mo.com.lusobank.syvovexP2P.permission.SDK_BROADCAST";
  }
}
