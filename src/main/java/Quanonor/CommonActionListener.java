/*
 * Handles the testing screen's buttons by comparing the event source with the owner's button
 * fields, and does nothing without a current question. The checks are successive ifs, so only an
 * explicit return stops the later ones. Sure, notSure and notKnow set QuestionState to 3, 2 and 1
 * before advancing one question.
 */
package Quanonor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	class CommonActionListener implements ActionListener {
		private final unTestApplet owner;

		CommonActionListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {

			int iRazdel[] = new int[1];
			int iQuestion[] = new int[1];

			unBaseQuestion Q = owner.getCurrentQuestion();
			if (Q == null) {
				return;
			}

			Object Ob = e.getSource();

			if (Ob.equals(owner.Sure)) {

				// In repeat mode with Debug at -2, the answer is saved and the next unanswered
				// question is shown instead of advancing normally.
				if (owner.repeatPR && All.Debug == -2) {

					Q.SaveCurrentQuestion();

					Q.NoAnswer = false;

					if (unTestApplet.TestApplet.Test.getNotAnswer(iRazdel, iQuestion)) {
						// Both indices are incremented, so GotoQuestion receives values one higher
						// than those written by getNotAnswer.
						iQuestion[0]++;
						iRazdel[0]++;
						owner.GotoQuestion(iRazdel[0], iQuestion[0]);
						Q.NoAnswer = false;
						return;
					} else {
						owner.RazdelName.setText("Тестирование завершено!");
						return;
					}
				}

				Q.QuestionState = 3;
				owner.NextQuestion(1);

				if (All.Debug == -2) {
					Q.NoAnswer = false;
				}
			}

			if (Ob.equals(owner.notSure)) {
				if (owner.repeatPR) {
					return;
				}

				Q.QuestionState = 2;
				owner.NextQuestion(1);

				if (All.Debug == -2) {
					Q.NoAnswer = true;
				}

				return;
			}

			if (Ob.equals(owner.notKnow)) {

				Q.QuestionState = 1;
				owner.NextQuestion(1);

			}

			if (Ob.equals(owner.theEnd)) {

				if (owner.LoginLabel != null) {
					return;
				}

				// The state is forced to 3 for saving, then restored to 1 if the question was
				// unanswered.
				int OldState = Q.QuestionState;
				Q.QuestionState = 3;

				owner.SaveCurrentQuestion();

				if (OldState == 1 && Q.NoAnswer) {
					Q.QuestionState = 1;
				}

				// With unanswered questions left, Debug -2 asks before calling TimeOver, and Debug
				// at or below 0 jumps to one of them; in every other case TimeOver is called.
				if (All.Debug == -2 && unTestApplet.TestApplet.Test.getNotAnswer(iRazdel, iQuestion)) {
					YesNo.ShowYesNo(unTestApplet.TestApplet);
					if (YesNo.Result) {
						owner.TimeOver();
					}
					return;

				} else if (All.Debug <= 0 && unTestApplet.TestApplet.Test.getNotAnswer(iRazdel, iQuestion)) {
					iQuestion[0]++;
					iRazdel[0]++;
					owner.GotoQuestion(iRazdel[0], iQuestion[0]);
					return;
				} else {
					owner.TimeOver();
				}
			}

			if (Ob.equals(owner.btMultiplication)) {
				Q.Move.ShowBegin(unTestApplet.TestApplet, unTestApplet.TestApplet.GlbMemBitmap, unTestApplet.TestApplet.Test.MaxDX, unTestApplet.TestApplet.Test.MaxDY, 50);
				owner.MultiplicationPR = true;
				owner.OldSleepTime = owner.sleepTime;
				// The animation delay replaces sleepTime, whose old value is kept in OldSleepTime;
				// a zero delay is raised to 1.
				owner.sleepTime = Q.Move.Delay2;
				if (owner.sleepTime == 0) {
					owner.sleepTime = 1;
				}
			}

			if (Ob.equals(owner.HelpUp)) {
				owner.Help_Up(Q);
			}

			if (Ob.equals(owner.HelpDown)) {
				owner.Help_Down(Q);
			}

			if (Ob.equals(owner.ShutDown)) {

				// A finished test inside a scenario returns to it; the standalone program exits
				// only when there is no scenario state.
				if (owner.TestDone && owner.ScenaryState.size() > 0) {
					if (owner.ReturnFromTest()) {
						return;
					}
				} else {

					if (owner.ScenaryState.size() == 0 && unTestApplet.TestApplet.standAlone) {
						System.exit(0);
					}
				}
			}

			if (Ob.equals(owner.btCalculator)) {
				TNumberQuestion.ShowCalc(Q, unTestApplet.TestApplet);
			}

			if (Ob.equals(owner.btGrees)) {
				GreesLets.ShowGrees(Q, unTestApplet.TestApplet);
			}

			if (Ob.equals(owner.LogRegistrate)) {
				owner.Login = (TLogin) Q;

				owner.Login.Logining();
				unTestApplet.exchangeBuffer0 = unTestApplet.exchangeBuffer;
			}

			if (Ob.equals(owner.HelpCom)) {
				owner.ComHelp(Q.HomeWorkFile);
			}
		}
	}
