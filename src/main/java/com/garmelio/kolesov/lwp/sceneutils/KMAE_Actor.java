package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Актор: проигрывает по порядку шаги перемещения, поворота и ожидания и отдаёт текущие значения
 * в getActorResults. A step's duration is in units that a speed of s advances s times a second:
 * at speed 300 a duration of 10000 lasts 33 s, one of 10 lasts 33 ms. Waits are in milliseconds.
 */
public class KMAE_Actor implements SceneObjectTouchListener
{
	public static final String ACTOR_RESULT_XTRANSLATE = "xTranslate";
	public static final String ACTOR_RESULT_YTRANSLATE = "yTranslate";
	public static final String ACTOR_RESULT_ZTRANSLATE = "zTranslate";
	public static final String ACTOR_RESULT_ATRANSLATE = "aTranslate";

	public static final int STEP_TYPE_XYZ = 1;
	public static final int STEP_TYPE_A = 2;
	public static final int STEP_TYPE_CUSTOM_A = 3;
	public static final int STEP_TYPE_WAIT = 4;

	/** Indexes of x, y, z and the angle in the value, speed and progress arrays. */
	private static final int X = 0, Z = 2, A = 3;
	private static final String[] RESULT_KEYS = {ACTOR_RESULT_XTRANSLATE, ACTOR_RESULT_YTRANSLATE,
			ACTOR_RESULT_ZTRANSLATE, ACTOR_RESULT_ATRANSLATE};

	public interface onChangeStepListener
	{
		void onChangeStep(KMAE_Actor actor, int iCurrentStep);
	}

