package wam.analysis.interfaces;

import edu.ksu.cis.indus.common.datastructures.Pair;
import edu.ksu.cis.indus.staticanalyses.dependency.IdentifierBasedDataDA;
import edu.ksu.cis.indus.staticanalyses.dependency.ReferenceBasedDataDA;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import soot.Body;
import soot.Local;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.Constant;
import soot.jimple.DefinitionStmt;
import soot.jimple.FieldRef;
import soot.jimple.IdentityStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.NewExpr;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CHATransformer;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.options.Options;
import soot.toolkits.graph.BriefUnitGraph;

import wam.analysis.common.Analysis;
import wam.analysis.common.MethodSorter;
import wam.analysis.common.NoServletEntryPointException;
import wam.configuration.AnalysisProperties;
import wam.configuration.WAMConfiguration;
import wam.representation.deprecated.InputParameter;
import wam.representation.deprecated.WebInterface;

/**
 * Uses a web application and builds a model of it using indus so
 * we can retrieve a list of input parameters and their ranges. 
 */
public class WebAppAnalysis extends Analysis {

	public WebAppAnalysis(WAMConfiguration application, AnalysisProperties properties) {
		super(application, properties);
	}

    /*
     * Signature of the parameter function
     */
    static String PF_SIG = 
        "<javax.servlet.ServletRequest: java.lang.String getParameter(java.lang.String)>";
 
    protected PrintStream debugPrinter = System.out;
    
    /*
     * Value flow/ dependeny analysis - this generates data dependecies for us
     */
    protected IdentifierBasedDataDA ibdda;
    
    protected ReferenceBasedDataDA rbdda;
    
    protected Map<AssignStmt, SootMethod> parameterFunctions;
    
    protected CallGraph callgraph = null;
    
    protected SootClass currentClass;
    
    protected Map<String, Set<InputParameter>> annotations;
	
	private Map<SootMethod, Set<WebInterface>> summaries;
	
    /*
     * Index of the getParameter function's arguments
     */
    private static final int PF_INDEX = 0;
    
    
    /**
     * Recursion detection in summarizeMethod building; holds the statements
     * on the path currently being summarized
     */
    private Set<Stmt> currentPath;
    
    /**
     * If true summarization will remove interfaces whose input parameters are
     * contained in another interface.
     * 
     * That is, if we have {a,b} and {a,b,c}; the {a,b} interface is removed
     */
    private static final boolean SUBSUME_SUMMARIES = false;

    /**
     * Phase 2, the parameter domain analysis, runs only when this is true.
     */
    protected boolean usePDA = true;

    /*
     * this is how we analyze a specific class...
     */
    public Set<WebInterface> analyzeClass(String className, String target) 
    throws NoServletEntryPointException {
		// This only prints a warning and carries on. init must have built the call graph and the
		// Indus analyses that the phases below rely on.
		if(callgraph == null){
			System.err.println("You must call init first");
		}
        verbose("Analyzing " + className);
        
        currentClass = Scene.v().getSootClass(className);
        verbose("\tDiscovering PF: ");
        // This must run before phase 1, which iterates the map it rebuilds.
        locateAllPF(currentClass);
        
        verbose("Found " + parameterFunctions.size());
        
        verbose("\tPhase 1...");
        // The phases must run in this order. Phase 1 creates the annotation map, phase 2 takes and
        // returns it, and phase 3 reads it when summarizing.
        findInterfaceElements();
        
        verbose("done: ");
        verbose("\tPhase 2...");

        if (usePDA) {
            ParameterDomainAnalysis pda = 
            	new ParameterDomainAnalysis(application, properties, callgraph, ibdda, rbdda);
            annotations = pda.analyze(currentClass, annotations);
        }
        
        verbose("done.");
        verbose("\tPhase 3...");
        summarizeMethods(currentClass);
        verbose("done: ");
        
        Set<WebInterface> interfaces = new HashSet<WebInterface>();
        
        for (SootMethod entryPoint: getEntryPoints(currentClass)) {
	        Set<WebInterface> newInterfaces = getSummaryOf(entryPoint);
	        
	        String method = determineAccessMethod(entryPoint);
	        verbose("Generated " + newInterfaces.size() + " interfaces for entry point: " +
	        		entryPoint.getName() + " access method: " + method);
        
        	// set other information 
        	for (WebInterface wi: newInterfaces) {
        		wi.setTarget(target);
        		wi.setMethod(method);
        	}
        
	        interfaces.addAll(newInterfaces);
        }
        
        return(interfaces);
    }
    
