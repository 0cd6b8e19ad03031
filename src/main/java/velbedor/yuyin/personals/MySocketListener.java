package velbedor.yuyin.personals;

import android.app.Activity;

/**
 * Callbacks for socket users: one for read text, one for error messages.
 */
public abstract interface MySocketListener {
	// receives the string that was read
	public abstract void socketListener( Activity act, String str );
	// receives the exception message
	public abstract void socketException( String str );
}
