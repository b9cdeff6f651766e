/*
 * Checks that taiDriver analyses every configured class, saves interfaces and statistics under its
 * DIRECTORY, and on a second run loads the saved results instead of analysing again. Files
 * starting with shop-wamai are removed before and after each test so every run starts from
 * nothing; savedDomains reads a saved interfaces file back and merges the parameter domains by
 * name.
 */
package wam.drivers.impact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import wam.Output;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.Interface;
import wam.representation.Parameter;

public class TaiDriverTest {

	private static final String[] ARGS = { "example/shop.properties", "example/analysis.properties" };

	@Before
	@After
	public void removeOutput() {
		// listFiles gives null when the directory does not exist yet.
		File[] files = new File(taiDriver.DIRECTORY).listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().startsWith("shop-wamai")) {
				f.delete();
			}
		}
	}

	/** The domains of the saved parameters, by parameter name. */
	private static Map<String, Set<String>> savedDomains(taiDriver driver, String filetype) {
		Map<String, Set<String>> domains = new HashMap<String, Set<String>>();
		// For example filetype wamai-pda reads shop-wamai-pda-interfaces.xml.
		File xmlFile = new File(taiDriver.DIRECTORY, "shop-" + filetype + "-interfaces.xml");
		for (Collection<Interface> interfaces : driver.loadInterfaces(xmlFile).values()) {
			for (Interface i : interfaces) {
				for (Parameter p : i.getParameters()) {
					// The same name in several interfaces merges into one set.
					domains.computeIfAbsent(p.getName(), name -> new HashSet<String>()).addAll(p.getDomain());
				}
			}
		}
		return domains;
	}

	@Test
	public void mainAnalyzesEveryClassThenResumes() throws Exception {
		String first = Output.of(() -> taiDriver.main(ARGS));
		assertTrue(first, first.contains("Analyzing shop.CartServlet: \n\tIdentified interfaces: 4\n"));
		assertTrue(first, first.contains("Analyzing shop.Item: \n\tNo servlet entry points.\n"));
		// Six in all across the classes, four of them CartServlet's.
		assertTrue(first, first.endsWith("Total Interfaces: 6\n"));
		assertEquals(4, Files.readAllLines(new File(taiDriver.DIRECTORY, "shop-wamai-stats.txt").toPath()).size());

		String second = Output.of(() -> taiDriver.main(ARGS));
		assertTrue(second, second.contains("\tClasses already analyzed: 4\n\tInterfaces loaded: 6\n\tClasses to analyze: 0\n"));
		assertTrue(second, second.endsWith("Total Interfaces: 6\n"));
		taiDriver resumed = new taiDriver(WAMConfiguration.load(ARGS[0]), new AnalysisProperties(ARGS[1]), false);
		// A class with no entry point is saved as an empty set, not left out.
		assertEquals(Collections.emptySet(), resumed.getInterfaceMap().get("shop.Item"));
		for (Set<String> domain : savedDomains(resumed, "wamai").values()) {
			assertEquals(Collections.emptySet(), domain);
		}
	}

	@Test
	public void pdaRunSavesTheDomains() throws Exception {
		// @Before has deleted the output, so the constructor alone must analyse and write the
		// wamai-pda file that is read next.
		taiDriver driver = new taiDriver(WAMConfiguration.load(ARGS[0]), new AnalysisProperties(ARGS[1]), true);
		Map<String, Set<String>> domains = savedDomains(driver, "wamai-pda");
		assertEquals(Collections.singleton("add"), domains.get("\"action\""));
		assertEquals(Collections.singleton("int"), domains.get("\"age\""));
	}
}