    /**
     * Given statement stmt which is: a) "this" (identity stmt) b) a parameter 
     * (identity stmt) c) a seed (kill) statement d) other statement... find
     * dependees
     * @param stmt
     * @param method
     * @param v
     * @return
     */
    protected Collection<DefinitionStmt> getDependees(Stmt stmt,
                                          SootMethod method,
                                          Value v) {        
        Collection<DefinitionStmt> temp = new HashSet<DefinitionStmt>();
        
        if (v instanceof FieldRef) {


            // Reference-based dependees come as pairs whose first element is the defining
            // statement.
            Collection<Pair> dependees = rbdda.getDependees(stmt, method);
            
            for (Pair p : dependees) {
                DefinitionStmt defStmt = (DefinitionStmt) p.getFirst();
                
                temp.add(defStmt);
            }
        } else if (v instanceof Local) {
            Collection<DefinitionStmt> dependees = ibdda.getDependees(stmt, method);
            
            for (DefinitionStmt d : dependees) {
              // The dependees are every definition reaching stmt. Only those that define exactly
              // this local are kept, compared by identity.
              if (d.getLeftOp() == v) {
                temp.add(d);
              }
            }
        } else if (v instanceof NewExpr) {
            // allocations have no dependees
        }
        
        return(temp);
    }
    
    /**
     * Finds all instances of a method call (getParameter methods) and setup a map
     * getParameter stmt -> the method it was found in 
     * @param c
     */
    protected void locateAllPF(SootClass c) {
      
      // The map is rebuilt on every call. Only getParameter calls that assign their result are
      // kept.
      parameterFunctions = new HashMap<AssignStmt, SootMethod>();
      
      List<SootMethod> methods = c.getMethods();
        
      for (SootMethod sm : methods) {
        if (sm.isConcrete()) {        
          BriefUnitGraph bug = new BriefUnitGraph(sm.retrieveActiveBody());
                    
          for (Iterator it = bug.iterator(); it.hasNext(); ) {
            Stmt stmt = (Stmt) it.next();
     
            // parameter functions return assignments + call 
            if (stmt.containsInvokeExpr()) {
              InvokeExpr ie = stmt.getInvokeExpr();
              
              // The full signature is compared ignoring case.
              if (stmt instanceof AssignStmt && PF_SIG.equalsIgnoreCase(ie.getMethod().getSignature())) {
                parameterFunctions.put((AssignStmt) stmt, sm);
              }
            }
          }
        }
      }
    }
 
    public void init() {        
        Options.v().set_whole_program(true);
        
        // This builds a class-hierarchy call graph from the Scene entry points that loadClass set,
        // so a class must be loaded first.
        CHATransformer.v().transform();
        
        callgraph = Scene.v().getCallGraph();
        
        // setup Indus data dependency analyses
        IndusAnalysis ia = new IndusAnalysis(classes.keySet());       

        rbdda = ia.getRBDDA();
        ibdda = ia.getIBDDA();
    }
    
    private Set<WebInterface> subsumeSummaries(Set<WebInterface> summary) {
      Set<WebInterface> tempSummaries = new HashSet<WebInterface>();
      
      for (WebInterface newIntf : summary) {
        boolean subsumed = false;
        
        for (WebInterface intf : summary) {
          // The reference check stops an interface from subsuming itself. For example, with {a,b}
          // and {a,b,c}, only {a,b,c} is kept.
          if ((intf.getIP().containsAll(newIntf.getIP())) && (newIntf != intf)) {
            subsumed = true;
            break;
          }
        }
        
        if (subsumed == false) {
          tempSummaries.add(newIntf);
        }
      }
      return(tempSummaries);
    }
    
