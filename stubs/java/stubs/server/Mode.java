// Replacement for the app's backend server, which can't be had: the handler of one request mode.
package stubs.server;

import java.io.IOException;

/** Answers one `mode` of the app's api requests; see ReplacementServer.addMode. */
public interface Mode
{
	Answer run(ApiRequest request) throws ModeException, IOException;
}
