/*
 * Sends both write paths to one FileTagWriter: writeFile passes a new empty ListTag, while
 * modifyFile passes the caller's tag through unchanged.
 */
package libs;

import java.util.ArrayList;

public final class ActionDispatcher extends AudioFileWriter {

	public final FileTagWriter dispatcher;

	public ActionDispatcher() {
		dispatcher = new FileTagWriter();
	}

	@Override
	public final void writeFile(FileProxy audioFileInfo) throws AudioTagWriteException {
		ListTag info = new ListTag(null, new ArrayList<>());
		dispatcher.write(info, audioFileInfo);
	}

	@Override
	public final void modifyFile(TextWriter tag, FileProxy audioFileInfo) throws AudioTagWriteException {
		dispatcher.write(tag, audioFileInfo);
	}
}
