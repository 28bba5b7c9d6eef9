/*
 * Holds integer identifiers for theme and widget styles as static fields; the fields are not
 * final, so any code can reassign them at run time.
 */
package libs;

public abstract class ThemeStyleIds {
  /**
   * The 21 values form one consecutive run, from this one up to WidgetSpinner, with no gaps or
   * repeats.
   */
  public static int BlackTheme = 2131689472;
  public static int Button = 2131689473;
  public static int DefaultTheme = 2131689474;
  public static int Dialog = 2131689475;
  public static int DialogButton = 2131689477;
  public static int DialogLeft = 2131689478;
  public static int DialogRight = 2131689479;
  /**
   * Fields are ordered by name, not by value: this value falls between Dialog and DialogButton.
   */
  public static int Dialog_NoAnimation = 2131689476;
  public static int EditText = 2131689480;
  public static int EditText_WidgetEditText = 2131689481;
  public static int NoDisplayTheme = 2131689482;
  public static int ProgressBar = 2131689483;
  public static int SeekBar = 2131689484;
  public static int ThemeOverlay_Material3_HarmonizedColors = 2131689485;
  public static int ThemeOverlay_Material3_HarmonizedColors_Empty = 2131689486;
  public static int ThemeOverlay_Material3_PersonalizedColors = 2131689487;
  public static int WallpaperTheme = 2131689488;
  public static int WidgetCompoundButton = 2131689489;
  public static int WidgetCompoundButton_CheckBox = 2131689490;
  public static int WidgetEditText_NoBorder = 2131689491;
  public static int WidgetSpinner = 2131689492;

}
