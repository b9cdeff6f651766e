/*
 * Runs traced accepted-interface analysis over the classes of a configured application and keeps
 * the results across runs. The constructor loads the map of class name to interfaces from an
 * interfaces XML file left by earlier runs, removes those classes from the set to analyze, and
 * then analyzes the rest one at a time. After each class it writes the whole map back to the XML
 * file and writes that class's timing stats, so a later run starts where this one stopped. main
 * takes a configuration file and a property file and runs without PDA.
 */
package wam.drivers.impact;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.impact.TracedAcceptedInterfaces;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.configuration.exceptions.AnalysisPropertiesException;
import wam.configuration.exceptions.WAMConfigurationException;
import wam.drivers.interfaces.BaseDriver;
import wam.representation.Interface;

public class taiDriver extends BaseDriver {
	/**
	 * Immutable empty set stored for classes whose analysis found no servlet entry point or ran
	 * out of memory, so they still count as analyzed.
	 */
	protected static final Set<Interface> EMPTY_SET = Collections.emptySet();
	
	/**
	 * Class name to interfaces, holding both the entries loaded from the XML file and those added
	 * during this run.
	 */
	Map<String , Collection<Interface> >      interfaceMap;

	public static final String DIRECTORY = "traced-interfaces";

	public taiDriver(WAMConfiguration application, AnalysisProperties properties, boolean usePDA) {
		super(application, properties, DIRECTORY);
		
		Set<String> classes = application.getClasses();
		Set<String> classpaths = application.getAllClassPaths();
		String appName = application.getAppName();

		String baseFilename = baseOutputDirectory.getAbsolutePath() + File.separator + appName; 		
		String filetype = "";
		
		if (usePDA) {
			System.out.println("Running wamai with PDA analysis");
			filetype = "wamai-pda";
		} else {
			filetype = "wamai";
			System.out.println("Running wamai without PDA analysis");
		}
		// With appName "shop" and PDA on, the files are shop-wamai-pda-stats.txt and
		// shop-wamai-pda-interfaces.xml in the base output directory; without PDA the infix is
		// just "wamai".
		File statsAccFile = new File(baseFilename + "-" + filetype + "-stats.txt");
		File xmlFile = new File (baseFilename + "-" + filetype + "-" + "interfaces.xml");
		System.out.println("\tInterface file: " + xmlFile.getAbsolutePath());
		// The loaded keys are the classes that are already done; they are taken out of the class
		// set next so they are not analyzed again.
		interfaceMap = loadInterfaces(xmlFile);

		// remove the classes that we've already processed
		classes.removeAll(interfaceMap.keySet());

		System.out.println("\tClasses already analyzed: " + interfaceMap.keySet().size());
		System.out.println("\tInterfaces loaded: " + this.getTotalInterfaceCount(interfaceMap));			
		System.out.println("\tClasses to analyze: " + classes.size());
		System.out.println();

		// Identify Interfaces for all classes
		for (String classname: classes) {
			// Both times are set back to 0 on failure, so a failed class is recorded with an
			// elapsed time of 0.
			long starttime = 0;
			long endtime = 0;
			System.out.println("Analyzing " + classname + ": ");
			try {
				starttime = System.currentTimeMillis();

				TracedAcceptedInterfaces ai;
				// The non-PDA analysis uses a second constructor that takes an empty HashMap and a
				// null final argument.
				if (usePDA) {
					ai = new TracedAcceptedInterfaces(application, properties, classname, classpaths);
				} else {
					ai = new TracedAcceptedInterfaces(application, properties, new HashMap<>(), classname, classpaths, null);
				}

				endtime = System.currentTimeMillis();
				// The printed counts come from getWebInterfaces, while the map stores
				// getInterfaces.
				if ( ai.getWebInterfaces().size() == 0 ) {
					System.out.println ("No interfaces found.");
				} 
				interfaceMap.put(classname, ai.getInterfaces());
				System.out.println("\tIdentified interfaces: " + ai.getWebInterfaces().size());
			} catch (NoServletEntryPointException nsepe) {
				System.out.println("\tNo servlet entry points.");
				interfaceMap.put(classname,EMPTY_SET);
				endtime = 0;
				starttime = 0;
			} catch (OutOfMemoryError e) {
				System.out.println("\tOut of memory.");
				endtime = 0;
				starttime = 0;
				interfaceMap.put(classname,EMPTY_SET);
			}
			
			// The full map is rewritten after every class, not once at the end.
			dumpInterfacesToXmlFile(xmlFile, interfaceMap);
			dumpStats(statsAccFile, classname, endtime - starttime);
			
		}
	}


	public Map<String,Collection<Interface>> getInterfaceMap() {
		return interfaceMap;
	}

	/**
	 *	static method : main
	 */
	public static void main(String[] args) {
		// Exactly two arguments are required; otherwise the program exits with status -1.
		if (args.length != 2) {
			System.err.println("Usage: Driver <config file> <propertyfile>");
			System.exit(-1);
		}
		try {
			logSetup();

			String appFilename = args[0]; // application config file
			String propFilename = args[1]; // prop file 
			
			System.out.println("Running fast WAM analysis:");
			System.out.println("Configuration file: " +appFilename);
			System.out.println("Property file: " +propFilename);

			WAMConfiguration application = WAMConfiguration.load(appFilename);
			AnalysisProperties properties = new AnalysisProperties(propFilename);

			// All analysis and file output happen inside the constructor.
			taiDriver aiD = new taiDriver(application, properties, false);
			
			System.out.println();
			// The total also includes interfaces loaded from earlier runs.
			System.out.println("Total Interfaces: " + aiD.getTotalInterfaceCount(aiD.getInterfaceMap()));
		} catch (AnalysisPropertiesException e) {
			e.printStackTrace();
		} catch (WAMConfigurationException e) {
			e.printStackTrace();
		}
	}
}
