package jclass.bwt;

/**
* This class describes the B/W Toolkit version information
* in a complete, static form. Use it as a quick way to
* generate consistent version syntax throughout JClass.
*/
public class JCVersion {

	public static final int VERSION_MAJOR = 2;
	public static final int VERSION_MINOR = 0;
	public static final int VERSION_MICRO = 4;

	public static final boolean DEBUG = false;

	//numbers follow same format: <major>.<minor>.<micro>

	/**
	* Returned string is formatted as:
	*
	* JClass BWT <major>.<minor>.<micro>
	*/
	static String version = null;

	public static final String getVersion() {
		// The string is built on the first call and cached. Racing first calls may each build it,
		// but they produce equal strings.
		if (version==null) {
			// With the constants above this gives "JClass BWT 2.0.4".
			version = "JClass BWT " +
				VERSION_MAJOR + "." +
				VERSION_MINOR + "." +
				VERSION_MICRO;
		}

		return version;
	}

	public static final void main(String args[]) {
		System.out.println(getVersion());
	}
}
