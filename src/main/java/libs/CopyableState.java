/*
 * Holds state that starts empty or as a copy of a SourceState, including its value.
 */
package libs;

public final class CopyableState extends BaseState {
   public CopyableState(SourceState source) {
      this.copyFrom(source);
      super.value = source.value;
   }

   public CopyableState() {
   }
}
