package tsybiV;

import java.io.File;

/**
 * File sizes for the loader, the copy routine and the media reader.
 */
public class FileSizes
{
	/**
	 * Length of the file in bytes; 0 when it does not exist.
	 */
	public static long length(File zFile)
	{
		return zFile.length();
	}
}
