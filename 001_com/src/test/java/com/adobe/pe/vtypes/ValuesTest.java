/*
 * Exercises settable and computed values and the observers behind strobes. Values change only
 * inside a Transaction that a Transactor builds in buildChanges and applies with commit. A
 * computed VInt such as Sum calls computeInt again only after a value it read has changed. An
 * active VStrobe calls its observer with the new value. The tests also check that a build that
 * throws repeals every change it made and that a VSynchronizer routes failures to its context.
 * They check as well that a change a VSynchronizer queues from another thread is applied before
 * the running commit returns.
 */
package com.adobe.pe.vtypes;

import static org.junit.Assert.*;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;

import java.util.Vector;

import org.junit.Test;

public class ValuesTest {

	/** A computed value: a + b, counting its computes. */
	static class Sum extends VInt {
		/**
		 * computes counts calls to computeInt, so a test can tell a cached value from a fresh
		 * computation.
		 */
		VInt a, b;
		int computes;
		Sum(VInt a, VInt b) { this.a = a; this.b = b; }
		protected int computeInt(Requester r) throws Exception {
			computes++;
			return a.intValue(r) + b.intValue(r);
		}
	}

	/** An observer behind a strobe, keeping what it was shown. */
	static class Shower implements VObserver {
		VInt v;
		Vector seen = new Vector();
		VStrobe strobe = new VStrobe(this);
		Shower(VInt v) { this.v = v; }
		/**
		 * A WriteLockException is passed on to the caller, while any other failure is stored in
		 * seen in place of a value.
		 */
		public void change(Requester r) throws WriteLockException {
			try {
				seen.addElement(new Integer(v.intValue(r)));
			} catch (WriteLockException e) {
				throw e;
			} catch (Exception e) {
				seen.addElement(e);
			}
		}
		String seen() { return seen.toString(); }
	}

	static abstract class Step extends Transactor {
		/**
		 * last is the transaction handed to buildChanges, kept so a test can try to write to it
		 * after commit.
		 */
		Transaction last;
		protected void buildChanges(Transaction t) throws Exception { last = t; build(t); }
		abstract void build(Transaction t) throws Exception;
	}

	static Step activate(final Shower s, final boolean on) {
		return new Step() { void build(Transaction t) { s.strobe.setActive(t, on); } };
	}

	static Step set(final VInt v, final int n) {
		return new Step() { void build(Transaction t) throws Exception { v.setIntValue(t, n); } };
	}

	@Test
	public void computedValueFollowsSettableOnesAndObserverIsTold() throws Exception {
		VInt a = new VInt(1), b = new VInt(2);
		Sum sum = new Sum(a, b);
		Shower s = new Shower(sum);
		// A read with a null requester before any transaction computes 1 + 2 = 3.
		assertEquals(3, sum.intValue(null));
		// Activating the strobe shows the observer the current value, 3.
		activate(s, true).commit();
		assertEquals("[3]", s.seen());
		set(a, 10).commit();
		// Setting a to 10 tells the observer 10 + 2 = 12.
		assertEquals("[3, 12]", s.seen());
		assertEquals(12, sum.intValue(null));
		// Two computes: one for the first read, and one after a changed; the activation and the
		// read above use the cached values.
		assertEquals(2, sum.computes);
	}

	@Test
	public void failedBuildRepealsEverything() throws Exception {
		final VInt a = new VInt(1);
		final VBoolean flag = new VBoolean(false);
		final Shower s = new Shower(a);
		activate(s, true).commit();
		Step failing = new Step() {
			void build(Transaction t) throws Exception {
				a.setIntValue(t, 2);
				flag.setBooleanValue(t, true);
				// Notifying inside the build shows the observer 2 before the throw, which is why
				// seen holds three entries.
				t.notifyStrobes();
				throw new IllegalStateException("broken");
			}
		};
		try {
			failing.commit();
			fail();
		} catch (IllegalStateException e) {
		}
		assertEquals(1, a.intValue(null));
		assertFalse(flag.booleanValue(null));
		// the observer was shown 2 inside the build, then the repealed 1
		assertEquals("[1, 2, 1]", s.seen());
		try {
			// A transaction that has ended can no longer write, so the write must throw
			// WriteLockException.
			a.setIntValue(failing.last, 3);
			fail();
		} catch (WriteLockException e) {
		}

		// through a synchronizer the failure goes to the context instead
		final Vector reports = new Vector();
		TransactionExecutionContext cx = new TransactionExecutionContext() {
			public void reportError(Transaction t, Throwable e, boolean repealed) {
				reports.addElement(e.getMessage() + " " + repealed);
			}
		};
		// The failing step runs here, but the exception goes to reportError with repealed true
		// instead of being thrown.
		new VSynchronizer().setTransactor(cx, failing);
		assertEquals("[broken true]", reports.toString());
		assertEquals(1, a.intValue(null));
	}

