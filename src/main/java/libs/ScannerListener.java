package libs;

/**
 * Callbacks a ScannerDialog reports through: start, text messages, and a MenuItem2 result.
 */
public interface ScannerListener {
	void onStart(ScannerDialog dialog);

	void onMessage(ScannerDialog dialog, java.lang.String str);

	void onResult(ScannerDialog dialog, MenuItem2 menuItemWrapper);

}
