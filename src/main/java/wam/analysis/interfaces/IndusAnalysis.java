/*
 * Builds the two Indus data dependence analyses of the kinds ParameterDomainAnalysis takes, the
 * reference-based one over the SootClass of each given class name.
 */
package wam.analysis.interfaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import edu.ksu.cis.indus.staticanalyses.dependency.IdentifierBasedDataDA;
import edu.ksu.cis.indus.staticanalyses.dependency.ReferenceBasedDataDA;

import soot.Scene;
import soot.SootClass;

import wam.analysis.common.JspRootMethodTrapper;

/**
 * Sets up the Indus data dependence analyses over the loaded classes.
 */
public class IndusAnalysis {

	private IdentifierBasedDataDA ibdda = new IdentifierBasedDataDA();

	private ReferenceBasedDataDA rbdda;

	public IndusAnalysis(Set<String> classes) {
		Collection<SootClass> sootClasses = new ArrayList<SootClass>();
		for (String name : classes) {
			// Each name must already be in the Scene, since getSootClass only looks classes up.
			sootClasses.add(Scene.v().getSootClass(name));
		}
		rbdda = new ReferenceBasedDataDA(sootClasses, new JspRootMethodTrapper());
	}

	public IdentifierBasedDataDA getIBDDA() {
		return ibdda;
	}

	public ReferenceBasedDataDA getRBDDA() {
		return rbdda;
	}
}
