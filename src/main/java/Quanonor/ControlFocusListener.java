/*
 * Passes focus gains to the current question only while the test is not done and the question has
 * the WaitClick type; any exception thrown along the way is ignored.
 */
package Quanonor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

	class ControlFocusListener implements FocusListener {
		private final unTestApplet owner;

		ControlFocusListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void focusGained(FocusEvent fe) {
			if (!owner.TestDone) {
				try {
					if (unTestApplet.TestApplet != null && unTestApplet.TestApplet.Test != null) {
						unBaseQuestion Q = unTestApplet.TestApplet.Test.getCurrentQuestion();
						if (Q == null) {
							return;
						}
						if (Q.QuestionType != All.WaitClick) {
							return;
						}
						Q._focusGained();
					}
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Focus loss needs no handling.
		 */
		public void focusLost(FocusEvent fe) {
		}
	}
