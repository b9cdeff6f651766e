/*
 * Walks a class's concrete methods for getParameter calls that an earlier analysis annotated with
 * exactly one input parameter. It then follows each such call's data dependents through the
 * identifier-based Indus analysis. Each dependent call that parses or compares the value adds to
 * that parameter's domain. Because getDomain returns the set itself, the annotations map passed in
 * is updated in place and then returned.
 */
package wam.analysis.interfaces;

import edu.ksu.cis.indus.staticanalyses.dependency.IdentifierBasedDataDA;
import edu.ksu.cis.indus.staticanalyses.dependency.ReferenceBasedDataDA;

import java.util.Map;
import java.util.Set;

import soot.Local;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.DefinitionStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;
import soot.jimple.toolkits.callgraph.CallGraph;

import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.deprecated.InputParameter;

/**
 * Phase 2: finds the domain of each input parameter from the statements that use its value. A
 * comparison with a string constant adds that constant; Integer.parseInt adds "int".
 */
public class ParameterDomainAnalysis {

	private IdentifierBasedDataDA ibdda;

	public ParameterDomainAnalysis(WAMConfiguration application, AnalysisProperties properties,
			CallGraph callgraph, IdentifierBasedDataDA ibdda, ReferenceBasedDataDA rbdda) {
		this.ibdda = ibdda;
	}

	public Map<String, Set<InputParameter>> analyze(SootClass c, Map<String, Set<InputParameter>> annotations) {
		for (SootMethod sm : c.getMethods()) {
			if (!sm.isConcrete()) {
				continue;
			}
			for (Unit u : sm.retrieveActiveBody().getUnits()) {
				Stmt stmt = (Stmt) u;
				// Annotations are keyed by the statement's text, so they match only if they were
				// stored under the same toString form.
				Set<InputParameter> ips = annotations.get(stmt.toString());
				// only getParameter statements annotated with a single input parameter
				if (!stmt.containsInvokeExpr() || ips == null || ips.size() != 1
						|| !WebAppAnalysis.PF_SIG.equalsIgnoreCase(stmt.getInvokeExpr().getMethod().getSignature())) {
					continue;
				}
				Set<String> domain = ips.iterator().next().getDomain();
				for (Stmt use : ibdda.getDependents(stmt, sm)) {
					if (use.containsInvokeExpr()) {
						addDomain(domain, use, sm, ((DefinitionStmt) stmt).getLeftOp());
					}
				}
			}
		}
		return annotations;
	}

	private void addDomain(Set<String> domain, Stmt use, SootMethod sm, Value parameter) {
		InvokeExpr ie = use.getInvokeExpr();
		String name = ie.getMethod().getName();
		String declaringClass = ie.getMethod().getDeclaringClass().getName();
		// Integer.parseInt on the value gives the domain "int", as for age in CartServlet.doPost.
		if (declaringClass.equals("java.lang.Integer") && name.equals("parseInt")) {
			domain.add("int");
		} else if (declaringClass.equals("java.lang.String")
				&& (name.equals("equals") || name.equals("equalsIgnoreCase"))) {
			// the parameter may stand on either side of the comparison
			Value base = ((InstanceInvokeExpr) ie).getBase();
			// The receiver is checked against the parameter as the same Local object. In
			// "add".equals(action) the receiver is not the parameter, so the receiver is looked up
			// and "add" joins action's domain. In action.equals(x), x is looked up instead.
			String constant = constantOf(base == parameter ? ie.getArg(0) : base, use, sm);
			if (constant != null) {
				domain.add(constant);
			}
		}
	}

	private String constantOf(Value v, Stmt use, SootMethod sm) {
		if (v instanceof StringConstant) {
			return ((StringConstant) v).value;
		}
		if (v instanceof Local) {
			// A Local is traced back through the definitions the use depends on. The first one
			// that assigns it a string constant gives the value, and null means none did.
			for (DefinitionStmt d : ibdda.getDependees(use, sm)) {
				if (d.getLeftOp() == v && d.getRightOp() instanceof StringConstant) {
					return ((StringConstant) d.getRightOp()).value;
				}
			}
		}
		return null;
	}
}
