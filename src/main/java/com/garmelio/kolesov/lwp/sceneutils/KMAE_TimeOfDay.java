package com.garmelio.kolesov.lwp.sceneutils;

/** Время суток по текущему часу: день с 6:00 до 22:00, иначе ночь. */
public class KMAE_TimeOfDay
{
	public static final int TOD_NIGHT = 0;
	public static final int TOD_DAY = 1;
	private static final int DAY_START_HOUR = 6;
	private static final int NIGHT_START_HOUR = 22;

	private int mCurrentToD;
	private boolean mChangeToD;

	public KMAE_TimeOfDay()
	{
		mCurrentToD = getToDByHour(KMAE_Time.GetCurrentHour());
	}

	private static int getToDByHour(double hour)
	{
		return hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR ? TOD_DAY : TOD_NIGHT;
	}

	public void UpdateTimeOfDay()
	{
		SetTimeOfDay(getToDByHour(KMAE_Time.GetCurrentHour()));
	}

	/** Raises the change flag only when the time of day changes. */
	public void SetTimeOfDay(int toD)
	{
		if (toD == mCurrentToD) return;
		mCurrentToD = toD;
		mChangeToD = true;
	}

	public int getCurrentToD()
	{
		return mCurrentToD;
	}

	public boolean getChangeToDflag()
	{
		return mChangeToD;
	}

	public void resetChangeToDfalg()
	{
		mChangeToD = false;
	}
}
