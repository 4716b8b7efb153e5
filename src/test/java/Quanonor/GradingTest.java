/*
 * Tests loading and grading on the applet started from a scenario zip. answer opens a question,
 * sets its controls, saves and grades it. The demo is checked right, wrong and unanswered for each
 * of its kinds. resultWith builds a four-question scenario with a given GoodBall and ballType,
 * answers half of it right, and returns the result caption. load calls LoadFromFile on a new
 * applet to check which scenarios are accepted.
 */
package Quanonor;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Loading rules, the graders of kinds 0, 1, 2, 3 and 7, and the marks drawn from GoodBall. */
public class GradingTest extends AppletCase {

    /** Opens a question, gives an answer through the applet's controls, saves and grades it. */
    boolean answer(int section, int question, Runnable give) {
        // Saving comes between giving the answer and grading it, so the grade uses the controls as
        // they were just set.
        app.GotoQuestion(section, question);
        give.run();
        app.SaveCurrentQuestion();
        return current().TestAnswer();
    }

    @Test
    public void gradesEachKindRightWrongAndUnanswered() throws Exception {
        start(zip(ScenarioWriter.demo()));
        // The first demo question counts as right with nothing given.
        assertTrue(answer(1, 1, () -> { }));
        assertFalse(answer(1, 2, () -> { }));
        assertTrue(current().NoAnswer);
        // Of the two options, only the second is right.
        assertFalse(answer(1, 2, () -> app.Radio[0].setState(true)));
        assertTrue(answer(1, 2, () -> app.Radio[1].setState(true)));
        assertFalse(answer(1, 3, () -> { }));
        assertFalse(answer(1, 3, () -> app.Text[0].setText("41")));
        // "42,0" with a decimal comma is taken as the number 42, while 41 is wrong.
        assertTrue(answer(1, 3, () -> app.Text[0].setText("42,0")));
        assertFalse(answer(2, 1, () -> { }));
        assertFalse(answer(2, 1, () -> app.Check[0].setState(true)));
        assertTrue(answer(2, 1, () -> app.Check[2].setState(true)));
        assertFalse(answer(2, 2, () -> { }));
        // Only "Paris" with a capital letter is right; "paris" is wrong.
        assertFalse(answer(2, 2, () -> app.Text[0].setText("paris")));
        assertTrue(answer(2, 2, () -> app.Text[0].setText("Paris")));
    }

    /** Four typed-word questions of weight 25, two answered right, then the end button. */
    String resultWith(int goodBall, int ballType) throws Exception {
        ScenarioWriter w = new ScenarioWriter();
        // The true argument makes this a marks scenario with one section of four questions.
        w.test(All.KylixTestKey, 0, goodBall, ballType, true, 0, "Оценки", 1).section("A", 4);
        for (String word : Arrays.asList("one", "two", "three", "four")) w.question(3, word, word, 25).etalon(word);
        start(zip(w.bytes()));
        for (int q = 1; q <= 4; q++) {
            boolean right = q <= 2;
            // right is an effectively final copy of q, so the lambda can use it.
            answer(1, q, () -> app.Text[0].setText(right ? current().QuestionName : "?"));
        }
        press(app.theEnd);
        assertTrue(app.TestDone);
        return app.ResultCaption;
    }

    @Test
    public void marksFollowTheGoodBallThresholds() throws Exception {
        // packed: mark 5 from 90 %, 4 from 70, 3 from 60, 2 from 30
        assertEquals("Ваша оценка 2", resultWith(90 | 70 << 8 | 60 << 16 | 30 << 24, 0));
        // one threshold: 4 from 3/4 of it (60), 3 from half (40), 2 from a quarter
        assertEquals("Ваша оценка 3", resultWith(80, 0));
        // Mode 1 is pass or fail at GoodBall: 50 % is below 80 and fails, but reaches 50 and
        // passes.
        assertEquals("Тест не сдан.", resultWith(80, 1));
        assertEquals("Тест сдан!", resultWith(50, 1));
        // Mode 2 puts the number 50 in the mark caption.
        assertEquals("Ваша оценка 50", resultWith(50, 2));
    }

    boolean load(byte[] scenario) throws Exception {
        // The new applet is not started. The checks after load read the loaded test through the
        // static unTestApplet.TestApplet.
        unTestApplet applet = new unTestApplet();
        applet.standAlone = true;
        return applet.Test.LoadFromFile(true, null, zip(scenario), new java.awt.Frame());
    }

    @Test
    public void loadingChecksTheKeyTheMarkersAndTheLength() throws Exception {
        ScenarioWriter narrow = new ScenarioWriter();
        narrow.test("ATV1946", 0, 80, 0, false, 0, "Plain", 1).section("Раздел", 1);
        // The bits the assertions imply are: right section from bit 9, right question in the low
        // bits, wrong section from bit 25, wrong question from bit 16. So 2<<9|1 gives 2.1, and
        // 3<<25|2<<16 gives 3.2.
        narrow.packedGoto = 2 << 9 | 1 | 3 << 25 | 2 << 16; // the legacy targets: right to 2.1, wrong to 3.2
        narrow.question(3, "a", "a", 50).etalon("alpha");
        assertTrue(load(narrow.bytes()));
        // A scenario with the ATV1946 key loads, and KylixPR stays false for it.
        assertFalse(All.KylixPR);
        assertEquals("Plain", unTestApplet.TestApplet.Test.TestName);
        unRazdel section = unTestApplet.TestApplet.Test.Razdels[0];
        assertEquals("Раздел", section.RazdelName); // windows-1251, whatever the platform's charset
        assertEquals("2.1", section.Questions[0].YesGoto);
        assertEquals("3.2", section.Questions[0].NoGoto);

        // An unknown key is refused.
        assertFalse(load(new ScenarioWriter().test("ATV2000", 0, 80, 0, false, 0, "x", 0).bytes()));
        // An extra byte after the header is refused.
        assertFalse(load(new ScenarioWriter().test("ATV1946", 0, 80, 0, false, 0, "x", 1).b(0x11).bytes()));
        byte[] demo = ScenarioWriter.demo();
        assertTrue(load(demo));
        // The demo is accepted whole but refused when cut to half its length.
        assertFalse(load(Arrays.copyOf(demo, demo.length / 2)));
    }
}
