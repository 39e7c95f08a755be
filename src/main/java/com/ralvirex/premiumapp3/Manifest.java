/*
 * Holds the C2D_MESSAGE permission name, prefixed with the same identifier as APPLICATION_ID.
 */
package com.ralvirex.premiumapp3;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sampletaxis.town.permission.C2D_MESSAGE";
  }
}
