/*
 * Builds its base cipher provider on BlockMacSpec over a CipherEngine(2).
 */
package libs;

public class DefaultCodec3 extends BaseCipherProvider
  {
      public DefaultCodec3() {
          super(new BlockMacSpec(new CipherEngine((byte)2)));
      }
  }
