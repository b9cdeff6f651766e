/*
 * Captures everything a callback prints to System.out and returns it as one string, putting the
 * previous stream back even when the callback throws.
 */
package wam;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: what a program prints on standard output.
 */
public class Output {

	public interface Run {
		void run() throws Exception;
	}

	public static String of(Run run) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(bytes, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
