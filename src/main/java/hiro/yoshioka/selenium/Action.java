/*
 * Enumerates the step kinds a scenario can name, each paired with a localized title read from
 * Messages when the enum initializes. parse maps text back to a constant by either its Java name
 * or its title, and three predicates test for specific constants. getTitle returns the value fixed
 * at construction.
 */
package hiro.yoshioka.selenium;

public enum Action {
	/**
	 * Declaration order fixes values() order, which parse scans front to back, so if a title
	 * equals another constant's name or title, the constant declared first wins. Titles come from
	 * Messages fields, which NLS loads before these constants are built.
	 */
	openUrl(Messages.Action_openUrl), back(Messages.Action_back), forward(
			Messages.Action_forward), refresh(Messages.Action_refresh), execute_script(
			Messages.Action_execute_script), execute_async_script(
					Messages.Action_execute_async_script), clear(
							Messages.Action_clear), click(
									Messages.Action_click), doubleClick(
											Messages.Action_doubleClick), moveToElement(
													Messages.Action_moveToElement), contextClick(
															Messages.Action_contextClick), selectByIndex(
																	Messages.Action_select_by_index), selectByVisibleText(
																			Messages.Action_select_by_visible_text), selectByValue(
																					Messages.Action_select_by_value), getAttribute(
																							Messages.Action_get_attr), getCssValue(
																									Messages.Action_get_css), getText(
																											Messages.Action_get_text), submit(
																													Messages.Action_submit), sendKeys(
																															Messages.Action_send_keys), takesScreenshot(
																																	Messages.Action_takes_screenshot), takesAllScreenshot(
																																			Messages.Action_takes_all_screenshot), waitForInvisible(
																																					Messages.Action_wait_for_invisible), switchTo(
																																							Messages.Action_switch_to), switchToConfirmAndAccept(
																																									Messages.Action_switchToConfirmAndAccept), switchToConfirmAndDismiss(
																																											Messages.Action_switchToConfirmAndDismiss), switchToErrorAndAccept(
																																													Messages.Action_switchToErrorAndAccept), switchToParentFrame(
																																															Messages.Action_switch_to_parent_frame), switchToDefaultContent(
																																																	Messages.Action_switch_to_default), setWindowSize(
																																																			Messages.Action_set_window_size), inspectBrowser(
																																																					Messages.Action_inspect_browser), inspectDatabase(
																																																							Messages.Action_inspectDatabase), gotoNoWhenExistsSelector(
																																																									Messages.Action_gotoNoWhenExistsSelector), gotoNoWhenExistsMultipleSelectors(
																																																											Messages.Action_gotoNoWhenExistsMultipleSelectors), gotoNoWhenNotExistsSelector(
																																																													Messages.Action_gotoNoWhenNotExistsSelector), setFile(
																																																															Messages.Action_setFile), deleteAllCookies(
																																																																	Messages.Action_deleteAllCookies);

	private String title;

	Action(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Each constant is checked by name ignoring case, then by title with exact case. For example,
	 * "CLICK" and "click" both return click through the name test, while a title matches only when
	 * written exactly as in the bundle. Unmatched text, and null, give null, so callers must
	 * handle a null result.
	 */
	public static Action parse(String text) {
		for (Action action : values()) {
			if (action.name().equalsIgnoreCase(text)) {
				return action;
			}
			if (action.getTitle().equals(text)) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Enum constants are singletons, so equals here is an identity check; the same holds for the
	 * two predicates below.
	 */
	public boolean isInspectBrowser() {
		return inspectBrowser.equals(this);
	}

	public boolean isInspectDatabase() {
		return inspectDatabase.equals(this);
	}

	public boolean isClick() {
		return click.equals(this);
	}
}
