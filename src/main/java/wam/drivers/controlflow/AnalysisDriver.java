/*
 * Runs a command-line pass over an application. A subclass's doAnalysis gives the edges of each
 * component class, which are collected by class name. The map is written out, passed to resolver,
 * and the result is written again. inType and outType are static and must be set before main runs,
 * or the file names end in "null".
 */
package wam.drivers.controlflow;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.util.InvocationResolver;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.configuration.exceptions.AnalysisPropertiesException;
import wam.configuration.exceptions.WAMConfigurationException;
import wam.representation.cfgComplexEdge;

/**
 * Extracts the edges of every class of an application, resolves them, and writes both:
 * the extracted edges to &lt;appName&gt;.&lt;inType&gt;, the resolved ones to
 * &lt;appName&gt;.&lt;outType&gt;, one edge a line.
 */
public abstract class AnalysisDriver {

	protected static String inType, outType;

	/**
	 * Called once per class; throwing NoServletEntryPointException records an empty edge set for
	 * that class.
	 */
	protected abstract Collection<cfgComplexEdge> doAnalysis(WAMConfiguration application,
			AnalysisProperties properties, String classname) throws NoServletEntryPointException;

	/**
	 * Resolves included components through InvocationResolver; a subclass may override this to
	 * resolve differently.
	 */
	protected Map<String, Collection<cfgComplexEdge>> resolver(WAMConfiguration application,
			Map<String, Collection<cfgComplexEdge>> edgeMap) {
		return InvocationResolver.resolveComponentInclusion(application, edgeMap);
	}

	public static void main(AnalysisDriver driver, String[] args) {
		// Expects exactly two arguments: the configuration file, then the properties file.
		if (args.length != 2) {
			System.err.println("Usage: <config file> <property file>");
			return;
		}
		try {
			WAMConfiguration application = WAMConfiguration.load(args[0]);
			AnalysisProperties properties = new AnalysisProperties(args[1]);

			Map<String, Collection<cfgComplexEdge>> edgeMap = new HashMap<String, Collection<cfgComplexEdge>>();
			for (String classname : application.getClasses()) {
				System.out.println("Analyzing " + classname);
				try {
					edgeMap.put(classname, driver.doAnalysis(application, properties, classname));
				} catch (NoServletEntryPointException e) {
					// every class is in the map, so the resolver finds each included component
					edgeMap.put(classname, new HashSet<cfgComplexEdge>());
				}
			}
			write(application.getAppName() + "." + inType, edgeMap);
			write(application.getAppName() + "." + outType, driver.resolver(application, edgeMap));
		} catch (AnalysisPropertiesException e) {
			e.printStackTrace();
		} catch (WAMConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void write(String filename, Map<String, Collection<cfgComplexEdge>> edgeMap)
	throws FileNotFoundException {
		// The TreeSet sorts lines and drops edges with identical text, so the count printed is of
		// distinct lines. With appName "shop" and inType "ci", the file is shop.ci.
		Set<String> lines = new TreeSet<String>();
		for (Collection<cfgComplexEdge> edges : edgeMap.values()) {
			for (cfgComplexEdge edge : edges) {
				lines.add(edge.toString());
			}
		}
		PrintWriter out = new PrintWriter(filename);
		for (String line : lines) {
			out.println(line);
		}
		out.close();
		System.out.println("Wrote " + lines.size() + " edges to " + filename);
	}
}
