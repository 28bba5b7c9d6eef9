/*
 * Controls a DLNA renderer through its UPnP services. connect loads the device found at location,
 * keeps its ConnectionManager, AVTransport and RenderingControl services, and subscribes each one
 * to ip + "/notify", storing the returned SID without its "uuid:" prefix. play, pause, stop, seek
 * and load invoke AVTransport actions with InstanceID 0. handleEvent matches each notification to
 * a service by comparing "uuid:" + stored sid with the sender's SID, then reports changes to the
 * listener as an Object array whose first element is a code. The command methods and the event
 * handler share transportState, and connect must succeed first because the commands dereference
 * avTransportService directly.
 */
package libs;

import java.io.IOException;
import java.util.Locale;

/**
 Класс DlnaPlayer управляет воспроизведением мультимедиа на устройствах DLNA.
 Он поддерживает воспроизведение, паузу, останов и перемотку, а также получает от устройства события
 о состоянии воспроизведения, текущей позиции, громкости и отключении звука.

 Основные возможности:
 - Подключение к DLNA устройству и подписка на события служб ConnectionManager, AVTransport и RenderingControl
 - Управление воспроизведением: play, pause, stop, seek
 - Обработка событий от DLNA устройства
 - Форматирование времени и XML-экранирование
 */
public final class DlnaPlayer implements CastPlayer {
	/**
	 * Passed to DlnaProvider.loadDevice by connect and used in its not-found message.
	 */
	public final String location;

	public DlnaPlayer(String location) {
		this.location = location;
	}

	/**
	 * Set by connect: ConnectionManager and RenderingControl stay null when the device lacks them,
	 * while a missing AVTransport makes connect throw.
	 */
	public UpnpService connectionManagerService;
	public UpnpService avTransportService;
	public UpnpService renderingControlService;
	/**
	 * Last position in seconds taken from a TRANSITIONING event; handleEvent compares it with each
	 * new value so the listener hears only changes.
	 */
	public double position;

