/*
 * Holds the TT_PANGOLIN custom permission name string under this application's package.
 */
package com.brinotia.english;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN="com.brinotia.english.openadsdk.permission.TT_PANGOLIN";
  }
}
