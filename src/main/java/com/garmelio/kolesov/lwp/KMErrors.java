package com.garmelio.kolesov.lwp;

import android.util.Log;

/** Журнал движка: все сообщения идут в лог Android под одним тегом. */
public class KMErrors
{
	public static final String TAG = "KMGE";

	public static void LogInfo(String message)
	{
		Log.i(TAG, message);
	}

	public static void LogError(String message, Exception e)
	{
		Log.e(TAG, message, e);
	}
}
