/*
 * An Invocation with four more fields, all of which take part in equality, hashing and the text
 * form that the drivers sort and write out.
 */
package wam.representation;

import java.util.Objects;

/**
 * An edge between components: its type ("CI" for a component include, "http" for a response that
 * sends the client elsewhere), the component whose code makes it, the HTTP code and the line of
 * the call.
 */
public class cfgComplexEdge extends Invocation {

	private String type;

	private String component;

	private int code;

	private int lineNumber;

	public cfgComplexEdge(String source, String destination, String type, String component, int code,
			int lineNumber) {
		super(source, destination);
		this.type = type;
		this.component = component;
		this.code = code;
		this.lineNumber = lineNumber;
	}

	public String getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		cfgComplexEdge e = (cfgComplexEdge) o;
		// The cast holds because super.equals has already required the same class; edges that
		// differ only by line stay distinct.
		return Objects.equals(type, e.type) && Objects.equals(component, e.component) && code == e.code
				&& lineNumber == e.lineNumber;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), type, component, code, lineNumber);
	}

	@Override
	public String toString() {
		// FooterServlet's redirect prints as "shop.FooterServlet -> login.jsp http code 302
		// component shop.FooterServlet line " followed by its source line.
		return super.toString() + " " + type + " code " + code + " component " + component + " line " + lineNumber;
	}
}
