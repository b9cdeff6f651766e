/*
 * Stand-in for the Indus library, which no registry serves: only the members this project calls.
 */
package edu.ksu.cis.indus.common.soot;

import soot.Scene;
import soot.SootMethod;

/**
 * Decides which methods the analyses start from.
 */
public class RootMethodTrapper {

	/**
	 * By default a method is a root when it is one of the Scene's entry points.
	 */
	public boolean isThisARootMethod(SootMethod sm) {
		return Scene.v().getEntryPoints().contains(sm);
	}
}
