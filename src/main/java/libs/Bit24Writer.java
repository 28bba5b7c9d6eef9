/*
 * Builds an option flag set that has bit 24 turned on from construction onward.
 */
package libs;

public final class Bit24Writer extends OptionFlags {

  public Bit24Writer() {
    setOptionBit(24, true);
  }
}
