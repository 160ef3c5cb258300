package com.garmelio.kolesov.lwp.sceneutils;

import android.os.SystemClock;

import java.util.Calendar;

/** Класс предназначен для получения информации о времени. */
public class KMAE_Time
{
	/**
	 * Snapshot read by the instance getters. Only the constructor and Update() refresh it, while
	 * the static getters read a fresh Calendar on each call.
	 */
	private Calendar mCurrentCalendar;
	/**
	 * Stays 0 until setLastTime() runs, so getTimeFromLastSetTime() then returns the whole time
	 * since boot.
	 */
	private double mLastTimeGetTime;
	
	KMAE_Time()
	{
		mCurrentCalendar=Calendar.getInstance();
	}

	/** Update time */
	public void Update()
	{
		mCurrentCalendar=Calendar.getInstance();
	}
	
	/** Возвращает текущий час. */
	public static double GetCurrentHour()
	{
		Calendar cal=Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	/** Возвращает положение в градусах часовой стрелки */
	public float GetCurrentHoursInDegrees()
	{
		double currentHour=mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
		// Hours 13..23 become 1..11, while 0 and 12 are kept. Each minute adds 0.5 degrees: 15:30
		// gives 3/12*360 + 30/60*30 = 90 + 15 = 105 degrees.
		if (currentHour>12) currentHour=currentHour-12;
		return (float) ((currentHour/12.0f*360.0f)+(mCurrentCalendar.get(Calendar.MINUTE)/60.0f*30.0f));
	}

	/** Возвращает положение в градусах минутной стрелки */
	public float GetCurrentMinsInDegrees()
	{		
		return (float) (mCurrentCalendar.get(Calendar.MINUTE)/60.0*360.0);
	}

	/** Возвращает текущую минуту */
	public static float getCurrentMins()
	{		
		Calendar cal=Calendar.getInstance();
		return cal.get(Calendar.MINUTE);
	}	
	
	/** Возвращает текущее значение секунд */
	public static float getCurrentSeconds()
	{		
		Calendar cal=Calendar.getInstance();
		return cal.get(Calendar.SECOND);
	}	
	
	/** Возвращает положение в градусах секундной стрелки */
	public static float getCurrentSecondsInDegrees()
	{		
		Calendar cal=Calendar.getInstance();
		return (float) (cal.get(Calendar.SECOND)/60.0*360.0);
	}	
	
	/** Возвращает положение в градусах секундной стрелки */
	public float GetCurrentSecondsInDegrees()
	{		
		return (float) (mCurrentCalendar.get(Calendar.SECOND)/60.0*360.0);
	}	

	/** Возвращает время с момента загрузки системы в милисекундах */
	public static long GetCurrentTime()
	{
		// elapsedRealtime counts from boot, including deep sleep, and wall-clock changes do not
		// affect it, so it suits interval measurement.
		return SystemClock.elapsedRealtime();
	}
	
	/** Get Current System Time in milliseconds */
	public static long GetSystemCurrentTime()
	{
		return System.currentTimeMillis();
	}
	
	/** Get time from last setLastTime();*/
	public double getTimeFromLastSetTime()
	{
		return GetCurrentTime() - mLastTimeGetTime;
	}

	/** возвращает случайный знак, + или - */
	public static float randomSign()
	{
		// Math.random() is in [0,1), so rand is in (-0.5, 0.5]. Dividing by its magnitude leaves
		// only its sign, +1 or -1.
		float rand = 0.5f - (float)Math.random();		
        return rand/Math.abs(rand);
	}

	/** установка переменной mLastTimeGetTime равной текущему времени. */
	public void setLastTime()
	{
		mLastTimeGetTime = GetCurrentTime();
	}
}
