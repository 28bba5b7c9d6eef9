package libs;

import java.io.IOException;

public final class StreamTask extends TaskBase {
   /**
    * Both methods share this one engine instance.
    */
   public final StreamEngine engine = new StreamEngine();
   
   @Override
   public void execute(final ReflectiveFileAccess downloadSrc, final ReflectiveFileAccess uploadDstHt) throws IOException {
      StreamEngine tran = engine;
      StreamBuffer buf = new StreamBuffer();
     // LibraryException2 is logged and swallowed here, while executeWithProgress passes it to the
     // caller.
     try {
	tran.transfer(buf, downloadSrc, uploadDstHt);
	}catch (LibraryException2 e) {
	ErrorLog.error(e.getMessage());
	}
	   
	   
   }//end method
   
   
   @Override
   public void executeWithProgress(final TextWriter writer, final ReflectiveFileAccess downloadSrc, final ReflectiveFileAccess uploadDst) throws IOException, LibraryException2 {
      engine.transfer(writer, downloadSrc, uploadDst);
   }	

}//end class
