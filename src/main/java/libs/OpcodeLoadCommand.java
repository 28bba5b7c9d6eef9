/*
 * A Command that, when executed, passes its stored file handle to the stored SmbFileSystem's load.
 */
package libs;

public final class OpcodeLoadCommand implements Command {
   public final byte opcode;
   public final SmbFileSystem loader;
   public final SmbFileHandle request;


   public OpcodeLoadCommand(SmbFileSystem loader, SmbFileHandle request, byte opcode) {
      this.opcode = opcode;
      this.loader = loader;
      this.request = request;
   }

   @Override
   public final boolean execute(java.lang.Object[] args) {
      SmbFileHandle request = this.request;
      SmbFileSystem loader = this.loader;
      // Both branches act the same: for any opcode, load is called once and true is returned, and
      // args is ignored.
      switch(this.opcode) {
      case 0:
         loader.load(request);
         return true;
      default:
         loader.load(request);
         return true;
      }
   }
}
