// Plain stand-in of the sign-in service's session states.
package com.facebook;

public enum SessionState
{
	OPENED, OPENED_TOKEN_UPDATED
}
