package wam.analysis.common;

import edu.ksu.cis.indus.common.soot.RootMethodTrapper;

import soot.SootMethod;

/**
 * Root method trapper used for JSP analysis; currently defers to the
 * default Indus behaviour.
 */
public class JspRootMethodTrapper extends RootMethodTrapper {

	private static final String WEB_ENTRY_POINT = 
		"<app.SimpleApp: void _jspService(stubs.Request)>";

    /**
     * This defers entirely to the Indus default, so it accepts exactly the root methods the
     * default accepts.
     */
    @Override
    public boolean isThisARootMethod(SootMethod sm) {
    	return(super.isThisARootMethod(sm));
    }

}
