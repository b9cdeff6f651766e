/*
 * Control-flow driver that collects a class's edges from two extractors and filters them before
 * the shared resolution in AnalysisDriver. doAnalysis unions the EdgeExtractor and HttpExtractor
 * edges into one set. resolver drops edges of type JS and non-redirect http edges, then hands the
 * rest to the base resolver.
 */
package wam.drivers.controlflow;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.controlflow.EdgeExtractor;
import wam.analysis.controlflow.HttpExtractor;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.cfgComplexEdge;

public class SXSCfgAnalysisDriver extends AnalysisDriver {

	@Override
	protected Collection<cfgComplexEdge> doAnalysis(WAMConfiguration application, AnalysisProperties properties,
			String classname) throws NoServletEntryPointException {
		EdgeExtractor cfg = new EdgeExtractor(application, properties, classname);
		cfg.extract();
		Collection<cfgComplexEdge> invocations_edges = cfg.getEdges();

		HttpExtractor http = new HttpExtractor(application, properties, classname);
		http.extract();
		Collection<cfgComplexEdge> invocations_http = http.getEdges();

		// A HashSet, so an edge reported by both extractors is kept once, as decided by
		// cfgComplexEdge equality.
		Collection<cfgComplexEdge> invocations = new HashSet<cfgComplexEdge>();
		invocations.addAll(invocations_edges);
		invocations.addAll(invocations_http);

		return invocations;
	}

	@Override
	protected Map<String, Collection<cfgComplexEdge>> resolver(WAMConfiguration application,
			Map<String, Collection<cfgComplexEdge>> edgeMap) {
		Map<String, Collection<cfgComplexEdge>> filteredEdgeMap = new HashMap<String, Collection<cfgComplexEdge>>();
		for (String classname : edgeMap.keySet()) {
			Collection<cfgComplexEdge> filteredInvocations = new HashSet<cfgComplexEdge>();
			for (cfgComplexEdge edge : edgeMap.get(classname)) {
				// Type matching ignores case: JS edges are dropped, http edges survive only with
				// code 302, and every other type passes unchanged; e.g. an http edge with code 200
				// is dropped.
				if (edge.getType().equalsIgnoreCase("JS"))
					continue;
				else if (edge.getType().equalsIgnoreCase("http")) {
					// Only HTTP redirects are kept
					if (edge.getCode() != 302)
						continue;
					else
						filteredInvocations.add(edge);
				} else {
					filteredInvocations.add(edge);
				}
			}
			filteredEdgeMap.put(classname, filteredInvocations);
		}
		return super.resolver(application, filteredEdgeMap);
	}

	public static void main(String[] args) {
		// The static inType and outType are set before AnalysisDriver.main runs with this driver.
		inType = "ice";
		outType = "sxs";

		SXSCfgAnalysisDriver driver = new SXSCfgAnalysisDriver();
		AnalysisDriver.main(driver, args);
	}

}
