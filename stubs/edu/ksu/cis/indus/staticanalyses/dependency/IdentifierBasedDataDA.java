/*
 * Stand-in for the Indus library, which no registry serves: only the members this project calls.
 */
package edu.ksu.cis.indus.staticanalyses.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import soot.Local;
import soot.SootMethod;
import soot.Unit;
import soot.ValueBox;
import soot.jimple.DefinitionStmt;
import soot.jimple.Stmt;
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.scalar.SimpleLocalDefs;
import soot.toolkits.scalar.SimpleLocalUses;
import soot.toolkits.scalar.UnitValueBoxPair;

/**
 * Data dependence through locals, within one method.
 */
public class IdentifierBasedDataDA {

	private Map<SootMethod, SimpleLocalDefs> defs = new HashMap<SootMethod, SimpleLocalDefs>();

	private Map<SootMethod, SimpleLocalUses> uses = new HashMap<SootMethod, SimpleLocalUses>();

	/**
	 * The definitions of the locals that stmt uses which reach it.
	 */
	public Collection<DefinitionStmt> getDependees(Stmt stmt, SootMethod method) {
		Collection<DefinitionStmt> dependees = new ArrayList<DefinitionStmt>();
		for (ValueBox box : stmt.getUseBoxes()) {
			if (box.getValue() instanceof Local) {
				for (Unit u : defs(method).getDefsOfAt((Local) box.getValue(), stmt)) {
					dependees.add((DefinitionStmt) u);
				}
			}
		}
		return dependees;
	}

	/**
	 * The statements that use the local stmt defines.
	 */
	public Collection<Stmt> getDependents(Stmt stmt, SootMethod method) {
		SimpleLocalUses localUses = uses.get(method);
		if (localUses == null) {
			localUses = new SimpleLocalUses(method.retrieveActiveBody(), defs(method));
			uses.put(method, localUses);
		}
		Collection<Stmt> dependents = new ArrayList<Stmt>();
		for (UnitValueBoxPair use : localUses.getUsesOf(stmt)) {
			dependents.add((Stmt) use.getUnit());
		}
		return dependents;
	}

	private SimpleLocalDefs defs(SootMethod method) {
		SimpleLocalDefs localDefs = defs.get(method);
		if (localDefs == null) {
			localDefs = new SimpleLocalDefs(new ExceptionalUnitGraph(method.retrieveActiveBody()));
			defs.put(method, localDefs);
		}
		return localDefs;
	}
}
