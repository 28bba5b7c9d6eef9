/*
 * Groups nine public int constants under numbered names; the class is final and declares no
 * methods, so it only holds these fixed values.
 */
package com.fenbemex.libs.image.exceptions.QT.codes;

public final class StatusCodes {

  public static final int CODE_6 = 2049321540;
  public static final int CODE_5 = -670253045;
  public static final int CODE_7 = 586766317;
  public static final int CODE_8 = -1140571909;
  public static final int CODE_4 = -793886069;
  public static final int CODE_9 = 388525320;
  public static final int CODE_1 = 2925308;
  public static final int CODE_3 = 779734012;
  public static final int CODE_2 = 1295278304;
}
