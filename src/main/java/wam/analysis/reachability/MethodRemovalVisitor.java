package wam.analysis.reachability;

import japa.parser.JavaParser;
import japa.parser.ParseException;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.Node;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.visitor.ModifierVisitorAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

/**
 * Prints the parsed source with every method whose simple name is listed left out, so all
 * overloads of a listed name go together. The parser's printer is final, so the methods are
 * taken out of the visited tree, which is then printed.
 */
public class MethodRemovalVisitor extends ModifierVisitorAdapter<Object> {

	private Collection<String> methodsToRemove;

	private CompilationUnit unit;

	public MethodRemovalVisitor(Collection<String> mtr) {
		this.methodsToRemove = mtr;
	}

	@Override
	public Node visit(CompilationUnit n, Object arg) {
		unit = n;
		return super.visit(n, arg);
	}

	@Override
	public Node visit(MethodDeclaration n, Object arg) {
		// Matching is exact and case-sensitive on the simple name.
		if (!methodsToRemove.contains(n.getName())) {
			return super.visit(n, arg);
		}
		return null;
	}

	public String getSource() {
		return unit.toString();
	}

	public static void main(String args[]) {
		CompilationUnit cu = null;
		try (FileInputStream in = new FileInputStream("/home/someuser/project/src/test.java")) {
			cu = JavaParser.parse(in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		MethodRemovalVisitor mv = new MethodRemovalVisitor(Collections.singleton("sayHi"));
		cu.accept(mv, null);
		System.out.println(mv.getSource());
	}
}
