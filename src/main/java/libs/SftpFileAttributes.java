package libs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class SftpFileAttributes {
	private static final long SSH_FILEXFER_ATTR_SIZE = 0x00000001L;
	private static final long SSH_FILEXFER_ATTR_UIDGID = 0x00000002L;
	private static final long SSH_FILEXFER_ATTR_PERMISSIONS = 0x00000004L;
	private static final long SSH_FILEXFER_ATTR_ACMODTIME = 0x00000008L;
	private static final long SSH_FILEXFER_ATTR_ACCESSTIME = 0x00000008L;
	private static final long SSH_FILEXFER_ATTR_CREATETIME = 0x00000010L;
	private static final long SSH_FILEXFER_ATTR_MODIFYTIME = 0x00000020L;
	private static final long SSH_FILEXFER_ATTR_ACL = 0x00000040L;
	private static final long SSH_FILEXFER_ATTR_OWNERGROUP = 0x00000080L;
	private static final long SSH_FILEXFER_ATTR_SUBSECOND_TIMES = 0x00000100L;
	private static final long SSH_FILEXFER_ATTR_BITS = 0x00000200L;
	private static final long SSH_FILEXFER_ATTR_ALLOCATION_SIZE = 0x00000400L;
	private static final long SSH_FILEXFER_ATTR_TEXT_HINT = 0x00000800L;
	private static final long SSH_FILEXFER_ATTR_MIME_TYPE = 0x00001000L;
	private static final long SSH_FILEXFER_ATTR_LINK_COUNT = 0x00002000L;
	private static final long SSH_FILEXFER_ATTR_UNTRANSLATED_NAME = 0x00004000L;
	private static final long SSH_FILEXFER_ATTR_CTIME = 0x00008000L;
	private static final long SSH_FILEXFER_ATTR_EXTENDED = 0x80000000L;

	private static final int SSH_FILEXFER_TYPE_REGULAR = 1;
	private static final int SSH_FILEXFER_TYPE_DIRECTORY = 2;
	private static final int SSH_FILEXFER_TYPE_SYMLINK = 3;
	private static final int SSH_FILEXFER_TYPE_SPECIAL = 4;
	private static final int SSH_FILEXFER_TYPE_UNKNOWN = 5;
	private static final int SSH_FILEXFER_TYPE_SOCKET = 6;
	private static final int SSH_FILEXFER_TYPE_CHAR_DEVICE = 7;
	private static final int SSH_FILEXFER_TYPE_BLOCK_DEVICE = 8;
	private static final int SSH_FILEXFER_TYPE_FIFO = 9;

	public long flags = 0;
	public ByteValue timestamp = null;
	public java.lang.String owner = null;
	public java.lang.String group = null;
	public UInt32 mode = null;
	public ByteValue createdTime = null;
	public UInt32 createdExtra = null;
	public ByteValue accessTime = null;
	public UInt32 accessExtra = null;
	public ByteValue modifiedTime = null;
	public UInt32 modifiedExtra = null;
	public Vector entries;
	public HashMap extendedAttributes;
	public UInt32 attributeBits;
	public Long attributeMask;
	public int type;
	public java.lang.String path;
	private ByteValue allocationSize = null;

	public final boolean hasFlag(int version, long flag) {
		return ((flags & flag) & 0xFFFFFFFFl) == (flag & 0xFFFFFFFFl);
	}

	public final void updateAttributeBits(long flags, boolean set)
			throws HttpStatusException2 {
		if (attributeBits == null) {
			throw new HttpStatusException2(
					"Attribute bits field is not available. Did you check hasAttributeBits()?");
		}
		this.flags |= 0x00000200;
		Long val = attributeBits.value;
		if (set)
			attributeBits = new UInt32(val | flags);
		else
			attributeBits = new UInt32(val & ~flags);
	}

	public SftpFileAttributes(SshWireReader coder, int version, java.lang.String path)
			throws IOException {
		entries = new Vector();
		extendedAttributes = new HashMap();
		attributeMask = null;
		this.path = path;

		if (coder.available() >= 4)
			flags = coder.readUInt32();

		if (version > 3 && coder.available() > 0) {
			type = coder.read();
		}

		if (hasFlag(version, SSH_FILEXFER_ATTR_SIZE)
				&& coder.available() >= 8) {
			byte[] dummy = new byte[8];
			coder.read(dummy);
			timestamp = new ByteValue(dummy);
		}

		if (hasFlag(version, SSH_FILEXFER_ATTR_ALLOCATION_SIZE)
				&& coder.available() >= 8) {
			byte[] dummy = new byte[8];
			coder.read(dummy);
			allocationSize = new ByteValue(dummy);
		}

		if (version <= 3 && hasFlag(version, SSH_FILEXFER_ATTR_UIDGID)
				&& coder.available() >= 8) {
			owner = java.lang.String.valueOf(coder.readUInt32());
			group = java.lang.String.valueOf(coder.readUInt32());
		} else {
			if (version > 3 && hasFlag(version, SSH_FILEXFER_ATTR_OWNERGROUP)) {
				if (coder.available() > 0) {
					owner = coder.readString(path);
					group = coder.readString(path);
				}
			}
		}

		if (hasFlag(version, SSH_FILEXFER_ATTR_PERMISSIONS)
				&& coder.available() >= 4) {
			mode = new UInt32(coder.readUInt32());

			// Version 3 has no type field, so the type comes from the permission bits.
			if (version <= 3) {
				if ((mode.value & 0xF000L) == 0x8000L) {
					type = SSH_FILEXFER_TYPE_REGULAR;
				} else if ((mode.value & 0xF000L) == 0xA000L) {
					type = SSH_FILEXFER_TYPE_SYMLINK;
				} else if ((mode.value & 0xF000L) == 0x2000L) {
					type = SSH_FILEXFER_TYPE_CHAR_DEVICE;
				} else if ((mode.value & 0xF000L) == 0x6000L) {
					type = SSH_FILEXFER_TYPE_BLOCK_DEVICE;
				} else if ((mode.value & 0xF000L) == 0x4000L) {
					type = SSH_FILEXFER_TYPE_DIRECTORY;
				} else if ((mode.value & 0xF000L) == 0x1000L) {
					type = SSH_FILEXFER_TYPE_FIFO;
				} else if ((mode.value & 0xF000L) == 0xC000L) {
					type = SSH_FILEXFER_TYPE_SOCKET;
				} else if ((mode.value & 0xF000L) == 0xF000L) {
					type = SSH_FILEXFER_TYPE_SPECIAL;
				} else {
					type = SSH_FILEXFER_TYPE_UNKNOWN;
				}
			}
		}

		if (type == 0) {
			type = SSH_FILEXFER_TYPE_UNKNOWN;
		}

		if (version <= 3 && hasFlag(version, SSH_FILEXFER_ATTR_ACMODTIME)
				&& coder.available() >= 8) {
			createdTime = new ByteValue(coder.readUInt32());
			modifiedTime = new ByteValue(coder.readUInt32());
		} else {
			if (version > 3 && coder.available() > 0) {
				if (hasFlag(version, SSH_FILEXFER_ATTR_ACCESSTIME)
						&& coder.available() >= 8) {
					createdTime = coder.readByteValue();
				}

				if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)
						&& coder.available() >= 4) {
					createdExtra = coder.readLongValue();
				}
			}
		}

		if (version > 3 && coder.available() > 0) {
			if (hasFlag(version, SSH_FILEXFER_ATTR_CREATETIME)
					&& coder.available() >= 8) {
				accessTime = coder.readByteValue();
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)
					&& coder.available() >= 4) {
				accessExtra = coder.readLongValue();
			}
		}

		if (version > 3 && coder.available() > 0) {
			if (hasFlag(version, SSH_FILEXFER_ATTR_MODIFYTIME)
					&& coder.available() >= 8) {
				modifiedTime = coder.readByteValue();
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)
					&& coder.available() >= 4) {
				modifiedExtra = coder.readLongValue();
			}
		}

		// v06
		if (version >= 6 && coder.available() > 0) {
			if (hasFlag(version, SSH_FILEXFER_ATTR_CTIME)
					&& coder.available() >= 8) {
				coder.readByteValue();
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)
					&& coder.available() >= 4) {
				coder.readLongValue();
			}
		}

		if (version > 3 && hasFlag(version, SSH_FILEXFER_ATTR_ACL)
				&& coder.available() >= 4) {
			if (version >= 6 && coder.available() >= 4)
				coder.readLongValue();
			int length = (int) coder.readUInt32();
			if (length > 0 && coder.available() >= length) {
				int items = (int) coder.readUInt32();
				for (int x = 0; x < items && coder.available() >= 16; x++) {
					entries.addElement(new AclEntry((int) coder.readUInt32(),
							(int) coder.readUInt32(), (int) coder.readUInt32(),
							coder.readText()));
				}
			}
		}

		if (version >= 5 && hasFlag(version, SSH_FILEXFER_ATTR_BITS)
				&& coder.available() >= 4) {
			attributeBits = coder.readLongValue();
		}

		if (version >= 6) {
			if (hasFlag(version, SSH_FILEXFER_ATTR_BITS)
					&& coder.available() >= 4)
				coder.readLongValue();

			if (hasFlag(version, SSH_FILEXFER_ATTR_TEXT_HINT)
					&& coder.available() >= 1)
				coder.read();

			if (hasFlag(version, SSH_FILEXFER_ATTR_MIME_TYPE)
					&& coder.available() >= 4)
				coder.readText();

			if (hasFlag(version, SSH_FILEXFER_ATTR_LINK_COUNT)
					&& coder.available() >= 4)
				coder.readLongValue();

			if (hasFlag(version, SSH_FILEXFER_ATTR_UNTRANSLATED_NAME)
					&& coder.available() >= 4)
				coder.readText();
		}

		if (version >= 3 && hasFlag(version, SSH_FILEXFER_ATTR_EXTENDED)
				&& coder.available() >= 4) {
			int extCount = (int) coder.readUInt32();
			for (int i = 0; i < extCount && coder.available() >= 8; i++) {
				java.lang.String type = coder.readString(SshWireReader.DEFAULT_ENCODING);
				byte[] data = coder.readBytes();
				extendedAttributes.put(type, data);
			}
		}
	}

	public SftpFileAttributes() {
	}

	public final byte[] toBytes(int version) throws IOException {
		Long force = (attributeMask);
		Vector aces = (entries);
		java.lang.String path = (this.path);
		java.lang.String group = (this.group);
		java.lang.String owner = (this.owner);
		int type = (this.type);
		HashMap extended = (extendedAttributes);

		ByteWriter coder = new ByteWriter();

		try {
			coder.writeUInt32(flags);

			if (version > 3) {
				coder.write(type);
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_SIZE)) {
				ByteValue t = timestamp;
				byte[] tb = new byte[8];
				byte[] tr = t.value.toByteArray();
				java.lang.System.arraycopy(tr, 0, tb, 8 - tr.length, tr.length);
				coder.write(tb);
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_ALLOCATION_SIZE)
					&& allocationSize != null) {
				coder.writeByteValue(allocationSize);
			}

			if (version <= 3 && hasFlag(version, SSH_FILEXFER_ATTR_UIDGID)) {
				if (owner != null) {
					try {
						coder.writeUInt32(Long.parseLong(owner));
					} catch (NumberFormatException idx) {
						coder.writeInt32(0);
					}
				} else {
					coder.writeInt32(0);
				}

				if (group != null) {
					try {
						coder.writeUInt32(Long.parseLong(group));
					} catch (NumberFormatException idx) {
						coder.writeInt32(0);
					}
				} else {
					coder.writeInt32(0);
				}
			} else if (version > 3
					&& hasFlag(version, SSH_FILEXFER_ATTR_OWNERGROUP)) {
				if (owner != null)
					coder.writeString(owner, path);
				else
					coder.writeText("");
				if (group != null)
					coder.writeString(group, path);
				else
					coder.writeText("");
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_PERMISSIONS)) {
				long m = mode.value & 0x0FFFl;
				switch (type) {
				case SSH_FILEXFER_TYPE_REGULAR:
					m |= 0x8000L;
					break;
				case SSH_FILEXFER_TYPE_SYMLINK:
					m |= 0xA000L;
					break;
				case SSH_FILEXFER_TYPE_CHAR_DEVICE:
					m |= 0x2000L;
					break;
				case SSH_FILEXFER_TYPE_BLOCK_DEVICE:
					m |= 0x6000L;
					break;
				case SSH_FILEXFER_TYPE_DIRECTORY:
					m |= 0x4000L;
					break;
				case SSH_FILEXFER_TYPE_FIFO:
					m |= 0x1000L;
					break;
				case SSH_FILEXFER_TYPE_SOCKET:
					m |= 0xC000L;
					break;
				case SSH_FILEXFER_TYPE_UNKNOWN:
				case SSH_FILEXFER_TYPE_SPECIAL:
				default:
					break;
				}
				coder.writeUInt32(m);
			}

			if (version <= 3 && hasFlag(version, SSH_FILEXFER_ATTR_ACMODTIME)) {
				coder.writeUInt32(createdTime.value.longValue());
				coder.writeUInt32(modifiedTime.value.longValue());
			} else {
				if (version > 3) {
					if (hasFlag(version, SSH_FILEXFER_ATTR_ACCESSTIME)) {
						coder.writeByteValue(createdTime);
					}

					if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)) {
						coder.writeUInt32(createdExtra.value);
					}

					if (hasFlag(version, SSH_FILEXFER_ATTR_CREATETIME)) {
						coder.writeByteValue(accessTime);
					}

					if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)) {
						coder.writeUInt32(accessExtra.value);
					}

					if (hasFlag(version, SSH_FILEXFER_ATTR_MODIFYTIME)) {
						coder.writeByteValue(modifiedTime);
					}

					if (hasFlag(version, SSH_FILEXFER_ATTR_SUBSECOND_TIMES)) {
						coder.writeUInt32(modifiedExtra.value);
					}
				}
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_ACL)) {
				ByteWriter acl = new ByteWriter();
				try {
					Enumeration e = aces.elements();
					acl.writeInt32(aces.size());
					while (e.hasMoreElements()) {
						AclEntry ace = (AclEntry) e.nextElement();
						acl.writeInt32(ace.type);
						acl.writeInt32(ace.flags);
						acl.writeInt32(ace.mask);
						acl.writeText(ace.who);
					}
					coder.writeByteArray(acl.toByteArray());
				} finally {
					acl.close();
				}
			}

			if (version >= 5) {
				if (hasFlag(version, SSH_FILEXFER_ATTR_BITS)) {
					UInt32 bits = attributeBits;
					if (bits == null) {
						coder.writeInt32(0);
					} else {
						Long abi = bits.value;
						if (force == null)
							coder.writeUInt32(abi);
						else
							coder.writeUInt32(abi & force);
					}
				}
			}

			if (hasFlag(version, SSH_FILEXFER_ATTR_EXTENDED)) {
				coder.writeInt32(extended.size());
				Iterator names = extended.keySet().iterator();
				while (names.hasNext()) {
					java.lang.String n = (java.lang.String) names.next();
					coder.writeText(n);
					coder.writeByteArray((byte[]) extended.get(n));
				}
			}
			return coder.toByteArray();
		} finally {
			coder.close();
		}
	}
}
