/*
 * Scans every recorded call for HttpServletResponse methods and turns redirects and errors with
 * constant arguments into http edges whose source and component are the analysed class. It
 * overrides extract without calling the parent's version, so only http edges come out.
 */
package wam.analysis.controlflow;

import soot.SootMethod;
import soot.Value;
import soot.jimple.IntConstant;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

import wam.analysis.common.NoServletEntryPointException;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.cfgComplexEdge;

/**
 * Extracts a class's "http" edges: sendRedirect with a constant location (code 302, to that
 * location) and sendError with a constant code (to that code).
 */
public class HttpExtractor extends EdgeExtractor {

	private static final String RESPONSE = "javax.servlet.http.HttpServletResponse";

	public HttpExtractor(WAMConfiguration application, AnalysisProperties properties, String classname)
	throws NoServletEntryPointException {
		super(application, properties, classname);
	}

	@Override
	public void extract() {
		for (Stmt s : calls) {
			SootMethod sm = s.getInvokeExpr().getMethod();
			// Requiring at least one parameter makes getArg(0) below valid.
			if (!sm.getDeclaringClass().getName().equals(RESPONSE) || sm.getParameterCount() == 0) {
				continue;
			}
			Value arg = s.getInvokeExpr().getArg(0);
			int line = s.getJavaSourceStartLineNumber();
			// For FooterServlet, sendRedirect("login.jsp") gives an edge to "login.jsp" with code
			// 302, and sendError(404) gives an edge to "404" with code 404. A location or code
			// held in a variable is skipped.
			if (sm.getName().equals("sendRedirect") && arg instanceof StringConstant) {
				edges.add(new cfgComplexEdge(classname, ((StringConstant) arg).value, "http", classname, 302, line));
			} else if (sm.getName().equals("sendError") && arg instanceof IntConstant) {
				int code = ((IntConstant) arg).value;
				edges.add(new cfgComplexEdge(classname, String.valueOf(code), "http", classname, code, line));
			}
		}
	}
}
