package libs;

public interface FileSystemTypes {

	CloudScheme ftp = new CloudScheme(0, "ftp", "FTP", false,
			"ftp://host", true, true, DrawableIds.file_icon_drawer_ftp, false);

	CloudScheme ftps = new CloudScheme(1, "ftps", "FTPS",
			false, "ftps://host", true, true, DrawableIds.file_icon_drawer_ftp,
			false);

	CloudScheme ftpes = new CloudScheme(2, "ftpes", "FTPES",
			false, "ftpes://host", true, true,
			DrawableIds.file_icon_drawer_ftp, false);

	/**
	 * sftp and scp share one icon, and the five file-transfer entries from ftp to scp are the only
	 * host-template ones passing true as the sixth argument.
	 */
	CloudScheme sftp = new CloudScheme(3, "sftp", "SFTP",
			false, "sftp://host", true, true, DrawableIds.file_icon_drawer_sftp,
			false);

	CloudScheme scp = new CloudScheme(4, "scp", "SCP", false,
			"scp://host", true, true, DrawableIds.file_icon_drawer_sftp, false);

	/**
	 * smb and nfs share the same icon.
	 */
	CloudScheme smb = new CloudScheme(5, "smb", "SMB", false,
			"smb://host", true, false, DrawableIds.file_icon_drawer_smb, false);

	CloudScheme nfs = new CloudScheme(6, "nfs", "NFS", false,
			"nfs://host", true, false, DrawableIds.file_icon_drawer_smb, false);

	CloudScheme bluetooth = new CloudScheme(7, "btgoep",
			"Bluetooth", false, "btgoep://host", true, false,
			DrawableIds.file_icon_drawer_bt, false);

	/**
	 * Six entries, dav through https, share the webdav icon, and five of them carry the same label
	 * "Webdav", so the label alone does not tell them apart.
	 */
	CloudScheme dav = new CloudScheme(8, "dav", "Webdav",
			false, "dav://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	CloudScheme davs = new CloudScheme(9, "davs", "Webdav",
			false, "davs://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	CloudScheme webdav = new CloudScheme(10, "webdav",
			"Webdav", false, "webdav://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	CloudScheme webdavs = new CloudScheme(11, "webdavs",
			"Webdav", false, "webdavs://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	CloudScheme http = new CloudScheme(12, "http", "Webdav",
			false, "http://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	CloudScheme https = new CloudScheme(13, "https",
			"Webdav (Secure)", false, "https://host", true, false,
			DrawableIds.file_icon_drawer_webdav, false);

	/**
	 * From here through mailru the fifth argument is a fixed service address instead of a host
	 * template, and the fourth argument is true.
	 */
	CloudScheme box = new CloudScheme(14, "box", "Box", true,
			"https://www.box.com", false, false, DrawableIds.net_box, true);

	/**
	 * Id 22 is declared between ids 14 and 15, so source order does not follow id order; it also
	 * reuses the previous entry's icon.
	 */
	CloudScheme terabox = new CloudScheme(22, "terabox",
			"TeraBox", true, "https://www.terabox.com", false, false,
			DrawableIds.net_box, true);

	CloudScheme dropbox = new CloudScheme(15, "dropbox",
			"DropBox", true, "https://www.dropbox.com", false, true,
			DrawableIds.net_dropbox, false);

	CloudScheme googleDrive = new CloudScheme(16, "drive",
			"Drive", true, "https://drive.google.com", false, false,
			DrawableIds.net_gdrive, true);

	CloudScheme oneDrive = new CloudScheme(18, "onedrive",
			"OneDrive", true, "https://graph.microsoft.com", false, false,
			DrawableIds.net_onedrive, true);

	CloudScheme sugarSync = new CloudScheme(19, "sugarsync",
			"SugarSync", true, "https://www.sugarsync.com", true, false,
			DrawableIds.net_sugarsync, true);

	CloudScheme mega = new CloudScheme(20, "mega", "Mega",
			true, "https://mega.nz", true, false, DrawableIds.net_mega, true);

