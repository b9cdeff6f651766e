/*
 * Compares the interfaces found by the spi and wam approaches for one application with those found
 * by se, which serves as the reference. Each interface becomes a set of strings made of its target
 * or class name plus its parameter names, and sets of these sets drop duplicates. An SPI interface
 * counts as valid if it and some SE interface contain one another in either direction. A WAM
 * interface counts as valid only if it equals an SE set exactly. The counts are printed to the
 * console.
 */
package wam.report;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import wam.representation.Component;
import wam.representation.Interface;
import wam.representation.Parameter;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;
import wam.representation.file.ComponentFile;
import wam.representation.file.ComponentFileFactory;

public class VerifyInvocations {

	public static void main(String[] args) {
		String appName 		= "empldir";
		String baseEvalDir 	= "/home/evaluser/Research/Projects/WAM-Evaluation";
		String report 		= "aiCompareReport.txt";
		try (PrintWriter reportFile = new PrintWriter(baseEvalDir + File.separator + appName + File.separator + report)) {


			String seFilename =  baseEvalDir + File.separator + appName + File.separator + "se" + File.separator + appName + "." + "se";
			ComponentFile seCF = ComponentFileFactory.load(seFilename);
			Collection<Component> seAI = seCF.getComponents();		
			Set<Set<String>> seList = new HashSet<Set<String>>();
			for (Component w: seAI) {
				for (Interface ai: w.getAcceptedInterfaces()) {
					// The class name and the parameter names share one set, so a parameter with
					// the same name as the class adds nothing.
					Set<String> temp = new HashSet<String>();
					temp.add(w.getClassName());
					for (Parameter ip: ai.getParameters()) {
						temp.add(ip.getName());
					}
					seList.add(temp);
				}
			}

			String spiFilename =  baseEvalDir + File.separator + appName + File.separator + "spi" + File.separator + appName + "." + "spi";
			ComponentFile spiCF = ComponentFileFactory.load(spiFilename);
			Collection<WebInterface> spiAI = spiCF.getComponents();
			Set<Set<String>> spiList = new HashSet<Set<String>>();
			for (WebInterface w: spiAI) {
				Set<String> temp = new HashSet<String>();
				temp.add(w.getTarget());
				for (InputParameter ip: w.getIP()) {
					temp.add(ip.getSingleName());
				}
				spiList.add(temp);
			}

			String wamFilename =  baseEvalDir + File.separator + appName + File.separator + "wam" + File.separator + appName + "." + "wam";
			ComponentFile wamCF = ComponentFileFactory.load(wamFilename);
			Collection<WebInterface> wamAI = wamCF.getComponents();
			Set<Set<String>> wamList = new HashSet<Set<String>>();
			for (WebInterface w: wamAI) {
				Set<String> temp = new HashSet<String>();
				temp.add(w.getTarget());
				for (InputParameter ip: w.getIP()) {
					// Quotes are turned into spaces and then trimmed, so a parameter written as
					// "id" inside quotes becomes id and can match SE names.
					String name = ip.getSingleName().replace("\"", " ");
					temp.add(name.trim());
				}
				wamList.add(temp);
			}

			
			System.out.println("Application: " +appName);
			System.out.println("Number of SE interfaces: " + seList.size());
			System.out.println("Number of SPI interfaces: " + spiList.size());
			
			Set<Set<String>> okList = new HashSet<Set<String>>();
			for (Set<String> spiIntf: spiList) {
				for ( Set<String> seIntf: seList) {
					// The check is a subset test in either direction: SPI {A, x} matches SE {A, x,
					// y}, and so does SPI {A, x, y, z}.
					if( seIntf.containsAll(spiIntf) || spiIntf.containsAll(seIntf)) {
						// okList is a set, so an SPI interface that matches several SE interfaces
						// is counted once.
						okList.add(spiIntf);
					}
				}
			}

			// Spurious means the SPI interfaces that matched no SE interface, for example 10 total
			// minus 7 matched gives 3.
			int spuriousSpiCount = spiList.size() - okList.size();
			System.out.println("Number of spurious SPI interfaces: " + spuriousSpiCount);		

			System.out.println("Number of WAM interfaces: " + wamList.size());
			// removeAll changes wamList, which is why its full size is printed first; only exact
			// matches with SE sets are removed.
			wamList.removeAll(seList);
			System.out.println("Number of spurious WAM interfaces: " + wamList.size());		

			reportFile.close();

		} catch( Exception e) {
			e.printStackTrace();
		}
	}

}
