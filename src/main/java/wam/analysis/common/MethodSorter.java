/*
 * Orders a class's methods by a depth-first walk of the Scene's call graph, adding each method
 * only after every callee it reaches, so callees come before callers. It needs a call graph
 * already set in the Scene.
 */
package wam.analysis.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.toolkits.callgraph.Edge;

import wam.configuration.WAMConfiguration;

/**
 * Orders the methods of a class for bottom-up summarization.
 */
public class MethodSorter {

	public MethodSorter(WAMConfiguration application) {
	}

	/**
	 * The concrete methods of c reachable from the entry points over the call graph, in reverse
	 * topological order: callees before callers. A call cycle is broken where it closes.
	 */
	public List<SootMethod> sortMethodsRTO(SootClass c, Set<SootMethod> entrypoints) {
		List<SootMethod> sorted = new ArrayList<SootMethod>();
		Set<SootMethod> visited = new HashSet<SootMethod>();
		for (SootMethod sm : entrypoints) {
			visit(c, sm, visited, sorted);
		}
		return sorted;
	}

	private void visit(SootClass c, SootMethod sm, Set<SootMethod> visited, List<SootMethod> sorted) {
		// Marking before recursing breaks cycles. With A calling B and B calling A, starting from
		// entry A, B's call back to A returns at once, giving [B, A]. Callees declared outside c
		// are not followed, and each method is added at most once.
		if (sm.getDeclaringClass() != c || !sm.isConcrete() || !visited.add(sm)) {
			return;
		}
		for (Iterator<Edge> it = Scene.v().getCallGraph().edgesOutOf(sm); it.hasNext();) {
			visit(c, it.next().tgt(), visited, sorted);
		}
		sorted.add(sm);
	}
}
