// Replacement for the app's backend server, which can't be had: a mode's error answer.
package stubs.server;

/** Ends a mode with an error code of SchedulerError (116 no member, 117 auth key, 118 password, 121 id exists...). */
public class ModeException extends Exception
{
	private final int mCode;

	public ModeException(int code)
	{
		super("code " + code);
		mCode = code;
	}

	public int getCode()
	{
		return mCode;
	}
}
