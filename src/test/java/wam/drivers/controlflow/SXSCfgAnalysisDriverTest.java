/*
 * Checks the control-flow driver end to end and its resolver step alone. main writes shop.ice with
 * the edges extracted from each class and shop.sxs with the edges after resolution, both in the
 * working directory, and the @After method deletes them.
 */
package wam.drivers.controlflow;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import wam.configuration.WAMConfiguration;
import wam.representation.cfgComplexEdge;

public class SXSCfgAnalysisDriverTest {

	@After
	public void removeOutput() {
		new File("shop.ice").delete();
		new File("shop.sxs").delete();
	}

	@Test
	public void writesExtractedAndResolvedEdges() throws Exception {
		SXSCfgAnalysisDriver.main(new String[] { "example/shop.properties", "example/analysis.properties" });
		// Compared as lists, so the order of lines in the file matters as well as their content.
		assertEquals(Arrays.asList(
				"shop.FooterServlet -> 404 http code 404 component shop.FooterServlet line 18",
				"shop.FooterServlet -> login.jsp http code 302 component shop.FooterServlet line 16",
				"shop.HomeServlet -> footer CI code 0 component shop.HomeServlet line 17"),
				Files.readAllLines(new File("shop.ice").toPath()));
		// After resolution the include edge and the 404 edge are gone, and HomeServlet gains
		// FooterServlet's redirect with footer as its component while keeping the include's line.
		assertEquals(Arrays.asList(
				"shop.FooterServlet -> login.jsp http code 302 component shop.FooterServlet line 16",
				"shop.HomeServlet -> login.jsp http code 302 component footer line 17"),
				Files.readAllLines(new File("shop.sxs").toPath()));
	}

	@Test
	public void resolverKeepsRedirectsAndCopiesNoUserEdges() throws Exception {
		// Arguments run source, target, type, component, code, line, as the printed form above
		// shows.
		cfgComplexEdge redirect = new cfgComplexEdge("shop.FooterServlet", "a.jsp", "HTTP", "shop.FooterServlet", 302, 3);
		cfgComplexEdge user = new cfgComplexEdge("User", "b.jsp", "link", "shop.FooterServlet", 0, 4);
		Map<String, Collection<cfgComplexEdge>> edgeMap = new HashMap<String, Collection<cfgComplexEdge>>();
		edgeMap.put("shop.HomeServlet", Arrays.asList(
				new cfgComplexEdge("shop.HomeServlet", "footer", "CI", "shop.HomeServlet", 0, 7),
				new cfgComplexEdge("shop.HomeServlet", "c.jsp", "js", "shop.HomeServlet", 0, 8)));
		edgeMap.put("shop.FooterServlet", Arrays.asList(redirect, user,
				new cfgComplexEdge("shop.FooterServlet", "404", "http", "shop.FooterServlet", 404, 5)));

		Map<String, Collection<cfgComplexEdge>> resolved = new SXSCfgAnalysisDriver()
				.resolver(WAMConfiguration.load("example/shop.properties"), edgeMap);

		assertEquals(Collections.singleton(new cfgComplexEdge("shop.HomeServlet", "a.jsp", "HTTP", "footer", 302, 7)),
				resolved.get("shop.HomeServlet"));
		assertEquals(new HashSet<cfgComplexEdge>(Arrays.asList(redirect, user)), resolved.get("shop.FooterServlet"));
	}
}
