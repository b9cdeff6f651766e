package wam.analysis.reachability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.toolkits.callgraph.CHATransformer;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.options.Options;

import wam.analysis.common.Analysis;
import wam.analysis.common.NoServletEntryPointException;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.configuration.exceptions.AnalysisPropertiesException;

/**
 * Splits methods into those reachable over a CHA call graph from the entry points of one class and
 * the remaining methods of that class.
 */
public class IdentifyReachableMethods extends Analysis {

	/**
	 * DFS colouring: gray holds methods on the current recursion path, black those fully explored,
	 * so each method is visited once.
	 */
	private Set<SootMethod> black = new HashSet<SootMethod>();
	private Set<SootMethod> gray = new HashSet<SootMethod>();

	private CallGraph cg;

	private List<SootMethod> reachableMethods;
	private List<SootMethod> unreachableMethods;

	public IdentifyReachableMethods(WAMConfiguration application, AnalysisProperties properties, Set<String> classpaths,
			String classname) throws NoServletEntryPointException {
		super(application, properties);

		addClassPath(classpaths);
		// Load the target class
		super.loadClass(classname);
		reachableMethods = new ArrayList<SootMethod>();
		// Start the analysis
		analyze(Scene.v().getSootClass(classname));
	}

	private void analyze(SootClass cls) {
		// Whole-program mode is set before the CHA call graph is built, and getCallGraph then
		// reads that graph.
		Options.v().set_whole_program(true);
		CHATransformer.v().transform();

		cg = Scene.v().getCallGraph();

		for (SootMethod entryPoint : getEntryPoints(cls)) {
			// Skipping entry points already reached from an earlier one keeps each method at most
			// once in reachableMethods.
			if (gray.contains(entryPoint) || black.contains(entryPoint)) {
				continue;
			} else {
				reachableMethods.addAll(visitMethodDFS(entryPoint));
			}
		}

		// Only methods of the analysed class are candidates, so reachable methods of other classes
		// match nothing here. A copy is taken, as soot hands out the class's own list.
		unreachableMethods = new ArrayList<SootMethod>(cls.getMethods());
		unreachableMethods.removeAll(reachableMethods);
	}

	/*
	 * Depth-first traversal of the call graph restricted to application classes;
	 * returns the visited methods in post-order.
	 */
	private List<SootMethod> visitMethodDFS(SootMethod sm) {
		gray.add(sm);

		// Invoke DFS for all outputs of this node
		Iterator<Edge> it = cg.edgesOutOf(sm);
		List<SootMethod> temp = new ArrayList<SootMethod>();
		while (it.hasNext()) {
			Edge e = it.next();
			SootMethod targetMethod = e.tgt();
			// Skipping gray targets stops recursion on call cycles; skipping non-application
			// targets keeps the traversal inside the application.
			if (gray.contains(targetMethod) || black.contains(targetMethod) || !isInAppClass(targetMethod)) {
				// If this method is gray or black or outside the application do not visit it
				continue;
			} else {
				// Recursive call to DFS for children of this node
				temp.addAll(visitMethodDFS(targetMethod));
			}
		}

		// Mark the current node as black and push it to the post-order output
		black.add(sm);
		gray.remove(sm);
		temp.add(sm);

		return temp;
	}

	public List<SootMethod> getUnreachableMethods() {
		return unreachableMethods;
	}

	/**
	 * Simple names only, so overloads give repeated names; a fresh list is built on every call.
	 */
	public List<String> getUnreachableMethodNames() {
		List<String> methodNames = new ArrayList<String>();
		for (SootMethod sm : unreachableMethods)
			methodNames.add(sm.getName());
		return methodNames;
	}

	/**
	 * Case-insensitive; returns the first match among overloads, or null when none matches.
	 */
	public SootMethod getUnreachableMethodByName(String name) {
		for (SootMethod sm : unreachableMethods) {
			if (name.equalsIgnoreCase(sm.getName())) {
				return sm;
			}
		}
		return null;
	}

	public List<SootMethod> getReachableMethods() {
		return reachableMethods;
	}

	public List<String> getReachableMethodNames() {
		List<String> methodNames = new ArrayList<String>();
		for (SootMethod sm : reachableMethods)
			methodNames.add(sm.getName());
		return methodNames;
	}

	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("Usage: IdentifyReachableMethods <classpath> <classname> <properties file>");
			return;
		}

		String classpath = args[0];
		String classname = args[1];

		try {
			IdentifyReachableMethods irm = new IdentifyReachableMethods(new WAMConfiguration(),
					new AnalysisProperties(args[2]), Collections.singleton(classpath), classname);
			System.out.println("Unreachable Methods: ");
			for (String name : irm.getUnreachableMethodNames()) {
				System.out.println("\t" + name);
			}
		} catch (NoServletEntryPointException e) {
			System.out.println("No servlet entry points");
		} catch (AnalysisPropertiesException e) {
			e.printStackTrace();
		}
	}

}
