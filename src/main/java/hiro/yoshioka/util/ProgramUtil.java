package hiro.yoshioka.util;

import org.eclipse.swt.program.Program;

public class ProgramUtil {
	/** The program registered for Notes databases, or null. */
	public static Program getNotesProgram() {
		return Program.findProgram(".nsf");
	}
}
