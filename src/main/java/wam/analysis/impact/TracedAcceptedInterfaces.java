/*
 * Loads one class, runs the inherited WebAppAnalysis interface analysis on it and keeps the
 * resulting web interfaces. All of this happens inside the constructor, so an instance is ready to
 * read as soon as it exists. The second constructor turns off the parameter domain step and copies
 * the run's statement annotations into the caller's map.
 */
package wam.analysis.impact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import wam.analysis.common.NoServletEntryPointException;
import wam.analysis.interfaces.WebAppAnalysis;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.Interface;
import wam.representation.Parameter;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;

/**
 * Runs the interface analysis on one class as soon as it is created.
 */
public class TracedAcceptedInterfaces extends WebAppAnalysis {

	private Set<WebInterface> webInterfaces;

	/**
	 * With the parameter domain analysis; the interfaces' target is the class name.
	 */
	public TracedAcceptedInterfaces(WAMConfiguration application, AnalysisProperties properties, String classname,
			Set<String> classpaths) throws NoServletEntryPointException {
		super(application, properties);
		analyze(classname, classpaths, classname);
	}

	/**
	 * Without the parameter domain analysis; trace receives the statement annotations of the
	 * run, and a null target stands for the class name.
	 */
	public TracedAcceptedInterfaces(WAMConfiguration application, AnalysisProperties properties,
			Map<String, Set<InputParameter>> trace, String classname, Set<String> classpaths, String target)
			throws NoServletEntryPointException {
		super(application, properties);
		// Set before analyze runs, so this run has no parameter domain step.
		usePDA = false;
		analyze(classname, classpaths, target == null ? classname : target);
		// trace must be non-null and writable; entries are copied by reference, so their
		// InputParameter sets stay shared with this analysis.
		trace.putAll(annotations);
	}

	private void analyze(String classname, Set<String> classpaths, String target) throws NoServletEntryPointException {
		addClassPath(classpaths);
		loadClass(classname);
		init();
		webInterfaces = analyzeClass(classname, target);
	}

	public Set<WebInterface> getWebInterfaces() {
		return webInterfaces;
	}

	/**
	 * The same interfaces as beans.
	 */
	public Collection<Interface> getInterfaces() {
		Collection<Interface> interfaces = new ArrayList<Interface>();
		for (WebInterface wi : webInterfaces) {
			Interface i = new Interface();
			for (InputParameter ip : wi.getIP()) {
				Parameter p = new Parameter();
				p.setName(ip.getSingleName());
				// The domain set is passed on, not copied, so the Parameter and the InputParameter
				// share one set; target and method are not carried over.
				p.setDomain(ip.getDomain());
				i.getParameters().add(p);
			}
			interfaces.add(i);
		}
		return interfaces;
	}
}
