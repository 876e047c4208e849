package hiro.yoshioka.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "hiro.yoshioka.preferences.messages"; //$NON-NLS-1$
	public static String ApplicationConversionPreferencePage_ApplicationConversionPreferencePage;
	public static String ApplicationConversionPreferencePage_MigrateApplication;
	public static String ApplicationConversionPreferencePage_OldVerWolfDBManagerTopDir;
	public static String ApplicationConversionPreferencePage_Dir;
	public static String ApplicationConversionPreferencePage_Conversion;
	public static String ApplicationConversionPreferencePage_SuccessfulRestartWolf;
	public static String ApplicationConversionPreferencePage_NothingConverion;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