    /*
     * Builds a summary of interfaces for each method of the class, in the
     * order given by the method sorter
     * @param c
     */
    private void summarizeMethods(SootClass c) {
        
        summaries = new HashMap<SootMethod, Set<WebInterface>>();
        
        // The path set is shared by the whole recursion and is cleared before each head.
        currentPath = new HashSet<Stmt>();

        MethodSorter ms = new MethodSorter(application);
        // Call statements look up the callee's summary. A callee not yet summarized at that point
        // yields null, and paths through that call produce no interfaces.
        List<SootMethod> sortedList = ms.sortMethodsRTO(c, entrypoints);
        
        for (SootMethod sm : sortedList) {        
            debug3("Building summary for: " + sm.getName());
            
            BriefUnitGraph bug = new BriefUnitGraph(sm.getActiveBody());
            List<Unit> entryPoints = bug.getHeads();
            Set<WebInterface> temp = new HashSet<WebInterface>();
            for (Unit u : entryPoints) {
                Stmt stmt = (Stmt) u;
                
                currentPath.clear();
                // Each head starts with no input parameters, and its interfaces are merged into
                // one set for the method.
                temp.addAll(summarizeMethod(bug, stmt, new HashSet<InputParameter>()));
                if (SUBSUME_SUMMARIES) {
                	// This runs only when the constant is true.
                	temp = subsumeSummaries(temp);
                }
                
            }
            setSummaryOf(sm, temp);
        }
    } 
    
    private Set<WebInterface> summarizeMethod(BriefUnitGraph bug, Stmt stmt, 
                      Set<InputParameter> currentIP) {

        Set<WebInterface> temp = new HashSet<WebInterface>();
        List<Unit> successors = bug.getSuccsOf(stmt);
    
        // Annotations are keyed by statement text, so textually identical statements, even in
        // different methods, share one annotation.
        Set<InputParameter> newIP = annotations.get(stmt.toString());
        // This is a fresh copy, so parameters added on one branch never leak into sibling
        // branches.
        Set<InputParameter> nextCurrentIP = new HashSet<InputParameter>(currentIP);
      
        // A successor already on the current path is skipped, so each loop body is walked once per
        // path and the recursion ends.
        currentPath.add(stmt);
        
        // only statements annotated with a single input parameter contribute
        if (newIP != null && newIP.size() == 1) {
            nextCurrentIP.addAll(newIP);
        }
    
        // processing is endpoint; termination
        if (successors.size() == 0) {
            currentPath.remove(stmt);
            return (Collections.singleton(new WebInterface(nextCurrentIP)));
        } else {
        
            // recursive case: calls summarizeMethod
            // takes the summary of this function and adds to input parameters 
            // coming down
            if (stmt.containsInvokeExpr() && isInAppClass(stmt.getInvokeExpr().getMethod()) ) {
              InvokeExpr ie = stmt.getInvokeExpr();
              debug3("Using summaries of: " + ie.getMethod());
              // This is null when the callee has no summary yet. In that case temp stays empty and
              // this path contributes nothing.
              Set<WebInterface> methodSummary = getSummaryOf(ie.getMethod());
              
              // the called method may not have been summarized yet
              // (no summary), or may have several summaries
              if (methodSummary != null) {
                for (WebInterface wi : methodSummary) {
                      
                  // IP + current Path passed up
                  Set<InputParameter> tempIP = new HashSet<InputParameter>(nextCurrentIP);
                  // Each callee interface is merged into the parameters so far. For example, 2
                  // callee interfaces and 3 successors give up to 6 recursive walks.
                  tempIP.addAll(wi.getIP());
                    
                  // then for each successor - do a summarize
                  // intializes with wi + IP
                  for (Unit u : successors) {
                      Stmt s = (Stmt) u;
                      if (currentPath.contains(s) == false) {
                        temp.addAll(summarizeMethod(bug, s, tempIP));
                      }
                    }
                  }
                }
              
              
              currentPath.remove(stmt);
              return(temp);
              
            } else {
              
              for (Unit u : successors) {
                Stmt s = (Stmt) u;
                if (currentPath.contains(s) == false) {
                  temp.addAll(summarizeMethod(bug, s, nextCurrentIP));
                }
              }
            }
        } 
        // The statement is unmarked on the way back, so other paths through the graph can visit it
        // again.
        currentPath.remove(stmt);
        return(temp);
    }
    
