/*
 * Loads the named class through soot and records two things in one pass over the statements of its
 * concrete methods. It records every call, and every include whose dispatcher comes from
 * getRequestDispatcher with a constant path. The controlflow subclasses build their edges from
 * calls and includes, and both are complete once this constructor returns.
 */
package wam.analysis.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import soot.Body;
import soot.Local;
import soot.Scene;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;
import soot.options.Options;
import soot.toolkits.graph.BriefUnitGraph;
import soot.toolkits.scalar.SimpleLocalDefs;

import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;

/**
 * Loads a class and finds its calls to the servlet API, among them the components it includes:
 * the constant path given to getRequestDispatcher for each include on that dispatcher.
 */
public class SpecialFunctions extends Analysis {

	private static final String INCLUDE_SIG =
		"<javax.servlet.RequestDispatcher: void include(javax.servlet.ServletRequest,javax.servlet.ServletResponse)>";

	private static final String DISPATCHER_SIG =
		"<javax.servlet.ServletRequest: javax.servlet.RequestDispatcher getRequestDispatcher(java.lang.String)>";

	protected String classname;

	/**
	 * Every statement of the class that calls a method.
	 */
	protected List<Stmt> calls = new ArrayList<Stmt>();

	/**
	 * Include statements and the name of the component each includes.
	 */
	protected Map<Stmt, String> includes = new LinkedHashMap<Stmt, String>();

	public SpecialFunctions(WAMConfiguration application, AnalysisProperties properties, String classname)
	throws NoServletEntryPointException {
		super(application, properties);
		this.classname = classname;
		addClassPath(application.getAllClassPaths());
		// Set before the class is loaded so statements keep their source line numbers, which the
		// extractors read through getJavaSourceStartLineNumber.
		Options.v().set_keep_line_number(true);
		loadClass(classname);

		for (SootMethod sm : Scene.v().getSootClass(classname).getMethods()) {
			if (!sm.isConcrete()) {
				continue;
			}
			Body body = sm.retrieveActiveBody();
			// Reaching definitions for this body, used to find where the receiver of an include
			// was assigned.
			SimpleLocalDefs defs = new SimpleLocalDefs(new BriefUnitGraph(body));
			for (Unit u : body.getUnits()) {
				Stmt s = (Stmt) u;
				if (!s.containsInvokeExpr()) {
					continue;
				}
				calls.add(s);
				if (INCLUDE_SIG.equals(s.getInvokeExpr().getMethod().getSignature())) {
					// In Jimple the receiver of an instance call is a Local, so this cast holds
					// for include calls.
					Local dispatcher = (Local) ((InstanceInvokeExpr) s.getInvokeExpr()).getBase();
					// Every definition of the dispatcher that reaches this include is checked. For
					// rd = req.getRequestDispatcher("footer") followed by rd.include(req, resp),
					// the include maps to "footer". A non-constant path adds nothing, and when
					// several qualifying definitions reach it, the last one checked overwrites the
					// rest.
					for (Unit d : defs.getDefsOfAt(dispatcher, s)) {
						Stmt ds = (Stmt) d;
						if (ds.containsInvokeExpr()
								&& DISPATCHER_SIG.equals(ds.getInvokeExpr().getMethod().getSignature())) {
							Value path = ds.getInvokeExpr().getArg(0);
							if (path instanceof StringConstant) {
								includes.put(s, ((StringConstant) path).value);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A live view of the map's values in discovery order; the same path included from two
	 * statements appears twice.
	 */
	public Collection<String> getIncludes() {
		return includes.values();
	}
}
