// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The content of a file, which must exist when the source is created.
 */
public class FileInputSource extends RawMessage {

	private final File file;

	public FileInputSource(String path) throws FileNotFoundException {
		file = new File(path);
		if (file.isFile() == false)
			throw new FileNotFoundException("No such file: " + path);
	}

	@Override
	public InputStream getAsStream() throws FileNotFoundException {
		return new FileInputStream(file);
	}
}
