/*
 * Runnable that carries one string and runs the action chosen by kind. The actions are: releasing
 * a connection, refreshing media for a path, sending a Wake-on-LAN packet for a stored profile,
 * confirming a package query permission, or showing the text as a toast.
 */
package libs;

import com.fenbemex.AppImpl;

public final class StringActionTask implements Runnable {
	public final byte kind;
	public final java.lang.String value;

	public StringActionTask(byte taskKind, java.lang.String text) {
		this.kind = taskKind;
		this.value = text;
	}

	@Override
	public final void run() {
		java.lang.String text = this.value;
		switch(this.kind) {
			case 0:
				try {
					// Any failure here is silently ignored.
					ConnectionManager.get(text).put(false);
				} catch (Throwable ignored) {
				}
				return;
			case 1:
				// Empty or null text refreshes the work path instead of a looked-up file.
				FileInfo target = !StringUtils2.isNullOrEmpty(text) ? ArchiveWalker.findByPath(text) : FileUtils2.fromFile(new java.io.File(StorageRegistry.getWorkPath()));
				AppLog.debugFormat("HUB_ST", "REFRESH MEDIA STORE", text);
				MediaHelper.addMediaInternal(target, true, true, true);
				return;
			case 2:
				ProfileEntry profile = AppImpl.appState.getProfile(14, StringUtils2.normalizeId(text));
				if(profile == null) {
					AppLog.logTagged("MAGIC_PACKET", "Wrong MAC!");
				} else {
					try {
						java.lang.String mac = profile.getProperty("mac");
						if(StringUtils2.isNullOrEmpty(mac)) {
							AppLog.logTagged("MAGIC_PACKET", "No MAC address!");
							return;
						}

						// After dashes are removed, the MAC must be exactly 12 characters.
						// "AA-BB-CC-DD-EE-FF" passes, while a colon-separated form stays at 17
						// characters and is rejected.
						mac = mac.replace("-", "").trim();
						if(mac.trim().length() != 12) {
							AppLog.logTagged("MAGIC_PACKET", "Wrong MAC address length!");
							return;
						}

						java.lang.String address = profile.getProperty("wol");
						if(address == null || "".equals(address.trim())) {
							// With no wol property, the last octet of the local IP is replaced, so
							// a.b.c.d becomes a.b.c.255.
							java.lang.String localIp = NetworkUtils.getLocalIp();
							if(localIp == null) {
								AppLog.logTagged("MAGIC_PACKET", "No IP!");
								return;
							}

							// broadcast address of the local /24 network
							address = localIp.substring(0, localIp.lastIndexOf(".")) + ".255";
						}

						java.lang.String resolvedIp = NetworkUtils.resolveAddress(address);
						if(resolvedIp == null) {
							AppLog.logTagged("MAGIC_PACKET", "Wrong IP!");
							return;
						}

						final int port;
						try {
							// The port is the text after the last colon of the address, or 7 if
							// there is none; -1 is passed as the fallback to parseIntOrDefault.
							int colonIndex = address.trim().lastIndexOf(":");
							java.lang.String portText = colonIndex >= 0 ? address.trim().substring(colonIndex + 1) : "7";
							port = AppContext.parseIntOrDefault(-1, portText);
						} catch (Throwable portError) {
							AppLog.logTagged("MAGIC_PACKET", "Wrong PORT!");
							return;
						}

						java.lang.String formattedMac = NetworkUtils.normalizeMac(mac.trim());
						FeatureFlags.sendPacket(formattedMac, port, resolvedIp);
						// The same text goes both to the log and to a toast.
						java.lang.String message = "\nMAC: " + formattedMac + "IP: " + resolvedIp + ":" + port;
						AppLog.logTagged("MAGIC_PACKET", message);
						Toaster.show(message);
					} catch (Throwable error) {
						AppLog.errorTagged("MAGIC_PACKET", "Failed to send Wake-on-LAN packet:" + StringUtils2.describeThrowable(error));
					}
				}
				return;
			case 3:
				PackageHelper.confirmQueryPermission(text);
				return;
			case 4:
				// The package-list consent prompt, asked on this thread (see reportQueryError).
				PackageHelper.confirmQueryPermission(text);
				return;
			default:
				// Any kind above 4 just shows the text.
				Toaster.show(text);
				return;
		}
	}
}
