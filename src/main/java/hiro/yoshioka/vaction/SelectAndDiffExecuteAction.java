package hiro.yoshioka.vaction;

/**
 * The tool bar action that compares the next result with this one.
 */
public class SelectAndDiffExecuteAction {
	public static final String ID = "hiro.yoshioka.vaction.SelectAndDiffExecuteAction";
}
