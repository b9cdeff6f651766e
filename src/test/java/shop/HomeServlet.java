/*
 * Writes a welcome line, then includes the component named footer into the same response; tests
 * expect this class to take on that component's invocations and redirects.
 */
package shop;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example application: a servlet that includes the footer component.
 */
public class HomeServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter().println("Welcome");
		req.getRequestDispatcher("footer").include(req, resp);
	}
}
