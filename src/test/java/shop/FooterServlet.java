/*
 * An example servlet for HttpExtractor. Its redirect and error calls take constant arguments, so
 * both become http edges: one to login.jsp with code 302 and one to 404.
 */
package shop;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example application: a servlet that redirects or sends an error.
 */
public class FooterServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (req.getParameter("user") == null) {
			resp.sendRedirect("login.jsp");
		} else {
			resp.sendError(404);
		}
	}
}
