/*
 * Writes a text report of the accepted interfaces that each approach in ops found for one
 * application. It reads each approach's saved component file and prints a "Target" line and the
 * bracketed parameter names for every interface, and it prints counts to the console.
 */
package wam.report;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;

import wam.representation.Component;
import wam.representation.Interface;
import wam.representation.Parameter;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;
import wam.representation.file.ComponentFile;
import wam.representation.file.ComponentFileFactory;

public class DisplayAcceptedInterfaces {
	public static void main(String[] args) {
		String appName 		= "bookstore";
		String baseEvalDir 	= "/home/evaluser/Research/Projects/WAM-Evaluation";
		String[] ops 		= {"spi","se"};
		String report 		= "aiReport.txt";
		
		System.out.println("This utility prints out the accepted interfaces identified by approaches " + Arrays.asList(ops) +" to "+ report);
		
		try (PrintWriter reportFile = new PrintWriter(baseEvalDir + File.separator + appName + File.separator + report)) {
			for (String op: ops) {
				reportFile.println(op + "***********************************************************************************");
				
				System.out.println("Op: " + op);
	
				// For op "spi" the path is base/bookstore/spi/bookstore.spi.
				String filename =  baseEvalDir + File.separator + appName + File.separator + op + File.separator + appName + "." + op;
				ComponentFile cf = ComponentFileFactory.load(filename);
				// spi and wam files hold WebInterface components, one interface each, with their
				// parameters taken from getIP.
				if (op.equalsIgnoreCase("spi") || op.equalsIgnoreCase("wam")) {
					Collection<WebInterface> wi = cf.getComponents();
					System.out.println("\tAccepted Interfaces: " + wi.size());
					for (WebInterface w: wi) {
						reportFile.println ("Target: " + w.getTarget());
						reportFile.print   ("\t[");
						for (InputParameter ip: w.getIP()) {
							reportFile.print(ip.getSingleName() + " ");
						}
						reportFile.println("]");
					}
				} else if (op.equalsIgnoreCase("se")) {
					Collection<Component> wc = cf.getComponents();
					// The count comes from getNumberAcceptedInterfaces, not from the number of
					// components.
					System.out.println("\tAccepted Interfaces: " + cf.getNumberAcceptedInterfaces());
					for (Component w: wc) {
						for (Interface ai: w.getAcceptedInterfaces()) {
							reportFile.println ("Target: " + w.getClassName());
							reportFile.print   ("\t[");
							for (Parameter ip: ai.getParameters()) {
								reportFile.print(ip.getName() + " ");
							}
							reportFile.println("]");							
						}
					}
				}
			}
			reportFile.close();
		
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}

}
