/*
 * Checks the two report programs against evaluation files the tests write first. write serialises
 * objects with XMLEncoder under the evaluation root as app/op/app.op, component builds a Component
 * with one Interface per name array, and webInterface builds a WebInterface with one
 * InputParameter per name.
 */
package wam.report;

import static org.junit.Assert.assertEquals;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import wam.Output;
import wam.representation.Component;
import wam.representation.Interface;
import wam.representation.Parameter;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;

public class ReportsTest {

	private static final String EVALUATION = "/home/evaluser/Research/Projects/WAM-Evaluation/";

	private static void write(String app, String op, Object... objects) throws Exception {
		// For example app bookstore and op spi give bookstore/spi/bookstore.spi under EVALUATION.
		File file = new File(EVALUATION + app + "/" + op + "/" + app + "." + op);
		file.getParentFile().mkdirs();
		// Closing the encoder writes the end of the XML document; without it the file would be
		// incomplete.
		try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file))) {
			// The objects go out as one list, even when there is only one.
			encoder.writeObject(new ArrayList<Object>(Arrays.asList(objects)));
		}
	}

	private static Component component(String className, String[]... interfaces) {
		Component c = new Component();
		c.setClassName(className);
		for (String[] names : interfaces) {
			Interface i = new Interface();
			for (String name : names) {
				Parameter p = new Parameter();
				p.setName(name);
				i.getParameters().add(p);
			}
			c.getAcceptedInterfaces().add(i);
		}
		return c;
	}

	private static WebInterface webInterface(String target, String... names) {
		// Parameters go into a HashSet, so repeated names collapse into one.
		WebInterface wi = new WebInterface(new HashSet<InputParameter>());
		wi.setTarget(target);
		for (String name : names) {
			wi.getIP().add(new InputParameter(name));
		}
		return wi;
	}

	@Test
	public void displayWritesTargetsAndParameterNames() throws Exception {
		write("bookstore", "spi", webInterface("Books", "isbn"));
		write("bookstore", "se", component("Books", new String[] { "isbn" }, new String[] { "isbn", "qty" }));
		String out = Output.of(() -> DisplayAcceptedInterfaces.main(new String[0]));
		// Only the text from the first Op: on is compared, ignoring whatever the program prints
		// before it.
		assertEquals("Op: spi\n\tAccepted Interfaces: 1\nOp: se\n\tAccepted Interfaces: 2\n",
				out.substring(out.indexOf("Op:")));
		List<String> report = Files.readAllLines(new File(EVALUATION + "bookstore/aiReport.txt").toPath());
		// Trailing asterisks are stripped before comparing; each interface's names appear inside
		// brackets, each followed by a space.
		assertEquals(Arrays.asList("spi", "Target: Books", "\t[isbn ]", "se", "Target: Books", "\t[isbn ]",
				"Target: Books", "\t[isbn qty ]"), report.stream().map(line -> line.replaceAll("\\*+$", ""))
						.collect(Collectors.toList()));
	}

	@Test
	public void verifyCountsInterfacesAndSpuriousOnes() throws Exception {
		write("empldir", "se", component("Emp", new String[] { "id" }, new String[] { "id", "name" }));
		write("empldir", "spi", webInterface("Emp", "id"), webInterface("Emp", "zip"));
		// the wam file keeps the quotes of the string constants
		write("empldir", "wam", webInterface("Emp", "\"id\""), webInterface("Emp", "\"id\"", "\"zip\""));
		String out = Output.of(() -> VerifyInvocations.main(new String[0]));
		// SPI {zip} and WAM {"id", "zip"} match no SE interface, {id} or {id, name}, so each count
		// of spurious interfaces is one.
		assertEquals("Application: empldir\nNumber of SE interfaces: 2\nNumber of SPI interfaces: 2\n"
				+ "Number of spurious SPI interfaces: 1\nNumber of WAM interfaces: 2\n"
				+ "Number of spurious WAM interfaces: 1\n", out);
	}
}