	/**
	 * Форматирует время в секундах как HH:MM:SS (дробная часть отбрасывается)
	 */
	public static String formatTime(double time) {
		// The cast truncates the fraction, so 3725.9 becomes 3725, giving 1 hour, 2 minutes and 5
		// seconds, or "01:02:05"; %02d is only a minimum width, so 100 hours still prints all
		// three digits.
		int t = (int) time;
		int hours = t / 3600;
		int minutes = (t % 3600) / 60;
		int seconds = t % 60;

		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Receives codes from handleEvent: 0 stopped after playing, 1 paused, 2 playing, 3 position in
	 * milliseconds, 4 volume fraction, 5 mute flag.
	 */
	public DispatchTask6 listener;

	@Override
	public void setListener(DispatchTask6 listener) {
		this.listener = listener;
	}

	/**
	 * Reverses formatTime and also accepts fractional seconds, so "01:02:05.500" gives 3600 + 120
	 * + 5.5 = 3725.5; null, empty or input without exactly three parts ("1:02") gives 0.0 without
	 * logging, while non-numeric parts give 0.0 with a logged error.
	 */
	public static double parseTime(String time) {
		if (time == null || time.isEmpty()) return 0.0;

		String[] parts = time.split(":");
		if (parts.length != 3) {
			return 0.0;
		}

		try {
			int hours = Integer.parseInt(parts[0]);
			int minutes = Integer.parseInt(parts[1]);
			double seconds = Double.parseDouble(parts[2]);

			return hours * 3600 + minutes * 60 + seconds;
		} catch (NumberFormatException e) {
			AppLog.errorWithThrowable("DLNA", "Could not parse time: " + time, e);
		}
		return 0.0;
	}

	/**
	 * Escape special characters for use in XML.
	 * <p>
	 * Escapes just the five mandatory XML entities (amp, lt, gt, quot, apos).
	 * Returns an empty string for {@code null}.
	 */
	public static String escapeXml(String p_string) {
		if (p_string == null) {
			return "";
		}
		// The ampersand must be replaced first; otherwise the "&" inside "&lt;" and the other
		// entities would be escaped again into "&amp;lt;".
		return p_string.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public void connect(String ip) throws Exception {
		final String location = this.location;

		DeviceInfo device = DlnaProvider.loadDevice(location, true);
		if (device == null) {
			throw new Exception(StringUtils.concat("DLNA device not found at ", location));
		}

		// Optional service: when it is absent or the subscription fails, connect carries on to
		// AVTransport.
		connectionManagerService = device.getService("urn:schemas-upnp-org:service:ConnectionManager:1");
		if (connectionManagerService != null) {
			String sid = "";
			UpnpRequest subscribeRequest = new UpnpRequest();
			subscribeRequest.setServiceCallback(connectionManagerService, ip + "/notify");
			SubscribeResponse subscribeResponse = (SubscribeResponse) subscribeRequest.send();

			if (subscribeResponse.isSuccess()) {
				sid = subscribeResponse.getHeader("SID");
				if (sid == null) {
					sid = "";
				} else if (sid.startsWith("uuid:")) {
					// The prefix is removed here because handleEvent and unsubscribe add "uuid:"
					// back before comparing or sending.
					sid = sid.substring(5, sid.length());
				}
				// A blank SID is not stored, so the service keeps whatever sid it held before.
				if (!sid.trim().isEmpty()) {
					connectionManagerService.getServiceInfo().sid = sid;
					// The TIMEOUT header ("Second-N") is parsed but its value is not kept
					String timeout = subscribeResponse.getHeader("TIMEOUT");
					// For "Second-1800" the start is just past the '-', leaving "1800"; a null
					// header makes the substring call throw, which the empty catch absorbs.
					int timeoutStart = timeout == null ? 0 : timeout.indexOf('-') + 1;
					try {
						Long.parseLong(timeout.substring(timeoutStart, timeout.length()));
					} catch (Exception ignore) {
					}
					connectionManagerService.getServiceInfo();
				}
			}
		}


		// Required service; a missing one throws after ConnectionManager may already have been
		// subscribed.
		avTransportService = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (avTransportService == null) {
			throw new IllegalAccessException("avTransport = null!");
		}

		// Same subscription steps as for ConnectionManager: strip "uuid:", keep a nonblank SID,
		// read TIMEOUT.
		String sid = "";
		UpnpRequest subscribeRequest = new UpnpRequest();
		subscribeRequest.setServiceCallback(avTransportService, ip + "/notify");
		SubscribeResponse subscribeResponse = (SubscribeResponse) subscribeRequest.send();

		if (subscribeResponse.isSuccess()) {
			sid = subscribeResponse.getHeader("SID");
			if (sid == null) {
				sid = "";
			} else if (sid.startsWith("uuid:")) {
				sid = sid.substring(5, sid.length());
			}
			if (!sid.trim().isEmpty()) {
				avTransportService.getServiceInfo().sid = sid;
				String timeout = subscribeResponse.getHeader("TIMEOUT");
				int timeoutStart = timeout == null ? 0 : timeout.indexOf('-') + 1;
				try {
					Long.parseLong(timeout.substring(timeoutStart, timeout.length()));
				} catch (Exception ignore) {
				}
				avTransportService.getServiceInfo();
			}
		}


		// Optional like ConnectionManager; the sid and request variables from the AVTransport step
		// are reused.
		renderingControlService = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");

		if (renderingControlService != null) {
			sid = "";
			subscribeRequest = new UpnpRequest();
			subscribeRequest.setServiceCallback(renderingControlService, ip + "/notify");
			subscribeResponse = (SubscribeResponse) subscribeRequest.send();

			if (subscribeResponse.isSuccess()) {
				sid = subscribeResponse.getHeader("SID");
				if (sid == null) {
					sid = "";
				} else if (sid.startsWith("uuid:")) {
					sid = sid.substring(5, sid.length());
				}
				if (!sid.trim().isEmpty()) {
					renderingControlService.getServiceInfo().sid = sid;
					String timeout = subscribeResponse.getHeader("TIMEOUT");
					int timeoutStart = timeout == null ? 0 : timeout.indexOf('-') + 1;
					try {
						Long.parseLong(timeout.substring(timeoutStart, timeout.length()));
					} catch (Exception ignore) {
					}
					renderingControlService.getServiceInfo();
				}
			}
		}
	}

	@Override
	public void unsubscribe() {
		// Only the AVTransport subscription is cancelled, and only when the service is active;
		// failures are logged and never thrown.
		if (avTransportService != null && avTransportService.isActive()) {
			try {
				UpnpRequest subscribeRequest = new UpnpRequest();
				subscribeRequest.method = "UNSUBSCRIBE";
				subscribeRequest.setService(avTransportService);
				// The stored sid lacks the prefix, so it is added back for the SID header.
				subscribeRequest.setHeader("SID", "uuid:" + avTransportService.getServiceInfo().sid);

				UpnpResponse subscribeResponse = subscribeRequest.send();

				if (!subscribeResponse.isSuccess()) {
					AppLog.warnTagged("DLNA", "Failed to unsubscribe: " + subscribeResponse.getErrorMessage());
				}
			} catch (Exception e) {
				AppLog.errorWithThrowable("DLNA", "Failed to unsubscribe", e);
			}
		}
	}

	/**
	 * Starts as PAUSED_PLAYBACK so isPlaying is false until an event says otherwise; volatile
	 * makes writes from handleEvent visible to isPlaying callers on other threads.
	 */
	public volatile String transportState = "PAUSED_PLAYBACK";

	@Override
	public boolean isPlaying() {
		return "PLAYING".equalsIgnoreCase(transportState);
	}

	@Override
	public void play() throws IOException {
		UpnpAction action = avTransportService.findAction("Play");
		if (action != null) {
			// The state is reset before Play is sent; isPlaying becomes true only when an
			// AVTransport PLAYING event arrives. A device without a Play action makes this a
			// silent no-op.
			transportState = "PAUSED_PLAYBACK";

			action.setArgumentValue("InstanceID", "0");
			action.setArgumentValue("Speed", "1");
			if (!action.invoke()) {
				// Failure is reported through ErrorUtils.throwIOException with the device's error
				// text and this prefix.
				ErrorUtils.throwIOException(action.readError().text, "Play failed: ");
			}
		}
	}

	@Override
	public void pause() throws IOException {
		UpnpAction action = avTransportService.findAction("Pause");
		if (action != null) {
			transportState = "PAUSED_PLAYBACK";
			action.setArgumentValue("InstanceID", "0");
			if (!action.invoke()) {
				ErrorUtils.throwIOException(action.readError().text, "Pause failed: ");
			}
		}
	}

	@Override
	public void stop() throws IOException {
		UpnpAction action = avTransportService.findAction("Stop");
		if (action != null) {
			transportState = "PAUSED_PLAYBACK";

			action.setArgumentValue("InstanceID", "0");
			if (!action.invoke()) {
				ErrorUtils.throwIOException(action.readError().text, "Stop failed: ");
			}
		}
	}

	@Override
	public void seek(double position) throws IOException {
		UpnpAction action = avTransportService.findAction("Seek");
		if (action != null) {
			action.setArgumentValue("InstanceID", "0");
			// REL_TIME takes the HH:MM:SS target from formatTime, so seek(90.7) sends "00:01:30";
			// neither transportState nor position is changed here.
			action.setArgumentValue("Unit", "REL_TIME");
			action.setArgumentValue("Target", formatTime(position));
			if (!action.invoke()) {
				ErrorUtils.throwIOException(action.readError().text, "Seek failed: ");
			}
		}
	}

	@Override
	public void load(String title, String icon, String video, String mime, double resumeSec) {
		try {
			// Values are escaped before going into the DIDL-Lite XML; the escaped video string is
			// also what CurrentURI receives.
			title = escapeXml(title);
			icon = escapeXml(icon);
			video = escapeXml(video);

			// Class chosen by mime prefix: "video/mp4" gives videoItem, "image/png" gives photo,
			// and anything else, such as "audio/mpeg", stays audioItem; a null mime throws into
			// the catch below.
			String mediaClass = "object.item.audioItem";
			final String protocolInfo = mime;
			if (protocolInfo.startsWith("image/")) {
				mediaClass = "object.item.imageItem.photo";
			} else if (protocolInfo.startsWith("video/")) {
				mediaClass = "object.item.videoItem";
			}

			// protocolInfo is inserted unescaped as "http-get:*:<mime>:*".
			String metaData = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
					"xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
					"xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">\n" +
					"<item id=\"0\" parentID=\"-1\" restricted=\"true\">\n" +
					"<dc:title>" + title + "</dc:title>\n" +
					"<upnp:albumArtURI>" + icon + "</upnp:albumArtURI>\n" +
					"<upnp:class>" + mediaClass + "</upnp:class>\n" +
					"<res protocolInfo=\"http-get:*:" + protocolInfo + ":*\">" + video + "</res>\n" +
					"</item>\n" +
					"</DIDL-Lite>";

			UpnpAction setUriAction = avTransportService.findAction("SetAVTransportURI");
			if (setUriAction == null) {
				// Every exception in load, including IOException from play, is caught below, so
				// load never throws; errors are logged and shown with Toaster instead.
				throw new Exception("SetAVTransportURI action not found");
			}

			setUriAction.setArgumentValue("InstanceID", "0");
			setUriAction.setArgumentValue("CurrentURI", video);
			setUriAction.setArgumentValue("CurrentURIMetaData", metaData);

			if (!setUriAction.invoke()) {
				throw new Exception("SetAVTransportURI failed: " + setUriAction.readError().text);
			}

			try {
				// Waits 300 ms after the URI is set before Play is invoked; an interrupt only ends
				// the wait early, and Play still follows.
				Thread.sleep(300);
			} catch (Throwable ignore) {
			}

			play();
		} catch (Exception e) {
			final String err = StringUtils2.stackTrace(e);
			AppLog.errorFormat("DLNA", "LOAD", err);
			Toaster.show(err);
		}
	}

	@Override
	public String handleEvent(String eventXml, String sid) {
		try {
			final UpnpService connectionManagerService = this.connectionManagerService;
			// Each check requires an active service whose prefixed sid equals the sender's SID;
			// when none match, the event is ignored and "" is returned.
			boolean isConnectionManagerEvent = connectionManagerService != null && connectionManagerService.isActive() && ("uuid:" + connectionManagerService.getServiceInfo().sid).equals(sid);
			boolean isAVTransportEvent = avTransportService != null && avTransportService.isActive() && ("uuid:" + avTransportService.getServiceInfo().sid).equals(sid);
			boolean isRenderingControlEvent = renderingControlService != null && renderingControlService.isActive() && ("uuid:" + renderingControlService.getServiceInfo().sid).equals(sid);

			if (isConnectionManagerEvent || isAVTransportEvent || isRenderingControlEvent) {
				// Parse the event XML
				XmlNode root = XmpZeroPadding.parseString(eventXml);
				XmlNode property = root.getChild("e:property");
				if (property == null) {
					// When neither property element exists, property stays null and the next
					// getChild throws, which the outer catch logs.
					property = root.getChild("property");
				}

				// Checked in this order, so a SID matching two services is handled as
				// ConnectionManager first, then RenderingControl, and otherwise as AVTransport.
				if (isConnectionManagerEvent) {
					XmlNode currentConnectionIds = property.getChild("CurrentConnectionIDs");
					if (currentConnectionIds != null) {
						AppLog.debugTagged("DLNA", "CurrentConnectionIDs changed: " + currentConnectionIds.value);
					}

					XmlNode sourceProtocolInfo = property.getChild("SourceProtocolInfo");
					if (sourceProtocolInfo != null) {
						AppLog.debugTagged("DLNA", "SourceProtocolInfo changed: " + sourceProtocolInfo.value);
					}

					XmlNode sinkProtocolInfo = property.getChild("SinkProtocolInfo");
					if (sinkProtocolInfo != null) {
						AppLog.debugTagged("DLNA", "SinkProtocolInfo changed: " + sinkProtocolInfo.value);
					}
				} else if (isRenderingControlEvent) {
					XmlNode volumeNode = property.getChild("Volume");
					if (volumeNode != null) {
						int rawVolume = AppContext.parseIntOr(-1, volumeNode.value);
						if (listener != null) {
							// The raw volume as a fraction: 100 gives 1.0, 50 gives 0.5, and an
							// unparsable value (-1) gives -0.01.
							listener.invoke(new Object[]{4, rawVolume / 100f});
						}
					}

					XmlNode muteNode = property.getChild("Mute");
					if (muteNode != null) {
						// Only the exact string "1" counts as muted; "0", "true" or a missing
						// value give false.
						boolean muted = "1".equals(muteNode.value);
						if (listener != null) {
							listener.invoke(new Object[]{5, muted});
						}
					}
				} else { // AVTransport event


					XmlNode lastChange = property.getChild("LastChange");
					if (lastChange != null) {
						String lastChangeValue = lastChange.value;
						if (lastChangeValue != null && !lastChangeValue.isEmpty()) {
							// LastChange holds a second XML document as text, so it is parsed
							// again from its bytes (platform default charset) before InstanceID is
							// read.
							XmlNode instanceIdNode = XmpZeroPadding.parseStream(new ByteSource2(lastChangeValue.getBytes()));
							instanceIdNode = instanceIdNode.getChild("InstanceID");
							if (instanceIdNode != null) {
								XmlNode node = instanceIdNode.getChild("TransportState");

								if (node != null) {
									// A missing val attribute makes the switch throw on null,
									// which the outer catch logs.
									String state = node.getAttribute("val");
									switch (state) {
										case "PLAYING":
											transportState = state;
											if (listener != null) {
												listener.invoke(new Object[]{2});
											}
											break;

										case "PAUSED_PLAYBACK":
											transportState = state;
											if (listener != null) {
												listener.invoke(new Object[]{1});
											}
											break;


										case "COMPLETED":
											// handled the same way as STOPPED
										case "STOPPED":
											boolean wasPlaying = "PAUSED_PLAYBACK".equals(transportState);
											// True only when the previous state was PLAYING or
											// TRANSITIONING: PLAYING then STOPPED sends code 0,
											// while STOPPED after a pause sends nothing.
											wasPlaying = !wasPlaying && ("PLAYING".equals(transportState) || "TRANSITIONING".equals(transportState));
											transportState = "PAUSED_PLAYBACK";
											if (wasPlaying && listener != null) {
												listener.invoke(new Object[]{0});
											}
											break;

										case "TRANSITIONING":
											transportState = state;
											// Position is read only during TRANSITIONING events
											// and reported in milliseconds, so "00:00:12.5" gives
											// 12.5 and then 12500.0.
											node = instanceIdNode.getChild("RelativeTimePosition");
											if (node != null) {
												String positionStr = node.getAttribute("val");
												double newPosition = parseTime(positionStr);
												if (position != newPosition) {
													position = newPosition;
													if (listener != null) {
														listener.invoke(new Object[]{3, newPosition * 1000});
													}
												}
											}
											break;

										default:
											// Any other state, such as NO_MEDIA_PRESENT, is stored
											// as given, which makes isPlaying false.
											transportState = state;
											AppLog.debugTagged("DLNA", "Unknown!");
											break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.errorFormat("DLNA", "Error processing event notification", StringUtils2.stackTrace(e));
		}
		// The empty string is returned in every case, including after a logged error.
		return "";
	}

}
