package kr.co.zenvenix.vguard2;

/**
 * One scan finding: the package (or "FILE"), its path, the engine's hash/detection value, and
 * whether it is an installed app ("1") or a plain file ("0").
 */
public class FileInfo {
	private final String name;
	private final String path;
	private final String hash;
	private final String appFlag;

	public FileInfo(String name, String path, String hash, String appFlag) {
		this.name = name;
		this.path = path;
		this.hash = hash;
		this.appFlag = appFlag;
	}

	public String getPath() {
		return path;
	}

	public String getHash() {
		return hash;
	}

	@Override
	public String toString() {
		// Any flag other than "1", null included, prints as a file. The hash is left out.
		return ("1".equals(appFlag) ? "app " : "file ") + name + " " + path;
	}
}
