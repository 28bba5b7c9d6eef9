/*
 * Callback run per FileInfo by listFiles that does one of three jobs, chosen by which constructor
 * ran. Kind 0 gathers TrackInfo fields for a SearchContext. Kind 1 re-encodes EncfsFileSystem
 * entry names by renaming them, recursing into folders. Kind 2 copies entries through ZipProvider.
 * The Object fields hold different things per kind, primary and secondary are rewritten on each
 * visit, and isGvType returns false on every path.
 */
package libs;

import com.fenbemex.ProgressListener;

import java.io.Serializable;
import java.util.HashSet;

public final class ItemHandler extends ItemType
{
	public final Serializable path;
	public final byte kind;
	public java.lang.Object primary;
	public java.lang.Object secondary;
	public final java.lang.Object context;
	public final java.lang.Object extra;
	public final java.lang.Object output;

	/**
	 * Kind 2: items is an exclusion list that may be null, chord is the template cloned per entry,
	 * and contentPath is the destination folder.
	 */
	public ItemHandler(java.util.List items, Chord chord, java.lang.String contentPath, ArchiveOptions delegate, ProgressSink stream, ProgressListener progressListener)
	{
		kind = 2;
		primary = items;
		secondary = chord;
		extra = delegate;
		this.path = contentPath;
		output = stream;
		context = progressListener;
	}

	/**
	 * Kind 1: names are decoded against contentPath and re-encoded under tempPath, and
	 * lockAsDirectory is the path of the folder being listed.
	 */
	public ItemHandler(EncfsFileSystem delegate, java.lang.String contentPath, java.lang.String tempPath, java.lang.String lockAsDirectory)
	{
		super();

		kind = 1;

		context = delegate;
		path = contentPath;
		extra = tempPath;
		output = lockAsDirectory;
	}

	@Override
	public final boolean isGvType(FileInfo fileInfo)
	{
		switch (this.kind)
		{
			case 1:
			{
				java.lang.String tempPath = (java.lang.String) extra;
				java.lang.String contentPath = (java.lang.String) path;

				EncfsFileSystem delegate = (EncfsFileSystem) context;
				ArchiveOptions encryptedFS = delegate.delegate;
				VaultVolumeHelper cipher = delegate.cipher;
				java.lang.String fileName = fileInfo.getFileName();
				secondary = fileName;
				java.lang.String decodedName;
				try
				{
					// A name that fails to decode skips the entry before anything is renamed.
					decodedName = cipher.decode(fileName, contentPath, null);
					primary = decodedName;
				}
				catch (Throwable e)
				{
					return false;
				}
				java.lang.String encodedName = cipher.encode(decodedName, tempPath, null);
				secondary = encodedName;
				// secondary ends as the name the rename returned, which may differ from
				// encodedName, and the recursion uses that name.
				secondary = encryptedFS.rename(fileInfo, encodedName).getFileName();
				if (fileInfo.directory)
				{
					// The child handler lists the renamed folder and decodes under contentPath
					// plus the decoded name. It re-encodes under tempPath joined with the new name
					// decoded back.
					java.lang.String childPath = (java.lang.String) output + "/" + (java.lang.String) secondary;
					java.lang.String childContentPath = contentPath + "/" + primary;
					java.lang.String decrypted = cipher.decode((java.lang.String) secondary, tempPath, null);
					decrypted = StringUtils2.combine(tempPath, decrypted);
					encryptedFS.listFiles(childPath, new ItemHandler(delegate, childContentPath, decrypted, childPath));
				}
				break;
			}

			case 2:
			{
				java.lang.Object items = primary;
				java.lang.Object copyCallback = secondary;
				java.lang.String outputPath = (java.lang.String) path;
				java.lang.Object options = extra;
				ProgressSink progressSink = (ProgressSink) output;
				ProgressListener progressListener = (ProgressListener) context;
				if (!fileInfo.isExcluded())
				{
					// Entries that FileInfo excludes, or that appear in the items list, are
					// skipped; a null list skips none.
					if (items == null || !((java.util.List<FileInfo>) items).contains(fileInfo))
					{
						// Cloning gives each entry its own targetPath and leaves the shared Chord
						// untouched, e.g. output /out yields /out/.
						copyCallback = ((Chord) copyCallback).clone();
						java.lang.String sqmLogPath = outputPath + "/";
						((Chord) copyCallback).targetPath = StringUtils2.isEmpty(sqmLogPath) ? null : sqmLogPath;
						if (fileInfo.directory)
						{
							outputPath = outputPath + "/" + fileInfo.getFileName();
							ZipProvider.copyFolder(fileInfo, (java.util.List<FileInfo>) primary, (ArchiveOptions) options, outputPath, progressSink, (Chord) copyCallback, progressListener);
						}
						else
						{
							ZipProvider.copyEntry(fileInfo, (ArchiveOptions) options, progressSink, (Chord) copyCallback, progressListener);
						}
					}
				}
				break;
			}

			case 0:
			{
				SearchContext handler = (SearchContext) context;
				if (!((Thread) primary).isInterrupted())
				{
					// The empty branches skip directories, files with no extension, and block
					// sizes other than 32768. Unless includeHidden is set, they also skip files
					// under a dot-folder, e.g. parent /a/.b contains "/.".
					if (fileInfo.directory)
					{
					}
					else if (fileInfo.extension.length() == 0)
					{
					}
					else if (fileInfo.blockSize != 32768L)
					{
					}
					else if ((!handler.includeHidden) && fileInfo.getParentPath().contains("/."))
					{
					}
					else
					{
						TrackInfo trackInfo = handler.getTrackInfo(fileInfo);
						if (trackInfo != null)
						{
							if (trackInfo.format != null)
							{
								// Non-empty format fields go to secondary, path and extra; the
								// parent folder goes to output whenever TrackInfo is found, even
								// without a format.
								if (!StringUtils2.isEmpty(trackInfo.format.placement))
								{
									((HashSet) secondary).add(trackInfo.format.placement);
								}
								if (!StringUtils2.isEmpty(trackInfo.format.adSource))
								{
									((HashSet) path).add(trackInfo.format.adSource);
								}
								if (!StringUtils2.isEmpty(trackInfo.format.label))
								{
									((HashSet) extra).add(trackInfo.format.label);
								}
							}
							((HashSet) output).add(fileInfo.getParentPath());
						}
					}
				}
				else
				{
					Preconditions.throwInterrupted();
				}
				break;
			}
		}
		return false;
	}

	@Override
	public boolean isNotRoot()
	{
		// Kind 0 always reports false; other kinds defer to ItemType.
		switch (kind)
		{
			case 0:
			{
				return false;
			}
		}
		return super.isNotRoot();
	}

	public ItemHandler(SearchContext handler, Thread thread, HashSet filenames, HashSet placements, HashSet sources, HashSet listUrls)
	{
		super();

		kind = 0;

		context = handler;
		primary = thread;
		secondary = filenames;
		path = placements;
		extra = sources;
		output = listUrls;
	}
}
