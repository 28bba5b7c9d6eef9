package libs;

import java.io.Closeable;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public final class SftpChannel
		implements
		Closeable {

	/**
	 * EMPTY has kind 1 and a null decoder, so closing it does nothing.
	 */
	public static final SftpChannel EMPTY = new SftpChannel (null, new EmptyIterator((byte) 1));

	public final Object delegate;
	/**
	 * Kind 0 means impl is an SftpProtocol; any other kind means impl is a JxlDecoder, possibly
	 * null. The session methods below cast impl to SftpProtocol and only work for kind 0.
	 */
	public final byte kind;
	public final Object impl;

	
	public SftpChannel(final JxlDecoder decoder, final ByteTypedIterator it) {
		kind = 1;
		impl = decoder;
		delegate = it;
	}//end method

	
	public SftpChannel(final SshSession sb) throws IOException {
		kind = 0;

		    impl =  new SftpProtocol (sb);
		try {
			final SftpPacket initPacket = new SftpPacket(PacketType.INIT);
			// INIT offers protocol version 3; the handshake reads VERSION directly before the
			// receiver is started.
			initPacket.putLong(3L);
			((SftpProtocol)impl).transmit (initPacket);
			
			final PacketReceiver pr=((SftpProtocol)impl).receiver;

			// Expect VERSION response
			final SftpPacket version = pr.nextPacket();

			final PacketType versionTyp =  version.getType();
			if (versionTyp != PacketType.VERSION) {
				ErrorLog.logWithType (versionTyp, "Expected INIT packet, received: ");
				throw null;
			}

			((SftpProtocol)impl).protocolVersion = (int) version.readUInt();
			
			((SftpProtocol)impl).logger.debugFormat (
					"Server version {}",
					Integer.valueOf (((SftpProtocol)impl).protocolVersion));

			// Versions above 3 are rejected; lower ones are accepted and checked again per
			// operation.
			if (3 < ((SftpProtocol)impl).protocolVersion) {
				Preconditions.checkVersion ( ((SftpProtocol)impl).protocolVersion,
						"Server reported incompatible protocol version: ");
				throw null;
			}

			// The rest of the VERSION packet holds extension name/value pairs
			while (version.available() > 0) {
				final String name = version.readString(Charsets.UTF8);
				final String value = version.readString(Charsets.UTF8);
					((SftpProtocol)impl).extensions.put (name, value);
			}

			// The receiver starts only after VERSION has been consumed with nextPacket.
			pr.start();


			// openFile casts delegate to TaggedLogger, so it must be one for session channels.
			delegate = ((SftpProtocol)impl).providers.getProvider (SftpChannel.class);

			((SftpProtocol)impl).providers.getProvider (ViewUtils.class);
			((SftpProtocol)impl).providers.getProvider (CharStringBase.class);
		} catch (Throwable t) {
			try {
				((SftpProtocol)impl).close();
			} catch (Throwable s) {
				t.addSuppressed (s);
			}
			throw t;
		}

	}//end method

	public void setStat (final String path, final FileAttributes attr) throws IOException {
		final SftpPacket packet = ((SftpProtocol)impl).newPacket (PacketType.SETSTAT);
		packet.putString (path, ((SftpProtocol)impl).encoding.charset);
		packet.putAttributes (attr);

		final PacketDecoder res = ((SftpProtocol)impl).sendRequest (packet);
		res.send();
	}


	public void createSymlink (String link, String target) throws IOException {
		final Encoding enc = ((SftpProtocol)impl).encoding;
		// SYMLINK needs version 3 or higher; the link path is written before the target.
		if (((SftpProtocol)impl).protocolVersion >= 3) {
			SftpPacket packet = ((SftpProtocol)impl).newPacket (PacketType.SYMLINK);

			packet.putString (link, enc.charset);
			packet.putString (target, enc.charset);

			PacketDecoder res = ((SftpProtocol)impl).sendRequest (packet);
			res.send();
		} else {
			Preconditions.checkVersion ( ((SftpProtocol)impl).protocolVersion,
					"SYMLINK is not supported in SFTPv");
		}
	}//end method

	/**
	 * Sets the permissions of a file through SETSTAT.
	 * 
	 * @param mode_t
	 *            the permission bits
	 * @param path
	 *            the path to the file
	 */
	public void setPermissions (final int mode_t, final String path) throws IOException {
		final int fileType = 0xf000 & 0;
		final int[] types = EnumOrdinals.values (8);
		// Looks up the file type for the type bits; the result is not used
		for (int index = 0; index < types.length && FileTypeCodes.toMask (types[index]) != fileType; index++) {
		}
		final int permissions = 0 & 0xfff;

		final LinkedList<FilePermission> fp = new LinkedList<FilePermission>();
		for (FilePermission permission : FilePermission.values()) {
			if ((permissions & permission.bits) == permission.bits) {
				fp.add (permission);
			}
		}
		new HashSet<FilePermission>(fp);
		final HashMap<String, byte[]> extensions = new HashMap<String, byte[]>();
		final PermissionBits pb = new PermissionBits (mode_t);
		// The request carries only the permission bits built from mode_t; every other attribute is
		// zero or empty.
		setStat (path, new FileAttributes (4, 0L, 0, 0, pb, 0L, 0L, extensions));

	}//end method

	/**
	 * Closes the SFTP session, or runs and clears the pending close action
	 * of the decoder.
	 **/
	@Override
	public void close() throws ConnectionException {
		switch(this.kind){ 

		case 0:
			((SftpProtocol)this.impl).close();
		break;

		// The close action runs at most once; it is cleared only after it returns, so a throwing
		// action stays pending.
		default: {
			final JxlDecoder decoder = (JxlDecoder) this.impl;
			if (decoder != null) {
				final Runnable action = (Runnable) decoder.closeAction;
				if (action != null) {
					action.run();
					decoder.closeAction = null;
				}
			}
		}
		break;


		}//end switch
      
	}//end method

	/**
	 * Retrieves a list containing the contents of a directory.
	 * 
	 * @param dir
	 *            the path to the directory.
	 * @return The contents of the directory.
	 **/
	public LinkedList<FileIdentity> readDir (final String dir) throws IOException
	{
		final SftpPacket packet = ((SftpProtocol)impl).newPacket (PacketType.OPENDIR);
		packet.putString (dir, ((SftpProtocol)impl).encoding.charset);

		final PacketDecoder response = ((SftpProtocol)impl).sendRequest (packet);
		response.expect (PacketType.HANDLE);
		 final byte[] handle = response.readHandle();

		// try-with-resources closes the directory handle even when reading fails.
		try (RemoteFileHandle handleFile = new RemoteFileHandle (((SftpProtocol)impl), dir, handle)) {
			return handleFile.readDir();
		}
	}//end method

	
	public void rename (
			String oldpath,
			String newpath) {
		try {
			// The set is always empty here, so the request is a plain RENAME with no extension and
			// no flags field.
			Set<WriteMode> flags = EnumSet.noneOf(WriteMode.class);

			final Encoding e = ((SftpProtocol)impl).encoding;
			final HashMap<String, String> ext = ((SftpProtocol)impl).extensions;

			if (((SftpProtocol)impl).protocolVersion >= 1) {
				final PacketType packetType;
				final String extension;
				long mask = 0L;

				if (flags.isEmpty()) {
					packetType = PacketType.RENAME;
					extension = null;
				} else {
					// From version 5, flags travel as a bit mask; for example OVERWRITE and ATOMIC
					// give the OR of their bits.
					if (((SftpProtocol)impl).protocolVersion >= 5) {
						packetType = PacketType.RENAME;
						extension = null;

						for (WriteMode action
								: flags) {
							mask |= action.bits;
						}
					} else {
						// Below version 5, OVERWRITE is served by the posix-rename extension;
						// other flags fail unless NATIVE allows them to be dropped.
						if (flags.contains(WriteMode.OVERWRITE)
								&& ext.containsKey ("posix-rename@openssh.com")) {

							packetType = PacketType.EXTENDED;
							extension = "posix-rename@openssh.com";

						} else if (flags.contains(WriteMode.ATOMIC)
								&& !(flags.contains( WriteMode.OVERWRITE)
										|| flags.contains( WriteMode.NATIVE))
								&& ext.containsKey ("posix-rename@openssh.com")) {

							throw new RenameFlagsException (
									"RENAME-FLAGS are not supported in SFTPv"
									+ ((SftpProtocol)impl).protocolVersion
									+ " but the \"posix-rename@openssh.com\" extension could be used as "
									+ "fallback if OVERWRITE behaviour is acceptable (needs to be activated "
									+ "via RenameFlags.OVERWRITE).");

						} else if (!flags.contains( WriteMode.NATIVE )) {
							throw new RenameFlagsException (
									"RENAME-FLAGS are not supported in SFTPv"
									+ ((SftpProtocol)impl).protocolVersion
									+ " and no supported server extension could "
									+ "be found to achieve a similar result.");
						} else {
							((SftpProtocol)impl).logger.debug ("Flags are not supported but NATIVE-flag allows to ignore other requested flags: " + flags.toString());
							packetType = PacketType.RENAME;
							extension = null;
						}
					}
				}

				final SftpPacket packet = ((SftpProtocol)impl).newPacket (packetType);

				if (extension != null) {
					// Add extension name if needed
					packet.putExtension (extension);
				}

				// Add path fiels(s)
				packet.putString (oldpath, e.charset);
				packet.putString (newpath, e.charset);

				// A zero mask omits the flags field entirely.
				if (mask != 0L) {
					// Add flags if non-zero
					packet.putInt (mask);
				}

				final PacketDecoder response = ((SftpProtocol)impl).sendRequest (packet);
				response.send();

			} else {
				Preconditions.checkVersion (((SftpProtocol)impl).protocolVersion,
						"RENAME is not supported in SFTPv");
			}
		} catch (Throwable thrown) {
			// Checked exceptions, including RenameFlagsException, leave unchanged and undeclared.
			throw rethrow (thrown);
		}
		
	}
	
	public RemoteFileHandle openFile (final String path, EnumSet<OpenFlag> flags) throws IOException {
		FileAttributes attributes = FileAttributes.DEFAULT;
		

		((TaggedLogger) delegate).debugFormat("Opening `{}`", path);

		SftpPacket packet = ((SftpProtocol)impl).newPacket (PacketType.OPEN);
		packet.putString (path, ((SftpProtocol)impl).encoding.charset);

	    // Flags are ORed together; an empty set sends 0.
	    int flagsMask = 0;
		for (OpenFlag action
				: flags) {
			flagsMask |= action.bits;
		}
		packet.putInt (flagsMask);

		packet.putAttributes (attributes);

		PacketDecoder response = ((SftpProtocol)impl).sendRequest (packet);
		// The reply must be a HANDLE; the returned RemoteFileHandle owns that handle.
		response.expect (PacketType.HANDLE);
		final byte[] handle = response.readHandle();
		
		return new RemoteFileHandle ( ((SftpProtocol)impl), path, handle);

	}//end method

	/** Other name of setPermissions. */
	public void chmod (final int mode_t, final String path) throws IOException {
		setPermissions (mode_t, path);
	}

	/** Other name of createSymlink. */
	public void symlink (String link, String target) throws IOException {
		createSymlink (link, target);
	}

	/** Other name of setStat. */
	public void setAttributes (final String path, final FileAttributes attr) throws IOException {
		setStat (path, attr);
	}

	/** Other name of readDir. */
	public LinkedList<FileIdentity> list (final String dir) throws IOException {
		return readDir (dir);
	}

	/** openFile with the open modes given as OpenMode, which carry the same bits. */
	public RemoteFileHandle open (final String path, final EnumSet<OpenMode> modes) throws IOException {
		final EnumSet<OpenFlag> flags = EnumSet.noneOf (OpenFlag.class);
		for (OpenMode mode : modes) {
			flags.add (OpenFlag.valueOf (mode.name()));
		}
		return openFile (path, flags);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
		// The cast is erased at runtime, so any Throwable escapes unwrapped; the return type lets
		// callers write throw.
		throw (T) thrown;
	}
}//end class
