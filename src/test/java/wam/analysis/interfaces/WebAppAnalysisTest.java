/*
 * Runs the interface analysis on example shop servlets and compares the interfaces found, each
 * reduced to a string, with expected sets. analyze loads the shop configuration and analysis
 * properties, adds the application's class paths, loads the class, initialises the analysis and
 * only then asks for the class's interfaces under a given target name. The cart result is computed
 * once before all tests and shared through a static field.
 */
package wam.analysis.interfaces;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import wam.analysis.common.Analysis;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;

public class WebAppAnalysisTest {

	/**
	 * Filled once by analyzeCart before any test runs; the tests only read it.
	 */
	private static Set<WebInterface> interfaces;

	@BeforeClass
	public static void analyzeCart() throws Exception {
		interfaces = analyze("shop.CartServlet", "cart");
	}

	private static Set<WebInterface> analyze(String classname, String target) throws Exception {
		WAMConfiguration application = WAMConfiguration.load("example/shop.properties");
		WebAppAnalysis analysis = new WebAppAnalysis(application, new AnalysisProperties("example/analysis.properties"));
		Analysis.addClassPath(application.getAllClassPaths());
		analysis.loadClass(classname);
		analysis.init();
		return analysis.analyzeClass(classname, target);
	}

	/**
	 * Turns each interface into METHOD target [names], with names sorted by the TreeSet so their
	 * order is stable and the quotes of the string constants kept, e.g. GET cart ["id", "page"];
	 * because the result is a set, two interfaces with the same method, target and names count
	 * once.
	 */
	private static Set<String> describe(Set<WebInterface> interfaces) {
		Set<String> described = new HashSet<String>();
		for (WebInterface wi : interfaces) {
			Set<String> names = new TreeSet<String>();
			for (InputParameter ip : wi.getIP()) {
				names.add(ip.getSingleName());
			}
			described.add(wi.getMethod() + " " + wi.getTarget() + " " + names);
		}
		return described;
	}

	@Test
	public void eachPathGivesTheParametersItReadsWithItsHandlersAccessMethod() {
		// "id" is read through a local, "sort" through a field, "page" as a helper's argument
		assertEquals(new HashSet<String>(Arrays.asList("GET cart [\"id\", \"page\"]",
				"GET cart [\"id\", \"page\", \"sort\"]", "POST cart [\"action\"]",
				"POST cart [\"action\", \"age\"]")), describe(interfaces));
	}

	@Test
	public void handlerCallingAnotherKeepsItsOwnAccessMethod() throws Exception {
		// a discarded lookup and a name made by a call give no parameter, and do not stop the analysis
		assertEquals(new HashSet<String>(Arrays.asList("GET search [\"q\"]", "POST search [\"q\"]")),
				describe(analyze("shop.SearchServlet", "search")));
	}

	@Test
	public void comparisonsAndParsingGiveDomains() {
		for (WebInterface wi : interfaces) {
			for (InputParameter ip : wi.getIP()) {
				String name = ip.getSingleName();
				// Names still carry their quotes: "action" must have the domain {add}, "age"
				// {int}, and every other parameter an empty domain; the name is the assertion
				// message, so a failure says which parameter broke.
				Set<String> expected = name.equals("\"action\"") ? Collections.singleton("add")
						: name.equals("\"age\"") ? Collections.singleton("int") : Collections.<String> emptySet();
				assertEquals(name, expected, ip.getDomain());
			}
		}
	}
}
