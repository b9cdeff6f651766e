/*
 * Runs the reachability tools through their main methods, with the class path, the class to
 * analyse and the analysis properties as arguments, and checks what they print and, for removal,
 * the rewritten source.
 */
package wam.analysis.reachability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soot.Scene;
import wam.Output;

public class ReachabilityTest {

	private static final String PROPERTIES = "example/analysis.properties";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void printsTheMethodsNoHandlerReaches() throws Exception {
		String out = Output.of(() -> IdentifyReachableMethods.main(
				new String[] { "target/test-classes", "shop.CartServlet", PROPERTIES }));
		// Each unreachable method goes on its own tab-indented line: here the constructor and
		// legacyTotal, which no handler reaches.
		assertEquals("Unreachable Methods: \n\t<init>\n\tlegacyTotal\n", out);
		// the analysed class keeps all its methods
		assertEquals(5, Scene.v().getSootClass("shop.CartServlet").getMethods().size());
	}

	@Test
	public void classWithoutRequestHandler() throws Exception {
		String out = Output.of(() -> IdentifyReachableMethods.main(
				new String[] { "target/test-classes", "shop.Item", PROPERTIES }));
		assertEquals("No servlet entry points\n", out);
	}

	@Test
	public void removesUnreachableMethodsFromTheSource() throws Exception {
		// The copy sits under a shop folder so its path matches its package; the tool gets the
		// temporary root as its source directory and rewrites this file in place.
		File source = new File(folder.newFolder("shop"), "CartServlet.java");
		Files.copy(Paths.get("src/test/java/shop/CartServlet.java"), source.toPath());
		String out = Output.of(() -> RemoveUnreachableMethods.main(new String[] { "target/test-classes",
				"shop.CartServlet", folder.getRoot().getPath(), PROPERTIES, "example/shop.properties" }));
		assertTrue(out, out.contains("Unreachable Methods: \n\t<init>\n\tlegacyTotal\n"));
		String rewritten = new String(Files.readAllBytes(source.toPath()));
		assertFalse(rewritten.contains("legacyTotal"));
		// The reachable helper survives with its signature unchanged.
		assertTrue(rewritten.contains("readPage(HttpServletRequest req, String name)"));
	}

	@Test
	public void visitorMainPrintsItsSourceWithoutSayHi() throws Exception {
		// MethodRemovalVisitor.main gets no arguments, so the test writes the file at the fixed
		// path the visitor is expected to read, creating its folders first.
		File source = new File("/home/someuser/project/src/test.java");
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), ("class Greeter {\n void sayHi() { }\n void sayBye() { }\n}\n").getBytes());
		String out = Output.of(() -> MethodRemovalVisitor.main(new String[0]));
		assertFalse(out.contains("sayHi"));
		assertTrue(out.contains("void sayBye()"));
	}
}
