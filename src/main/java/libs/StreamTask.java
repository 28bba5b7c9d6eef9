package libs;

import java.io.IOException;

public final class StreamTask extends TagWriterBase {
   /**
    * Both methods share this one engine instance.
    */
   public final StreamEngine engine = new StreamEngine();
   
   @Override
   public void decode(final ReflectiveFileAccess downloadSrc, final ReflectiveFileAccess uploadDstHt) throws IOException {
      StreamEngine tran = engine;
      Mp4ItemList buf = new Mp4ItemList();
     // AudioTagWriteException is logged and rethrown as IOException here, while decodeInto passes it to the
     // caller.
     try {
	tran.transfer(buf, downloadSrc, uploadDstHt);
	}catch (AudioTagWriteException e) {
	ErrorLog.error(e.getMessage());
	throw new IOException(e.getMessage(), e);
	}
	   
	   
   }//end method
   
   
   @Override
   public void decodeInto(final TextWriter writer, final ReflectiveFileAccess downloadSrc, final ReflectiveFileAccess uploadDst) throws IOException, AudioTagWriteException {
      engine.transfer(writer, downloadSrc, uploadDst);
   }	

}//end class
