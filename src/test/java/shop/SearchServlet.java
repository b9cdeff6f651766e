/*
 * Answers GET and POST with the same body: reads q, trims it, and prints the value of the
 * parameter that q names.
 */
package shop;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example application: a servlet whose POST handler hands on to its GET handler.
 */
public class SearchServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.getParameter("debug");
		String query = req.getParameter("q");
		String field = query.trim();
		// The tests expect neither the discarded debug read nor this computed name to yield a
		// parameter.
		resp.getWriter().println(req.getParameter(field));
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}
}