	public interface onAnimatedObjectTouchedListener
	{
		void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object);
	}

	public interface onGetCustomStepA
	{
		float onGetCustomTranslateA();
	}

	public interface onChangeTimeTriggerListener
	{
		void onChangeTimeTrigger(KMAE_Actor actor);
	}

	private static class Step
	{
		final int mType;
		final float[] mFrom;
		final float[] mTo;
		final float mDuration;
		final onGetCustomStepA mCustomA;

		Step(int type, float[] from, float[] to, float duration, onGetCustomStepA customA)
		{
			mType = type;
			mFrom = from;
			mTo = to;
			mDuration = duration;
			mCustomA = customA;
		}
	}

	private final List<Step> mSteps = new ArrayList<Step>();
	private int mCurrentStep;
	private boolean mRepeat;
	private final float[] mValues;
	private final float[] mSpeeds = new float[4];
	private final float[] mSpeedKoefs = {1.0f, 1.0f, 1.0f, 1.0f};
	/** Duration units (milliseconds for a wait) that the current step has run, per axis. */
	private final float[] mProgress = new float[4];
	/** Axes that some step moves: only these are in the results. */
	private final boolean[] mMovedAxes = new boolean[4];
	private final KMAE_Time mTime = new KMAE_Time();
	private long mTriggerTime = -1;
	private boolean mSetNewTexture;
	private String mCurrentAnimationTextureName;
	private onChangeStepListener mChangeStepListener;
	private onAnimatedObjectTouchedListener mAnimatedObjectTouchedListener;
	private onChangeTimeTriggerListener mChangeTimeTriggerListener;

	public KMAE_Actor(float x, float y, float z, float angle)
	{
		mValues = new float[] {x, y, z, angle};
		mTime.setLastTime();
	}

	public void setOnStepChangeListener(onChangeStepListener listener)
	{
		mChangeStepListener = listener;
	}

	public void setOnAnimatedObjectTouchedListener(onAnimatedObjectTouchedListener listener)
	{
		mAnimatedObjectTouchedListener = listener;
	}

	public void setOnChangeTimeTriggerListener(onChangeTimeTriggerListener listener)
	{
		mChangeTimeTriggerListener = listener;
	}

	/** Speeds of translation along x, y and z; an axis whose speed is 0 does not move. */
	public void SetSpeedXYZ(float x, float y, float z)
	{
		mSpeeds[0] = x;
		mSpeeds[1] = y;
		mSpeeds[2] = z;
	}

	/**
	 * Rotation steps advance at koef × speed duration units a second; a custom rotation step turns
	 * koef × speed degrees a second.
	 */
	public void SetSpeedAround(float koef, float speed)
	{
		mSpeeds[A] = koef * speed;
	}

	/** Multiplies the translation speeds per axis. */
	public void setSpeedKoefs(float x, float y, float z)
	{
		mSpeedKoefs[0] = x;
		mSpeedKoefs[1] = y;
		mSpeedKoefs[2] = z;
	}

	public void SetStepXYZ(float fromX, float fromY, float fromZ, float toX, float toY, float toZ, float duration)
	{
		float[] from = {fromX, fromY, fromZ, 0.0f};
		float[] to = {toX, toY, toZ, 0.0f};
		for (int axis = X; axis <= Z; axis++)
		{
			if (from[axis] != to[axis]) mMovedAxes[axis] = true;
		}
		mSteps.add(new Step(STEP_TYPE_XYZ, from, to, duration, null));
	}

	public void SetStepA(float fromA, float toA, float duration)
	{
		mMovedAxes[A] = true;
		mSteps.add(new Step(STEP_TYPE_A, new float[] {0, 0, 0, fromA}, new float[] {0, 0, 0, toA}, duration, null));
	}

	/** Turns from the current angle to the angle that customA gives each time it is asked. */
	public void SetStepCustomA(onGetCustomStepA customA)
	{
		mMovedAxes[A] = true;
		mSteps.add(new Step(STEP_TYPE_CUSTOM_A, null, null, 0, customA));
	}

	/** A wait of waitTime milliseconds after the step added last. Every caller passes false. */
	public void SetStepWaitTime(long waitTime, boolean flag)
	{
		mSteps.add(new Step(STEP_TYPE_WAIT, null, null, waitTime, null));
	}

	/** With repeat the last step is followed by the first; without, the actor stops at the end. */
	public void SetStepRepeat(boolean repeat)
	{
		mRepeat = repeat;
	}

	/** onChangeTimeTrigger is called once, at the first update after time milliseconds. */
	public void SetTimeTrigger(long time)
	{
		mTriggerTime = KMAE_Time.GetCurrentTime() + time;
	}

	public int getCurrentStep()
	{
		return mCurrentStep;
	}

	public int getCurrentStepType()
	{
		return mSteps.isEmpty() ? 0 : mSteps.get(mCurrentStep).mType;
	}

	/** Starts the step after iStep, or the first after the last one when the steps repeat. */
	public void GoToNextStep(int iStep)
	{
		int nextStep = iStep + 1;
		if (nextStep >= mSteps.size())
		{
			if (!mRepeat) return;
			nextStep = 0;
		}
		mCurrentStep = nextStep;
		Arrays.fill(mProgress, 0.0f);
		if (mChangeStepListener != null) mChangeStepListener.onChangeStep(this, mCurrentStep);
	}

	/** The x speed of the current translation step, below 0 while x falls; 0 in other steps. */
	public float GetXSpeed()
	{
		if (getCurrentStepType() != STEP_TYPE_XYZ) return 0.0f;
		Step step = mSteps.get(mCurrentStep);
		float speed = mSpeeds[X] * mSpeedKoefs[X];
		return step.mTo[X] < step.mFrom[X] ? -speed : speed;
	}

	/** Advances by the time since the last call; a finished step hands over to the next one. */
	public void updatePhysics()
	{
		float elapsed = (float) mTime.getTimeFromLastSetTime();
		mTime.setLastTime();

		if (mTriggerTime >= 0 && KMAE_Time.GetCurrentTime() >= mTriggerTime)
		{
			mTriggerTime = -1;
			if (mChangeTimeTriggerListener != null) mChangeTimeTriggerListener.onChangeTimeTrigger(this);
		}
		if (mSteps.isEmpty()) return;

		Step step = mSteps.get(mCurrentStep);
		boolean stepDone;
		if (step.mType == STEP_TYPE_WAIT)
		{
			mProgress[X] += elapsed;
			stepDone = mProgress[X] >= step.mDuration;
		}
		else if (step.mType == STEP_TYPE_CUSTOM_A)
		{
			float target = step.mCustomA.onGetCustomTranslateA();
			float turn = elapsed * mSpeeds[A] / 1000.0f;
			float distance = target - mValues[A];
			stepDone = Math.abs(distance) <= turn;
			mValues[A] = stepDone ? target : mValues[A] + Math.signum(distance) * turn;
		}
		else
		{
			boolean moving = false;
			stepDone = true;
			int firstAxis = step.mType == STEP_TYPE_XYZ ? X : A;
			int lastAxis = step.mType == STEP_TYPE_XYZ ? Z : A;
			for (int axis = firstAxis; axis <= lastAxis; axis++)
			{
				float speed = mSpeeds[axis] * mSpeedKoefs[axis];
				if (speed == 0.0f) continue;
				moving = true;
				mProgress[axis] += elapsed * speed / 1000.0f;
				float share = step.mDuration > 0 ? mProgress[axis] / step.mDuration : 1.0f;
				if (share >= 1.0f)
				{
					mValues[axis] = step.mTo[axis];
				}
				else
				{
					mValues[axis] = step.mFrom[axis] + (step.mTo[axis] - step.mFrom[axis]) * share;
					stepDone = false;
				}
			}
			stepDone &= moving;
		}
		if (stepDone) GoToNextStep(mCurrentStep);
	}

	/** The current value of each axis that the steps move, also while the actor waits. */
	public Bundle getActorResults()
	{
		Bundle results = new Bundle();
		for (int axis = X; axis <= A; axis++)
		{
			if (mMovedAxes[axis]) results.putFloat(RESULT_KEYS[axis], mValues[axis]);
		}
		return results;
	}

	@Override
	public void onSceneObjectTouchEvent(KMGE_SceneObject object)
	{
		if (mAnimatedObjectTouchedListener != null) mAnimatedObjectTouchedListener.onAnimatedObjectTouched(this, object);
	}

	/** No step changes the texture yet, so this stays false. */
	public boolean isSetNewTexture()
	{
		return mSetNewTexture;
	}

	public String getCurrentAnimationTextureName()
	{
		return mCurrentAnimationTextureName;
	}

	public void resetSetNewTextureFlag()
	{
		mSetNewTexture = false;
	}
}
