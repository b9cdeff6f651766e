package wam.analysis.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import soot.G;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.IdentityStmt;
import soot.jimple.Stmt;
import soot.jimple.internal.JCaughtExceptionRef;
import soot.options.Options;
import soot.toolkits.graph.DirectedGraph;

import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;

/**
 * Base class for other analyses; contains helper methods for soot
 */
public class Analysis {
	protected static final String JSP_ENTRY_POINT = "_jspService";
	protected static final String SERVLET_ENTRY_POINT = "service";

	// servlet request handlers dispatched from the service method
	protected static final String DO_POST_ENTRY_POINT = "doPost";
	protected static final String DO_GET_ENTRY_POINT = "doGet";

	/**
	 * the entry points which are of interest - e.g. first functions called
	 * while dispatching a request
	 */
	protected Set<SootMethod> entrypoints = new HashSet<SootMethod>();

	/**
	 * List of classes this tool has dealt with; used to start other tools
	 * which may need a list of classes
	 */
	protected Map<String, SootClass> classes;

	/**
	 * Configuration
	 */
	protected AnalysisProperties properties;

	/**
	 * Logging facility
	 */
	private static Logger logger = Logger.getLogger("wam.analysis");

	/**
	 * The application we work on
	 */
	protected WAMConfiguration application;

	/**
	 * Creates a new analysis and resets soot.
	 */
	public Analysis(WAMConfiguration application, AnalysisProperties properties) {
		// Clears all Soot global state, so classes, options and call graphs from any earlier
		// analysis are gone before this one configures the Scene.
		G.reset(); // reset soot

		this.properties = properties;
		this.application = application;

		// need to tell soot about the classpath
		Scene.v().setSootClassPath("");
		// addClassPath prepends, so after the next line the path reads stubs, then java.rt, then a
		// trailing empty entry left from the reset above.
		addClassPath(properties.getProperty("java.rt"));
		addClassPath(properties.getProperty("soot.stubLibraries"));
		classes = new HashMap();
	}

	/**
	 * This loads a class; and sets the entry points needed. 
	 *
	 * @param classname is the name of the class to load
	 * @returns the loaded SootClass
	 *
	 */
	public SootClass loadClass(String classname)
	throws NoServletEntryPointException {
		logger.config("Classpath: " + Scene.v().getSootClassPath());
		// Whole-program mode has to be set before the classes are loaded.
		Options.v().set_whole_program(true);
		Options.v().set_verbose(false);
		SootClass c = Scene.v().loadClassAndSupport(classname);
		Scene.v().loadNecessaryClasses();

		c.setApplicationClass();

		// Rejecting a class with no request handler happens before anything is recorded, so the
		// Scene entry points and the class map stay as they were.
		entrypoints = getEntryPoints(c);
		if (entrypoints.isEmpty()) {
			throw new NoServletEntryPointException();
		}

		logger.config("Class " + classname + " has " + entrypoints.size() +
				" entry points.");

		// This replaces the Scene entry points rather than adding to them, so only the most
		// recently loaded class drives the call graph, while the class map keeps every loaded
		// class.
		Scene.v().setEntryPoints(new ArrayList<SootMethod>(entrypoints));

		// track
		classes.put(classname, c);

		return c;
	}

	/**
	 * This gives soot a classpath entry
	 */
	public static void addClassPath(String path) {
		// The new entry goes in front of the existing path. For example, "a" added to "b" gives
		// "a:b" on Unix. A null path becomes the text "null".
		StringBuilder cp = new StringBuilder(String.valueOf(path)).
		append(File.pathSeparator).
		append(Scene.v().getSootClassPath());
		Scene.v().setSootClassPath(cp.toString());
	}

	public static void addClassPath(Set<String> paths) {
		for (String s : paths) {
			addClassPath(s);
		}

	}

	/**
	 * Collects the request handling methods of a class: _jspService,
	 * service, doPost and doGet, whichever are declared.
	 */
	public static Set<SootMethod> getEntryPoints(String classname) {
		return getEntryPoints(Scene.v().getSootClass(classname));
	}

	protected static Set<SootMethod> getEntryPoints(SootClass c) {
		Set<SootMethod> entryPoints = new HashSet();

		if (c.declaresMethodByName(JSP_ENTRY_POINT)) {
			entryPoints.add(c.getMethodByName(JSP_ENTRY_POINT));
		}

		if (c.declaresMethodByName(SERVLET_ENTRY_POINT)) {
			entryPoints.add(c.getMethodByName(SERVLET_ENTRY_POINT));
		}

		// add "doPost" and "doGet" methods as well
		if (c.declaresMethodByName(DO_POST_ENTRY_POINT)) {
			entryPoints.add(c.getMethodByName(DO_POST_ENTRY_POINT));
		}

		if (c.declaresMethodByName(DO_GET_ENTRY_POINT)) {
			entryPoints.add(c.getMethodByName(DO_GET_ENTRY_POINT));
		}

		return entryPoints;
	}

	public static boolean isAppClass(SootClass sc) {
		return Scene.v().getApplicationClasses().contains(sc);
	}

	/** returns true if soot "considers" the method to be in an application class
	 */
	public static boolean isInAppClass(SootMethod sm) {
		return isAppClass(sm.getDeclaringClass());
	}
	
	/**
	 * This is the live key view of the map, so classes loaded later also appear in it.
	 */
	public Set<String> getClasses() {
		return classes.keySet();
	}

	protected Collection<Unit> predecessors(
			DirectedGraph<Unit> cfg, Stmt s) {
		return cfg.getPredsOf(s);
	}

	protected Collection<Unit> successors(DirectedGraph<Unit> cfg,
			Stmt s) {
		return cfg.getSuccsOf(s);
	}

	/**
	 * Determines if a given statement is the entry point of a method by two rules
	 * 1. it is one of the heads of the graph
	 * 2. it is not an identity statement binding a caught exception
	 *
	 * Rule 2 eliminates "catch" cases
	 */
	protected boolean isMethodEntryPoint(DirectedGraph<Unit> cfg, Stmt s) {
		// A catch handler has no ordinary predecessor and can show up as a graph head. Its first
		// statement binds the caught exception, which is why it is excluded.
		if (cfg.getHeads().contains(s)) {
			if (s instanceof IdentityStmt) {
				IdentityStmt is = (IdentityStmt) s;
				if (is.getRightOp() instanceof JCaughtExceptionRef)
					return (false);
			}
			return(true);
		}
		return (false);
	}
}
