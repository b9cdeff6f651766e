/*
 * Shared driver helpers. The constructor creates the output directory, and interface maps go to
 * and come from XML through java.beans. Per-class timings are appended to a stats file, and
 * logSetup routes the wam logger to the console.
 */
package wam.drivers.interfaces;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.report.WamFormatter;
import wam.representation.Interface;

/**
 * Common parts of the drivers: the output directory, the interface XML files and the stats file.
 */
public class BaseDriver {

	private static final Logger logger = Logger.getLogger("wam");

	protected File baseOutputDirectory;

	public BaseDriver(WAMConfiguration application, AnalysisProperties properties, String directory) {
		baseOutputDirectory = new File(directory);
		// Creates any missing parent directories too; an existing directory is left as it is.
		baseOutputDirectory.mkdirs();
	}

	/**
	 * The class to interfaces map saved in the file; an empty map when there is no file yet.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Collection<Interface>> loadInterfaces(File xmlFile) {
		if (!xmlFile.exists()) {
			return new HashMap<String, Collection<Interface>>();
		}
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(xmlFile)))) {
			// The file must hold the single map that dumpInterfacesToXmlFile wrote; the unchecked
			// cast assumes that.
			return (Map<String, Collection<Interface>>) decoder.readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void dumpInterfacesToXmlFile(File xmlFile, Map<String, Collection<Interface>> interfaceMap) {
		// FileOutputStream replaces any earlier file, so the whole map is rewritten each time.
		try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(xmlFile)))) {
			encoder.writeObject(interfaceMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one line: the class and the time its analysis took.
	 */
	public void dumpStats(File statsFile, String classname, long millis) {
		// The true flag appends, so each call adds a line: a 1250 ms run of shop.CartServlet adds
		// the class name, a tab and 1250.
		try (PrintWriter out = new PrintWriter(new FileWriter(statsFile, true))) {
			out.println(classname + "\t" + millis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getTotalInterfaceCount(Map<String, Collection<Interface>> interfaceMap) {
		int count = 0;
		for (Collection<Interface> interfaces : interfaceMap.values()) {
			count += interfaces.size();
		}
		return count;
	}

	/**
	 * The wam loggers print their CONFIG messages, formatted by WamFormatter.
	 */
	public static void logSetup() {
		Handler handler = new ConsoleHandler();
		handler.setFormatter(new WamFormatter());
		// The handler and the logger both pass CONFIG and above, so FINE messages are dropped, and
		// child loggers such as wam.analysis inherit this. Each call adds another handler, so
		// logSetup is meant to run once.
		handler.setLevel(Level.CONFIG);
		logger.addHandler(handler);
		logger.setLevel(Level.CONFIG);
		// Keeps the root logger's console handler from printing each message a second time.
		logger.setUseParentHandlers(false);
	}
}
