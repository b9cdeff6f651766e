/*
 * Merges what included components contribute into the data of the class that includes them. The
 * constructor folds each included class's invocations into the caller's invokeMap in place.
 * resolveComponentInclusion instead builds a new edge map in which each component-include edge is
 * replaced by the included component's edges.
 */
package wam.analysis.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.common.SpecialFunctions;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.Invocation;
import wam.representation.cfgComplexEdge;

public class InvocationResolver {
	Collection<Invocation> invocations;

	public InvocationResolver(WAMConfiguration application, AnalysisProperties properties,
			Map<String, Collection<Invocation>> invokeMap, Collection<String> classes) {

		for (String c : classes) {
			try {
				SpecialFunctions sf = new SpecialFunctions(application, properties, c);
				// Each include name is mapped to a class through the configuration; c and every
				// included class need entries in invokeMap, and the caller's collection for c is
				// extended.
				Collection<String> includes = sf.getIncludes();
				Collection<Invocation> includedInvocations = new HashSet<Invocation>();
				for (String name : includes) {
					String classname = application.getClass(name);
					includedInvocations.addAll(invokeMap.get(classname));
				}
				invokeMap.get(c).addAll(includedInvocations);
			} catch (NoServletEntryPointException e) {
				// No servlet entry point.
			}
		}

	}

	public static Map<String, Collection<cfgComplexEdge>> resolveComponentInclusion(WAMConfiguration application,
			Map<String, Collection<cfgComplexEdge>> edgeMap) {
		Map<String, Collection<cfgComplexEdge>> resolvedEdgeMap = new HashMap<String, Collection<cfgComplexEdge>>();
		for (String classname : edgeMap.keySet()) {
			Collection<cfgComplexEdge> resolvedInvocations = new HashSet<cfgComplexEdge>();
			for (cfgComplexEdge edge : edgeMap.get(classname)) {
				// Only the type CI, matched exactly, is expanded, and only one level deep: copied
				// edges are not re-examined even if they are CI themselves.
				if ("CI".equals(edge.getType())) {
					// Replace the component include with the included component's non-user edges
					Collection<cfgComplexEdge> destEdges = edgeMap.get(application.getClass(edge.getDestination()));
					for (cfgComplexEdge destEdge : destEdges) {
						// Edges whose source is User, in any case, are skipped; each other edge is
						// re-sourced to the including class and keeps the include's destination
						// and line number.
						if (!destEdge.getSource().equalsIgnoreCase("User")) {
							cfgComplexEdge newEdge = new cfgComplexEdge(classname, destEdge.getDestination(),
									destEdge.getType(), edge.getDestination(), destEdge.getCode(), edge.getLineNumber());
							resolvedInvocations.add(newEdge);
						}
					}
				} else {
					resolvedInvocations.add(edge);
				}
			}
			resolvedEdgeMap.put(classname, resolvedInvocations);
		}
		return resolvedEdgeMap;
	}

	public Collection<Invocation> getInvocations() {
		return invocations;
	}
}
