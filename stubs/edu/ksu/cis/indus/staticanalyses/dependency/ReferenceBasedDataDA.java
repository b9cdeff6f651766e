/*
 * Stand-in for the Indus library, which no registry serves: only the members this project calls.
 */
package edu.ksu.cis.indus.staticanalyses.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import edu.ksu.cis.indus.common.datastructures.Pair;
import edu.ksu.cis.indus.common.soot.RootMethodTrapper;

import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.DefinitionStmt;
import soot.jimple.FieldRef;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.Edge;

/**
 * Data dependence through fields: a field read depends on every write of that field in the
 * application methods reachable, over the Scene's call graph, from the root methods of the
 * given classes.
 */
public class ReferenceBasedDataDA {

	private Map<SootField, Collection<Pair>> writes =
		new HashMap<SootField, Collection<Pair>>();

	public ReferenceBasedDataDA(Collection<SootClass> classes, RootMethodTrapper trapper) {
		LinkedList<SootMethod> work = new LinkedList<SootMethod>();
		for (SootClass c : classes) {
			for (SootMethod sm : c.getMethods()) {
				if (trapper.isThisARootMethod(sm)) {
					work.add(sm);
				}
			}
		}
		Set<SootMethod> reached = new HashSet<SootMethod>(work);
		while (!work.isEmpty()) {
			SootMethod sm = work.removeFirst();
			if (!sm.isConcrete()) {
				continue;
			}
			for (Unit u : sm.retrieveActiveBody().getUnits()) {
				Stmt s = (Stmt) u;
				if (s instanceof DefinitionStmt && ((DefinitionStmt) s).getLeftOp() instanceof FieldRef) {
					SootField f = ((FieldRef) ((DefinitionStmt) s).getLeftOp()).getField();
					if (!writes.containsKey(f)) {
						writes.put(f, new ArrayList<Pair>());
					}
					writes.get(f).add(new Pair(s, sm));
				}
			}
			for (Iterator<Edge> it = Scene.v().getCallGraph().edgesOutOf(sm); it.hasNext();) {
				SootMethod target = it.next().tgt();
				if (target.getDeclaringClass().isApplicationClass() && reached.add(target)) {
					work.add(target);
				}
			}
		}
	}

	/**
	 * For a statement that reads a field: the statements, with their methods, that write it.
	 */
	public Collection<Pair> getDependees(Stmt stmt, SootMethod method) {
		if (stmt.containsFieldRef() && stmt.getFieldRefBox() != ((DefinitionStmt) stmt).getLeftOpBox()) {
			Collection<Pair> w = writes.get(stmt.getFieldRef().getField());
			if (w != null) {
				return w;
			}
		}
		return Collections.emptyList();
	}
}
