/*
 * Decodes the single object stored in an XML result file and wraps it, cast to Collection, in a
 * ComponentFile; a missing file raises FileNotFoundException.
 */
package wam.representation.file;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collection;

/**
 * Reads the result files that java.beans.XMLEncoder wrote.
 */
public class ComponentFileFactory {

	public static ComponentFile load(String filename) throws FileNotFoundException {
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)))) {
			return new ComponentFile((Collection<?>) decoder.readObject());
		}
	}
}
