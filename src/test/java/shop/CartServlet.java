/*
 * An example servlet for the interface analyses. doGet reads id, sort and page through a local, a
 * field and a helper method rather than literals at the call. doPost reads action and age.
 */
package shop;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example application: a servlet whose handlers read request parameters.
 */
public class CartServlet extends HttpServlet {

	private String sortKey;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String name = "id";
		// The name is a local holding "id", so the call's argument is not itself a constant.
		String id = req.getParameter(name);
		if (id.length() > 3) {
			sortKey = "sort";
			resp.getWriter().println(req.getParameter(sortKey));
		}
		resp.getWriter().println(id + readPage(req, "page"));
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String action = req.getParameter("action");
		if ("add".equals(action)) {
			int age = Integer.parseInt(req.getParameter("age"));
			resp.getWriter().println(age);
		}
	}

	private String readPage(HttpServletRequest req, String name) {
		return req.getParameter(name);
	}

	private int legacyTotal(int a, int b) {
		return a + b;
	}
}
