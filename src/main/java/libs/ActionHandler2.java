package libs;

public final class ActionHandler2 implements Action3 {
   public final byte mode;
   public final ActionController owner;
   public final FileGridView target;

   public ActionHandler2(ActionController owner, FileGridView target, byte mode) {
      this.mode = mode;
      this.owner = owner;
      this.target = target;
   }

   @Override
   public final boolean handle(Object[] args) {
      byte currentMode = this.mode;
      FileGridView grid = this.target;
      ActionController controller = this.owner;
      // Mode 0 rejects the grid and returns false. Every other mode accepts it and returns true.
      switch (currentMode) {
         case 0:
            controller.handler.reject(grid);
            return false;
         default:
            controller.handler.accept(grid);
            return true;
      }
   }
}