    private void setSummaryOf(SootMethod sm, Set<WebInterface> summary) {
        this.summaries.put(sm, summary);
    }
    
    private Set<WebInterface> getSummaryOf(SootMethod sm) {
        return(this.summaries.get(sm));
    }
    
    // annotation over all statements with input parameter function
    // running sets of input parameters to statements
    private void findInterfaceElements() {
        debug1("***************Starting Phase 1*******************");
        annotations = new HashMap<String, Set<InputParameter>>();
        // Iteration order over the map keys is unspecified.
        for (AssignStmt stmt : parameterFunctions.keySet()) {
            debug1("PF:" + stmt);

            SootMethod sm = parameterFunctions.get(stmt);
            // Argument 0 of getParameter is the parameter name.
            Value use = stmt.getInvokeExpr().getArg(PF_INDEX);
            
            Set<InputParameter> newIP = assignIPnames(stmt, sm, use);
            annotate(stmt, newIP, false);
        }
    }

    
    private Set<InputParameter> assignIPnames(Stmt stmt, SootMethod method, Value use) {
        
      InputParameter ip;
      
      // A constant name ends the search, and its textual form is used as the name.
      if (use instanceof Constant) {
          // we are looking at a constant; no need for recursion
          ip = new InputParameter(use.toString());
          return(Collections.singleton(ip));
      } else if (use instanceof FieldRef || use instanceof Local) {  
          debug1("Finding dependees of: " + stmt.toString());
          // Each reaching definition is resolved recursively, and the names found are also
          // recorded on that definition.
          Collection<DefinitionStmt> dependees = getDependees(stmt, method, use);
          Set<InputParameter> allIP = new HashSet<InputParameter>();
          
          // process each dependent statement for IP result and then
          // return it
          for (DefinitionStmt s : dependees) {
              Set<InputParameter> newIP = assignIPnames(s, method, s.getRightOp());
              annotate(s, newIP, false);
              allIP.addAll(newIP);
          }
          return(allIP);
          
      } else if (stmt instanceof IdentityStmt) {
          // found a parameter - crawl up back tree
          debug1("Identity: " + stmt);
          
          // resolve the argument passed at each call site
          int index = findParameterIndex((IdentityStmt) stmt, method);
          
          // Every call edge into the method is followed. A method with no callers yields an empty
          // set.
          Iterator<Edge> caller = callgraph.edgesInto(method);
          Set<InputParameter> allIP = new HashSet<InputParameter>();
          
          while (caller.hasNext()) {
              Edge callEdge = caller.next();
              SootMethod callingMethod = callEdge.src();
              Stmt callingStmt = callEdge.srcStmt();
              
              debug1("Calling statement: " + callingStmt.toString());
              
              // get RHS of callingStmt at index's argument of calledMethod
              Value arg = callingStmt.getInvokeExpr().getArg(index);
              
              debug1("Matching arg: " + arg);
              Set<InputParameter> newIP = assignIPnames(callingStmt, callingMethod, arg);
              // Call sites are annotated with copies of the parameters rather than the same
              // objects.
              annotate(callingStmt, newIP, true);
              allIP.addAll(newIP);
          }
          return(allIP);
      } else {
          System.out.println("Missing case: " + stmt + ":::" + use);
          // Any other kind of value, such as a call's result, yields no names.
          return(Collections.<InputParameter>emptySet());
      }
    }
    
    // for when using an identity statement; we need to know the index of a parameter
    private int findParameterIndex(IdentityStmt is, SootMethod sm) {
        Body body = sm.getActiveBody();
        Value lhs = is.getLeftOp();
        
        for (int i=0; i < sm.getParameterCount(); i++) {
            Local param = body.getParameterLocal(i);
            if (param == lhs) {
                return(i);
            }
        }
        
        // Returns -1 when the left side is not one of the method's parameter locals.
        return(-1);
    }
    
