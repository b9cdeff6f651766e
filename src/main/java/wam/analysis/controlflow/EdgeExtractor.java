/*
 * Turns each include found by SpecialFunctions into a CI edge with code 0, whose source and
 * component are both the analysed class, and collects the edges in a set.
 */
package wam.analysis.controlflow;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import soot.jimple.Stmt;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.common.SpecialFunctions;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.cfgComplexEdge;

/**
 * Extracts a class's component include ("CI") edges: to the included component's name, with
 * the line of the include.
 */
public class EdgeExtractor extends SpecialFunctions {

	protected Collection<cfgComplexEdge> edges = new HashSet<cfgComplexEdge>();

	public EdgeExtractor(WAMConfiguration application, AnalysisProperties properties, String classname)
	throws NoServletEntryPointException {
		super(application, properties, classname);
	}

	public void extract() {
		// Edges compare by line too, so the same component included on two lines gives two edges,
		// while running extract again adds nothing new.
		for (Map.Entry<Stmt, String> include : includes.entrySet()) {
			edges.add(new cfgComplexEdge(classname, include.getValue(), "CI", classname, 0,
					include.getKey().getJavaSourceStartLineNumber()));
		}
	}

	public Collection<cfgComplexEdge> getEdges() {
		return edges;
	}
}
