/*
 * Command-line tool that deletes from a class's Java source the methods that call-graph analysis
 * finds unreachable. It parses the source file first and then runs IdentifyReachableMethods on the
 * compiled class. The result becomes a list of simple names, and MethodRemovalVisitor prints the
 * tree without those methods over the original file. Names held back from removal are then listed
 * with their signatures.
 */
package wam.analysis.reachability;

import japa.parser.JavaParser;
import japa.parser.ParseException;
import japa.parser.ast.CompilationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wam.analysis.common.NoServletEntryPointException;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.configuration.exceptions.AnalysisPropertiesException;
import wam.configuration.exceptions.WAMConfigurationException;

public class RemoveUnreachableMethods {

	public static void main(String[] args) {
		if (args.length != 5) {
			System.err.println(
					"Usage: RemoveUnreachableMethods <classpath> <classname> <sourcepath> <properties file> <config file>");
			return;
		}

		try {
			String classpath = args[0];
			String classname = args[1];
			String sourcepath = args[2];
			AnalysisProperties properties = new AnalysisProperties(args[3]);
			WAMConfiguration application = WAMConfiguration.load(args[4]);

			Set<String> classpaths = new HashSet<String>();
			// The application's required jars go on the analysis classpath together with the given
			// one.
			classpaths.addAll(application.getRequiredJars());
			classpaths.add(classpath);

			System.out.println("Analyzing " + classname);

			// Maps the class name to its source path; e.g. sourcepath src and class a.b.C give
			// src/a/b/C.java. This same file is overwritten later.
			File sourceFile = new File(sourcepath + File.separator + classname.replace('.', '/') + ".java");

			CompilationUnit cu = null;
			try (FileInputStream inFileStream = new FileInputStream(sourceFile)) {
				cu = JavaParser.parse(inFileStream);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			IdentifyReachableMethods irm = new IdentifyReachableMethods(application, properties, classpaths, classname);

			// We exclude the methods we know are reachable
			List<String> reachableMethodNames = irm.getReachableMethodNames();
			List<String> unreachableMethodNames = irm.getUnreachableMethodNames();

			// Removal works by simple name, so a name is kept whenever any method with it is
			// reachable: unreachable [foo, bar] with a reachable foo(int) leaves [bar].
			unreachableMethodNames.removeAll(reachableMethodNames);
			// getDependants is never removed, even when unreachable.
			unreachableMethodNames.remove("getDependants");

			if (!unreachableMethodNames.isEmpty())
				System.out.println("Unreachable Methods: ");
			else
				System.out.println("No unreachable methods.");
			for (String name : unreachableMethodNames) {
				System.out.println("\t" + name);
			}

			MethodRemovalVisitor mv = new MethodRemovalVisitor(unreachableMethodNames);
			cu.accept(mv, null);
			// The printed tree replaces the file in place; write failures are only printed, and
			// the run goes on to the report.
			try (FileOutputStream outFileStream = new FileOutputStream(sourceFile)) {
				outFileStream.write(mv.getSource().getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			// Now we determine if any possible methods remain and warn the user about them.
			List<String> missedMethodNames = irm.getUnreachableMethodNames();
			missedMethodNames.removeAll(unreachableMethodNames);

			if (!missedMethodNames.isEmpty()) {
				System.out.println("Methods that could not be removed automatically:");
			} else {
				System.out.println("All unreachable methods removed successfully.");
			}

			for (String name : missedMethodNames) {
				System.out.println("\t" + irm.getUnreachableMethodByName(name).getSignature());
			}

		} catch (NoServletEntryPointException e) {
			System.out.println("No servlet entry points");
		} catch (AnalysisPropertiesException e) {
			e.printStackTrace();
		} catch (WAMConfigurationException e) {
			e.printStackTrace();
		}

	}
}