    /**
     * Adds the given input parameters to the annotation of a statement,
     * creating the annotation if needed. With makeCopy the parameters are
     * copied before being added.
     * 
     * @param s
     * @param IP
     * @param makeCopy
     */
    private void annotate(Stmt s, Set<InputParameter> IP, boolean makeCopy) {
        // The annotation for a statement accumulates across calls and is never replaced.
        Set<InputParameter> currentIP = annotations.get(s.toString());
        
        if (currentIP == null) {
            currentIP = new HashSet<InputParameter>();
            
            if (makeCopy) {
                for (InputParameter ip : IP) {
                    currentIP.add(ip.copy());
                }
            } else {
                currentIP.addAll(IP);
            }
            
            annotations.put(s.toString(), currentIP);
        } else {
            // add to past annotations
            if (makeCopy) {
                for (InputParameter ip : IP) {
                    currentIP.add(ip.copy());
                }
            } else {
                currentIP.addAll(IP);
            }
        }
    }
        
    private void printDependencyInfo() {
        SootClass c = Scene.v().getMainClass();
        
        String[] methods = { "_jspService",  "getParameter" };
        
        for (int i=0; i < methods.length; i++) {
            SootMethod sootEntryMethod = c.getMethodByName(methods[i]);
    
            if (sootEntryMethod.isConcrete()) {
                BriefUnitGraph bug = new BriefUnitGraph(sootEntryMethod.retrieveActiveBody());
                
                for (Iterator it = bug.iterator(); it.hasNext(); ) {
                    Stmt stmt = (Stmt) it.next();
         
                    if (stmt instanceof AssignStmt) {
                        
                        System.out.println("Assign: " + stmt);
                        System.out.println("dependees: " + ibdda.getDependees(stmt, sootEntryMethod));
                        System.out.println("dependents: " + ibdda.getDependents(stmt, sootEntryMethod));
                    } else if (stmt instanceof ReturnStmt) {
                        System.out.println("Return: " + stmt);
                        System.out.println("dependees: " + ibdda.getDependees(stmt, sootEntryMethod));
                        System.out.println("dependents: " + ibdda.getDependents(stmt, sootEntryMethod));
                    }
                }
            }
        }
    }
    
    // prints jimple representation
    private void printJimple(String method) {   
        SootClass c = Scene.v().getMainClass();
        List<SootMethod> methods=null;
        if(method != null){
        	methods = Collections.singletonList(c.getMethodByName(method));
        }
        else {
        	methods = c.getMethods();
        }
        for (SootMethod sm : methods) {
            System.out.println(sm);
            
            if (sm.isConcrete()) {
                BriefUnitGraph bug = new BriefUnitGraph(sm.retrieveActiveBody());
                
                for (Iterator it = bug.iterator(); it.hasNext(); ) {
                    Stmt stmt = (Stmt) it.next();
         
                    System.out.println(stmt);
                }
            }
        }
    }
    
    private void printSummaries() {
        for (SootMethod sm : summaries.keySet() ) {
            Set<WebInterface> methodSummaries = summaries.get(sm);
            
            if (methodSummaries.isEmpty() == false) {
                System.out.println(sm);
            
                for (WebInterface s : methodSummaries) {
                    System.out.println("\tInterface: ");
                    for (InputParameter ip : s.getIP()) {
                        System.out.println("\t\t" + ip);
                    }
                }
            }
        }
    }
    
    public static String determineAccessMethod(SootMethod sm) {
        // The comparison ignores case. Any other entry point, such as service or _jspService, maps
        // to "POST|GET".
        if (sm.getName().equalsIgnoreCase("doPost")) {
          return("POST");
        } else if (sm.getName().equalsIgnoreCase("doGet")) {
          return("GET");
        } else {
          return("POST|GET");
        }
    }
    
    private static boolean DEBUG3 = false;
    
    private void debug3(String message) {
        if (DEBUG3)
            debugPrinter.println("WAPPA::" + message);
    }

    private static final boolean DEBUG1 = false;
    
    private void debug1(String message) {
        if (DEBUG1)
            debugPrinter.println("WAPPA::" + message);
    }

    private static final boolean VERBOSE = false;
    
    protected void verbose(Object o) {
        if (VERBOSE) {
            debugPrinter.println(o.toString());
        }
    }
}
