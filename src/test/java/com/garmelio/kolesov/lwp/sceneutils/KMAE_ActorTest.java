/*
 * Checks the actor's step playback, the time-of-day flag and the clock helpers. after() moves
 * Robolectric's shadow clock forward, runs one update and returns the results, so the time each
 * update sees is the time advanced.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The actor, the time of day and the clock, run by Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class KMAE_ActorTest {

    private static Bundle after(KMAE_Actor actor, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        actor.updatePhysics();
        return actor.getActorResults();
    }

    private static float x(Bundle results) {
        return results.getFloat(KMAE_Actor.ACTOR_RESULT_XTRANSLATE);
    }

    @Test
    public void stepsPlayInOrderEndExactlyAtTheirEndAndReportTheAxesTheyMove() {
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        actor.SetSpeedXYZ(1000, 0, 0);
        actor.SetStepXYZ(0, 0, 0, 0.3f, 0, 0, 100);
        actor.SetStepXYZ(0.3f, 0, 0, -0.3f, 0, 0, 100);
        List<Integer> changes = new ArrayList<Integer>();
        actor.setOnStepChangeListener((changed, step) -> changes.add(step));

        // At speed 1000 a step of duration 100 lasts 100 ms: after 50 ms the share is 0.5, so x =
        // 0.3 × 0.5 = 0.15. Only x ever moves, so the results hold one key.
        Bundle results = after(actor, 50);
        assertEquals(0.15f, x(results), 1e-6);
        assertEquals(1, results.size());
        // Progress reaches 130 ≥ 100, so x lands on 0.3 exactly and step 1 starts at progress 0;
        // the extra 30 is dropped.
        assertEquals(0.3f, x(after(actor, 80)), 0);
        assertEquals(List.of(1), changes);
        assertTrue(actor.GetXSpeed() < 0);
        // Halfway through step 1: 0.3 + (−0.6 × 0.5) = 0.
        assertEquals(0.0f, x(after(actor, 50)), 1e-6);
        // Without repeat the actor stays at the end of its last step.
        assertEquals(-0.3f, x(after(actor, 500)), 0);
        // Another update changes nothing: without repeat GoToNextStep returns, so step 1 stays
        // current.
        assertEquals(-0.3f, x(after(actor, 500)), 0);
        assertEquals(1, actor.getCurrentStep());
    }

    @Test
    public void axisOfSpeedZeroStaysAndCoefficientsMultiplyTheSpeed() {
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        actor.SetSpeedXYZ(1000, 0, 0);
        actor.SetStepXYZ(0, 0, 0, 1, 1, 0, 100);
        actor.setSpeedKoefs(2, 1, 1);
        // Koef 2 makes the x speed 2000, so 25 ms adds 50 of 100 units: x = 0.5. The y axis has
        // speed 0 and stays at 0, yet the step moves y, so y is reported.
        Bundle results = after(actor, 25);
        assertEquals(0.5f, x(results), 1e-6);
        assertEquals(0.0f, results.getFloat(KMAE_Actor.ACTOR_RESULT_YTRANSLATE), 0);
        assertEquals(2000, actor.GetXSpeed(), 0);
    }

    @Test
    public void waitHoldsTheValueUntilItEndsOrIsSkippedAndRepeatWraps() {
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        actor.SetSpeedXYZ(1000, 0, 0);
        actor.SetStepXYZ(0, 0, 0, 1, 0, 0, 100);
        actor.SetStepWaitTime(200, false);
        actor.SetStepRepeat(true);
        // The 100 ms step ends and the 200 ms wait starts.
        after(actor, 100);
        assertEquals(KMAE_Actor.STEP_TYPE_WAIT, actor.getCurrentStepType());
        assertEquals(1.0f, x(after(actor, 150)), 0);
        // The wait reaches 210 ms, and repeat wraps back to step 0.
        after(actor, 60);
        assertEquals(0, actor.getCurrentStep());
        // Step 0 starts again from its own from value: 0 + 1 × 0.5.
        assertEquals(0.5f, x(after(actor, 50)), 1e-6);

        after(actor, 50);
        assertEquals(KMAE_Actor.STEP_TYPE_WAIT, actor.getCurrentStepType());
        // Skipping the wait by hand also wraps to 0 while repeat is on.
        actor.GoToNextStep(actor.getCurrentStep());
        assertEquals(0, actor.getCurrentStep());
    }

    @Test
    public void rotationStepsAndCustomStepTurnAtTheSpeedAround() {
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 30);
        // 0.1 × 600 = 60 degrees a second for the custom step; step A advances 60 units a second,
        // so its duration of 60 lasts 1 s.
        actor.SetSpeedAround(0.1f, 600);
        actor.SetStepCustomA(() -> -30);
        actor.SetStepA(-30, 0, 60);
        // From 30 toward −30 the custom step turns 30 degrees in 500 ms, reaching 0 but not done.
        Bundle results = after(actor, 500);
        assertEquals(0.0f, results.getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 1e-4);
        assertFalse(results.containsKey(KMAE_Actor.ACTOR_RESULT_XTRANSLATE));
        // 600 ms would turn 36, more than the 30 left, so the angle lands on −30 and step A
        // starts.
        assertEquals(-30f, after(actor, 600).getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 0);
        assertEquals(KMAE_Actor.STEP_TYPE_A, actor.getCurrentStepType());
        // Step A at progress 30 of 60: −30 + 30 × 0.5 = −15.
        assertEquals(-15f, after(actor, 500).getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 1e-4);
    }

    @Test
    public void timeTriggerFiresOnceUntilArmedAgain() {
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        List<KMAE_Actor> fired = new ArrayList<KMAE_Actor>();
        actor.setOnChangeTimeTriggerListener(fired::add);
        actor.SetTimeTrigger(600);
        after(actor, 500);
        assertTrue(fired.isEmpty());
        // At 700 ms the 600 ms trigger fires and disarms itself, so the next update fires nothing.
        after(actor, 200);
        after(actor, 1000);
        assertEquals(1, fired.size());
        actor.SetTimeTrigger(200);
        after(actor, 200);
        assertEquals(2, fired.size());
    }

    @Test
    public void timeOfDayRaisesItsFlagOnlyOnChange() {
        KMAE_TimeOfDay timeOfDay = new KMAE_TimeOfDay();
        int now = timeOfDay.getCurrentToD();
        // Setting the current value raises no flag, nor does an update that yields the same value.
        timeOfDay.SetTimeOfDay(now);
        timeOfDay.UpdateTimeOfDay();
        assertFalse(timeOfDay.getChangeToDflag());
        // 1 − now swaps day and night.
        timeOfDay.SetTimeOfDay(1 - now);
        assertTrue(timeOfDay.getChangeToDflag());
        timeOfDay.resetChangeToDfalg();
        // The update restores the clock's value, which is again a change.
        timeOfDay.UpdateTimeOfDay();
        assertEquals(now, timeOfDay.getCurrentToD());
        assertTrue(timeOfDay.getChangeToDflag());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 6 && hour < 22 ? KMAE_TimeOfDay.TOD_DAY : KMAE_TimeOfDay.TOD_NIGHT, now);
    }

    @Test
    public void timeGivesClockHandsTimeSinceItWasSetAndRandomSigns() {
        Calendar calendar;
        KMAE_Time time;
        // Repeats until the minute is the same before and after building the time, so both read
        // one minute.
        do {
            calendar = Calendar.getInstance();
            time = new KMAE_Time();
        } while (calendar.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The hour hand turns 30 degrees per hour plus 0.5 per minute: 15:20 gives 3 × 30 + 10 =
        // 100.
        assertEquals((hour > 12 ? hour - 12 : hour) * 30 + minute * 0.5f, time.GetCurrentHoursInDegrees(), 1e-3);
        assertEquals(minute * 6, time.GetCurrentMinsInDegrees(), 1e-3);

        time.setLastTime();
        // Only the shadow clock moves, so exactly 250 ms pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertEquals(250, time.getTimeFromLastSetTime(), 0);

        List<Float> signs = new ArrayList<Float>();
        for (int i = 0; i < 100; i++) signs.add(KMAE_Time.randomSign());
        // In 100 draws both signs appear, and every value is ±1.
        assertTrue(signs.contains(1f) && signs.contains(-1f));
        assertEquals(100, signs.stream().filter(sign -> Math.abs(sign) == 1f).count());
    }
}
