package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test class of a run (surefire's listener), so that
 * pugongying.server is set before any Robolectric sandbox first loads net.IntelComInfo, whose
 * addresses are fixed when the class loads.
 */
public class StartForTests extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		StandInServer.start(0);
	}
}
