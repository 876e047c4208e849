/*
 * Holds the localized strings for the editor package. The static block has NLS fill each public
 * static String field from the bundle named by BUNDLE_NAME, matching each field to the bundle key
 * of the same name.
 */
package hiro.yoshioka.gef.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "hiro.yoshioka.gef.editor.messages"; //$NON-NLS-1$
	public static String PaletteViewerCreator_0;
	public static String PaletteViewerCreator_1;
	public static String PaletteViewerCreator_11;
	public static String PaletteViewerCreator_3;
	public static String PaletteViewerCreator_4;
	public static String PaletteViewerCreator_5;
	public static String PaletteViewerCreator_6;
	public static String PaletteViewerCreator_7;
	public static String PaletteViewerCreator_8;
	public static String SchemaDiagramEditor_0;
	public static String SchemaDiagramEditor_AlreadyExists;
	public static String SchemaDiagramEditor_Connection;
	public static String SchemaDiagramEditor_InputFileName;
	public static String SchemaDiagramEditor_MaxRow;
	public static String SchemaDiagramEditor_NameMustNotNull;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances are made; callers read the static fields directly.
	 */
	private Messages() {
	}
}
