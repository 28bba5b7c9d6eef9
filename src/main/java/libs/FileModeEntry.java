/*
 * A BaseConfig2 whose mode starts at 28672 and whose depth starts at zero.
 */
package libs;

public class FileModeEntry extends BaseConfig2 {
	public int depth;

	public FileModeEntry() {
		this.mode = 28672;
		this.depth = 0;
	}
}
