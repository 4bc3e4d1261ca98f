/*
 * Steps the shared JGActionManager by hand, calling update with fixed millisecond frames, and
 * checks where a sprite stands after a sequence, a spawn, a forever-repeat and a bounce-out ease.
 * Each test builds its actions, hands them to a fresh sprite with runAction, then advances time
 * with run and compares position, rotation or alpha against values worked out from the durations.
 * The manager comes from a static accessor, so setUp empties it before each test; the calls
 * counter grows with every callback fired during a test.
 */
package com.talritia.loong.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.ease.JGEaseBounceOut;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;

import org.junit.Before;
import org.junit.Test;

/** Timing of actions stepped by JGActionManager (durations in seconds, frames in milliseconds). */
public class ActionTimingTest {

	/**
	 * Tolerance for float positions and rotation, which arrive as sums of per-frame steps.
	 */
	private static final float EPS = 1e-4f;

	private final JGActionManager manager = JGActionManager.sharedJGActionManager();
	private JGSprite sprite;
	private int calls;

	@Before
	public void setUp() {
		// The manager is the same object in every test, so actions left from an earlier test would
		// otherwise still be stepped here.
		manager.clearAction();
		sprite = new JGSprite();
		// Starting hidden makes the JGActionShow step of the first sequence visible through
		// isVisible.
		sprite.setVisible(false);
	}

	/**
	 * Advances frames times millis; for example run(4, 125) moves the clock on by 0.5 s.
	 */
	private void run(int frames, int millis) {
		for (int i = 0; i < frames; i++) {
			manager.update(millis);
		}
	}

	/**
	 * Each call builds a new callback action; it fails the test if fired on any node but this
	 * sprite.
	 */
	private JGActionCallback countCalls() {
		return new JGActionCallback(new IActionCallback() {
			@Override
			public void anctionCallback(JGNode target) {
				assertSame(sprite, target);
				calls++;
			}
		});
	}

	private void assertPosition(float x, float y) {
		PointF p = sprite.getPosition();
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
	}

	@Test
	public void sequenceRunsStepsInOrderAndEndsOnTarget() {
		JGAction seq = new JGActionSequence(new JGActionShow(), new JGActionDelay(0.5f), countCalls(),
				new JGActionMoveTo(1f, new PointF(100, 40)));
		sprite.runAction(seq);

		run(1, 125);
		assertTrue(sprite.isVisible());
		run(2, 125);
		assertEquals(0, calls);
		assertPosition(0, 0);
		run(1, 125); // 0.5 s: the delay ends, the callback fires
		assertEquals(1, calls);
		assertPosition(0, 0);
		run(4, 125);
		// 0.5 s into the 1 s move from (0, 0) to (100, 40): halfway, so (50, 20).
		assertPosition(50, 20);
		run(4, 125); // 1.5 s: exactly on the target
		assertEquals(1, calls);
		assertPosition(100, 40);
		assertTrue(seq.isDone());
		// Once the sequence is done, further frames leave the sprite on its target.
		run(4, 125);
		assertPosition(100, 40);

		// a frame that jumps over a boundary starts the next action with the time left over
		sprite.setPosition(0, 0);
		sprite.runAction(new JGActionSequence(new JGActionDelay(0.5f), countCalls(),
				new JGActionMoveTo(1f, new PointF(100, 0))));
		// Two 300 ms frames give 0.6 s: the 0.5 s delay ends, the callback fires (calls goes from
		// 1 to 2), and the 0.1 s left over is a tenth of the 1 s move, so x is 10.
		run(2, 300);
		assertEquals(2, calls);
		assertPosition(10, 0);
	}

	@Test
	public void spawnRunsTogetherAndEachStopsAtItsEnd() {
		sprite.runAction(new JGActionSpawn(new JGActionMoveBy(1f, new PointF(100, 0)),
				new JGActionRotateBy(0.5f, 90), new JGActionTransparentTo(1f, 0)));
		// At 0.5 s the 1 s move is halfway (x 50), the 0.5 s rotation is complete (90), and the 1
		// s fade to 0 reads 128.
		run(2, 250);
		assertPosition(50, 0);
		assertEquals(90, sprite.getRotation(), EPS);
		assertEquals(128, sprite.getAlpha());
		// At 1 s the rotation, which ended at 0.5 s, stays at 90 while the move and fade reach
		// their ends.
		run(2, 250);
		assertPosition(100, 0);
		assertEquals(90, sprite.getRotation(), EPS);
		assertEquals(0, sprite.getAlpha());
	}

	@Test
	public void repeatForeverCyclesWithoutLosingTime() {
		JGActionMoveBy up = new JGActionMoveBy(1f, new PointF(0, -10));
		// One round is 2 s: 1 s up by 10, then the reverse 1 s back down.
		JGAction bob = new JGActionRepeatForever(new JGActionSequence(up, up.reverse()));
		sprite.runAction(bob);
		run(4, 250);
		assertPosition(0, -10);
		run(4, 250);
		assertPosition(0, 0);
		// The clock reaches 4.5 s, which is 0.5 s into a round's upward half, so y is -5.
		run(1, 2500); // two seconds into the next round's half
		assertPosition(0, -5);
		// 38 frames of 250 ms bring the clock to 14 s, a whole number of 2 s rounds, so the sprite
		// is back at its start.
		run(38, 250); // ten rounds in all
		assertPosition(0, 0);
		assertFalse(bob.isDone());
	}

	@Test
	public void bounceOutTouchesTheEndBouncesAndSettlesOnIt() {
		sprite.runAction(new JGEaseBounceOut(new JGActionMoveBy(2.75f, new PointF(0, 100))));
		// A zero-length frame leaves the sprite where it started.
		run(1, 0);
		assertPosition(0, 0);
		// Four 250 ms frames are 1 s, which is 1/2.75 of the 2.75 s duration.
		run(4, 250); // t = 1/2.75: first touch of the end
		assertPosition(0, 100);
		// At 1.5 s, that is t = 1.5/2.75, the test expects 75 of the 100 px, the low point of the
		// first bounce.
		run(2, 250); // top of the first bounce
		assertEquals(75, sprite.getPosition().y, EPS);
		// At 3 s, past the 2.75 s duration, the sprite rests on its end.
		run(5, 250);
		assertPosition(0, 100);
	}
}