	CloudScheme backblaze = new CloudScheme(21, "backblaze",
			"Backblaze", true, "https://www.backblaze.com", true, false,
			DrawableIds.net_backblaze, true);

	CloudScheme mediaFire = new CloudScheme(23, "mediafire",
			"MediaFire", true, "https://www.mediafire.com", true, false,
			DrawableIds.net_mediafire, true);

	CloudScheme forSync = new CloudScheme(24, "forsync",
			"4Sync", true, "https://www.4sync.com", false, false,
			DrawableIds.net_forsync, true);

	/**
	 * forSync and forShared share one icon.
	 */
	CloudScheme forShared = new CloudScheme(25, "forshared",
			"4Shared", true, "https://www.4shared.com", false, false,
			DrawableIds.net_forsync, true);

	CloudScheme idrive = new CloudScheme(26, "idrive",
			"IDrive", true, "https://www.idrive.com", true, true,
			DrawableIds.net_idrive, false);

	CloudScheme baidu = new CloudScheme(27, "baidu", "Baidu",
			true, "https://pan.baidu.com", false, true, DrawableIds.net_baidu,
			false);

	CloudScheme vdisk = new CloudScheme(28, "vdisk", "VDisk",
			true, "https://vdisk.weibo.com", false, true, DrawableIds.net_vdisk,
			false);

	CloudScheme hubic = new CloudScheme(31, "hubic", "HubiC",
			true, "https://hubic.com", false, true, DrawableIds.net_hubic,
			false);

	CloudScheme meo = new CloudScheme(32, "meo", "Meo", true,
			"https://meocloud.pt", false, true, DrawableIds.net_meo, false);

	CloudScheme hidrive = new CloudScheme(33, "hidrive",
			"HiDrive", true, "https://www.free-hidrive.com", false, true,
			DrawableIds.net_hidrive, false);

	CloudScheme yandex = new CloudScheme(35, "yandex",
			"Yandex", true, "https://disk.yandex.com", false, false,
			DrawableIds.net_yandex, false);

	CloudScheme pcloud = new CloudScheme(37, "pcloud",
			"pCloud", true, "https://my.pcloud.com", false, true,
			DrawableIds.net_pcloud, false);

	CloudScheme mailru = new CloudScheme(39, "mailru",
			"Mail.ru", true, "https://cloud.mail.ru", true, false,
			DrawableIds.net_mailru, false);

	/**
	 * Host templates resume here; this entry borrows an archive file icon instead of a drawer
	 * icon.
	 */
	CloudScheme adb = new CloudScheme(47, "adb", "ADB", false,
			"adb://host", true, false, DrawableIds.file_icon_7z, false);

	/**
	 * The only entry passing 0 instead of a DrawableIds constant as its icon.
	 */
	CloudScheme content = new CloudScheme(48, "content",
			"Content", false, "content://host", true, false, 0, false);
	
	/**
	 * usb and mtp share one icon.
	 */
	CloudScheme usb = new CloudScheme(49, "usb", "USB", false,
			"usb://host", true, false, DrawableIds.file_icon_drawer_usb, false);

	CloudScheme mtp = new CloudScheme(50, "mtp", "MTP", false,
			"mtp://host", true, false, DrawableIds.file_icon_drawer_usb, false);

	CloudScheme dlna = new CloudScheme(51, "dlna", "DLNA",
			false, "dlna://host", true, false, DrawableIds.net_dlna, false);

	/**
	 * The scheme whose servers are only found by scanning (DLNA): no credentials and no advanced
	 * settings, like Bluetooth.
	 */
	CloudScheme scanOnlyScheme = dlna;

	/**
	 * The only template with three slashes, because a file URI has an empty host before its path.
	 */
	CloudScheme file = new CloudScheme(52, "file", "FILE",
			false, "file:///host", true, false,
			DrawableIds.file_icon_drawer_folder, false);

	/**
	 * The scheme whose saved address stays editable and keeps its local search: ADB, whose
	 * wireless address and port change with each pairing.
	 */
	CloudScheme editableScheme = adb;

	/** The scheme with no advanced settings: a plain local folder. */
	CloudScheme plainScheme = file;

}
