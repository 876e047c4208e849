/*
 * Receives scenario-run notifications: each status change, and completion with its output file.
 */
package hiro.yoshioka.selenium;

import java.io.File;

public interface IScenarioRunnerListener {
     public void statusChanged();
     public void done(File output);
}
