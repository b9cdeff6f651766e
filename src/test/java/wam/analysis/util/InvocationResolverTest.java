/*
 * Checks that InvocationResolver, given a map from every configured class to its invocations, adds
 * to a class that includes a component the invocations of that component, changing the map in
 * place.
 */
package wam.analysis.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.Invocation;

public class InvocationResolverTest {

	@Test
	public void includingClassGainsTheIncludedComponentsInvocations() throws Exception {
		WAMConfiguration application = WAMConfiguration.load("example/shop.properties");
		Invocation home = new Invocation("shop.HomeServlet", "about.jsp");
		Invocation footer = new Invocation("shop.FooterServlet", "login.jsp");
		Map<String, Collection<Invocation>> invokeMap = new HashMap<String, Collection<Invocation>>();
		// Every configured class needs an entry, else the get calls below would give null.
		for (String c : application.getClasses()) {
			invokeMap.put(c, new HashSet<Invocation>());
		}
		invokeMap.get("shop.HomeServlet").add(home);
		invokeMap.get("shop.FooterServlet").add(footer);

		// The constructor does the work; its result is not kept, only the map is read afterwards.
		new InvocationResolver(application, new AnalysisProperties("example/analysis.properties"), invokeMap,
				application.getClasses());

		assertEquals(new HashSet<Invocation>(Arrays.asList(home, footer)), invokeMap.get("shop.HomeServlet"));
		assertEquals(new HashSet<Invocation>(Arrays.asList(footer)), invokeMap.get("shop.FooterServlet"));
		// CartServlet includes nothing, so its set stays empty.
		assertEquals(new HashSet<Invocation>(), invokeMap.get("shop.CartServlet"));
	}
}
