/*
 * Formats each log record as its raw message followed by a newline, without a level, time or
 * source.
 */
package wam.report;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class WamFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder 	log = new StringBuilder();

		log.append(record.getMessage());
		log.append("\n");
		return log.toString();
	}

}