	@Test
	public void noOpAndMergedChanges() throws Exception {
		final VInt a = new VInt(1), b = new VInt(0);
		Sum sum = new Sum(a, b);
		Shower s = new Shower(sum);
		activate(s, true).commit();
		set(a, 1).commit();
		// Setting a to the 1 it already holds notifies nobody and does not recompute, so seen
		// keeps only the activation's 1 + 0 = 1.
		assertEquals("[1]", s.seen());
		assertEquals(1, sum.computes);

		final VBoolean flag = new VBoolean(false);
		Step twice = new Step() {
			void build(Transaction t) throws Exception {
				// Repeated sets in one transaction leave the last value, so the read below sees 5;
				// the throw then restores 1 and false, not the intermediate values.
				a.setIntValue(t, 2);
				a.setIntValue(t, 5);
				flag.setBooleanValue(t, true);
				flag.setBooleanValue(t, false);
				flag.setBooleanValue(t, true);
				assertEquals(5, a.intValue(null));
				throw new Exception("repeal");
			}
		};
		try {
			twice.commit();
			fail();
		} catch (Exception e) {
		}
		assertEquals(1, a.intValue(null));
		assertFalse(flag.booleanValue(null));
	}

	@Test
	public void computedValueComputesOnlyAfterAChangeItRead() throws Exception {
		VInt a = new VInt(1), b = new VInt(2), other = new VInt(7);
		Sum sum = new Sum(a, b);
		Sum outer = new Sum(sum, a);
		// outer is (a + b) + a = (1 + 2) + 1 = 4, and the second read reuses that value.
		assertEquals(4, outer.intValue(null));
		assertEquals(4, outer.intValue(null));
		set(other, 8).commit();
		// Changing other, which neither sum read, triggers no recompute, so both counts stay at 1.
		assertEquals(4, outer.intValue(null));
		assertEquals(1, sum.computes);
		assertEquals(1, outer.computes);
		set(b, 3).commit();
		// With b = 3, sum becomes 4 and outer becomes 4 + 1 = 5, each computed exactly once more.
		assertEquals(5, outer.intValue(null));
		assertEquals(2, sum.computes);
		assertEquals(2, outer.computes);
	}

	@Test
	public void inactiveStrobeIsNotCalled() throws Exception {
		VInt a = new VInt(1);
		Shower never = new Shower(a), off = new Shower(a);
		set(a, 2).commit();
		activate(off, true).commit();
		activate(off, false).commit();
		set(a, 3).commit();
		// The observer whose strobe was never activated sees nothing, and the other sees only the
		// value shown at activation, not the 3 set after deactivation.
		assertEquals("[]", never.seen());
		assertEquals("[2]", off.seen());
	}

	@Test
	public void settableTypeWithoutValueFailsOnEachRead() throws Exception {
		// A VInt made without a value and with no computeInt must fail on every read, not only the
		// first.
		VInt none = new VInt() {};
		for (int i = 0; i < 2; i++)
			try {
				none.intValue(null);
				fail();
			} catch (ComputeSettableException e) {
			}
	}

	@Test
	public void synchronizerFromAnotherThreadRunsBeforeTheLockIsFreed() throws Exception {
		final VInt a = new VInt(1), b = new VInt(0);
		final Sum sum = new Sum(a, b);
		final VSynchronizer sync = new VSynchronizer();
		Step outer = new Step() {
			void build(Transaction t) throws Exception {
				a.setIntValue(t, 2);
				// sum is computed inside this build, and the check at the end finds this
				// transaction as its last owner.
				sum.intValue(null);
				Thread other = new Thread() {
					public void run() { sync.setTransactor(null, set(b, 40)); }
				};
				other.start();
				// When the other thread has finished, b is still 0, so its change was queued
				// rather than applied while this transaction runs.
				other.join();
				assertEquals(0, b.intValue(null));
			}
		};
		outer.commit();
		// By the time commit returns the queued change has run: b is 40 and sum is 2 + 40 = 42.
		assertEquals(40, b.intValue(null));
		assertEquals(42, sum.intValue(null));
		assertSame(outer.last, a.getLastOwnerTransaction());
		assertSame(outer.last, sum.getLastOwnerTransaction());
	}
}
