/*
 * Declares nine accessors, none taking arguments; implementations supply every value.
 */
package libs;

public interface MediaInfo2 {
  java.lang.String getName();

  boolean isEnabled();

  double getRatio();

  int getWidth();

  int getHeight();

  int getDepth();

  int getCount();

  java.lang.String getLabel();

  int getIndex();
}
