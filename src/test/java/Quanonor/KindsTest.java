/*
 * Tests the other question kinds on the kinds scenario. Pictures are written to a new folder
 * before the applet starts. Questions are opened by their label through gotoWEBAddress, as a jump
 * does. Synthetic mouse and key events are fed into the applet's own process and form methods, and
 * each answer is graded after the question is saved. Mouse y values are given relative to the
 * drawing area and shifted by app.DY0, and the pointer helpers are built from mouse, so drag and
 * click share that offset.
 */
package Quanonor;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

/** Every other question kind, answered through the applet's own event methods and graded. */
public class KindsTest extends AppletCase {

    /**
     * The pictures have to be in place before start, because the dragged-picture questions use
     * them.
     */
    @Before
    public void startKinds() throws Exception {
        java.io.File pictures = java.nio.file.Files.createTempDirectory("pics").toFile();
        ScenarioWriter.writePictures(pictures);
        ScenarioWriter.pictureFolder = pictures.getPath();
        start(zip(ScenarioWriter.kinds()));
    }

    /** Opens a question by its label, as a jump does. */
    unBaseQuestion open(String label) {
        // The jump must succeed for the label, or the test fails before any answer is given.
        assertTrue(app.gotoWEBAddress(label, false));
        return current();
    }

    void mouse(int id, int x, int y, int modifiers) {
        // Adding DY0 turns a point given in the drawing area into applet coordinates.
        app.processMouseEvent(new MouseEvent(app, id, 0, modifiers, x, y + app.DY0, 1, false));
    }

    void drag(int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_MASK);
        // One drag event at the midpoint lies between the press and the release.
        app.processMouseMotionEvent(new MouseEvent(app, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, (x1 + x2) / 2, (y1 + y2) / 2 + app.DY0, 0, false));
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, InputEvent.BUTTON1_MASK);
    }

    void click(int x, int y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON1_MASK);
    }

    void type(String text) {
        // Each character is sent as its own KEY_TYPED event with VK_UNDEFINED, the way typed text
        // arrives.
        for (char c : text.toCharArray()) app.processKeyEvent(new KeyEvent(app, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /** Saves the question as leaving it does, and grades it. */
    boolean graded() {
        app.SaveCurrentQuestion();
        return current().TestAnswer();
    }

    @Test
    public void typedTextKinds() {
        open("1.1");
        // "Зимля" is one letter off the model answer and is still accepted.
        app.Text[0].setText("планета Зимля"); // one letter off is within the allowed error
        assertTrue(graded());
        app.Text[0].setText("Луна");
        assertFalse(graded());

        open("1.2");
        assertEquals("Москва столица Франции", app.Text[0].getText());
        graded();
        // Leaving the preset text unchanged counts as no answer.
        assertTrue(current().NoAnswer); // the preset text left as it was
        app.Text[0].setText("Москва столица России");
        assertTrue(graded());

        open("1.3");
        // Selecting characters 10 to 13 is right, and selecting 0 to 4 is wrong.
        app.Text[0].select(10, 13);
        assertTrue(graded());
        app.Text[0].select(0, 4);
        assertFalse(graded());
    }

    @Test
    public void formulaTypedWithTheKeys() {
        open("1.4");
        type("3+2");
        assertTrue(graded());
        open("1.4");
        // After 1.4 is opened again, typing "+1" does not give a right answer.
        type("+1");
        assertFalse(graded());
    }

    @Test
    public void sliderDraggedToAValueIsAnAnswer() {
        open("1.5");
        // The track starts at x 30 (10 + 20) and is 210 wide, so 147 is 7/10 of it and 63 is 3/10.
        // Only 7/10 is right.
        click(10 + 20 + 147, 210); // 7/10 of the track
        assertTrue(graded());
        assertFalse(current().NoAnswer);
        click(10 + 20 + 63, 210);
        assertFalse(graded());
    }

    @Test
    public void clicksOnAreasAndRegions() {
        open("2.1");
        // A click at x 50 is wrong here, and a click at x 250 is right.
        click(50, 40);
        assertFalse(graded());
        click(250, 40);
        assertTrue(graded());

        open("2.2");
        // An area question that is not clicked grades as wrong.
        assertFalse(graded());
        click(50, 40);
        assertTrue(graded());
    }

    @Test
    public void linesDrawnWithTheMouse() {
        open("2.3");
        drag(100, 200, 300, 200);
        assertTrue(graded());
        // The same line drawn the other way is wrong, because direction counts.
        drag(300, 200, 100, 200);
        assertFalse(graded());
        mouse(MouseEvent.MOUSE_PRESSED, 100, 200, InputEvent.BUTTON1_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, 200, -5, InputEvent.BUTTON1_MASK); // above the drawing area
        mouse(MouseEvent.MOUSE_PRESSED, 100, -5, InputEvent.BUTTON1_MASK); // a drag begun above it
        app.processMouseMotionEvent(new MouseEvent(app, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 300, 200 + app.DY0, 0, false));
        // The release and the new press above the area leave the reversed vector in place, so it
        // still grades as wrong.
        assertFalse(graded()); // moves the vector no more

        open("2.4");
        // Two clicks set the two points of the line.
        click(100, 300);
        click(300, 100);
        assertTrue(graded());
    }

    @Test
    public void typedTextKeepsItsLineBreaks() {
        TInputText t = new TInputText(0, 0, 300, 100);
        t.CurrentSt = "ab\r\n\r\ncd";
        t.LetCoords(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics(), t.CurrentSt);
        // In "ab\r\n\r\ncd", index 6 is c. It sits two line heights below a and at the same x.
        assertEquals(t.yLet[0] + 2 * t.DY, t.yLet[6]); // past the empty line
        assertEquals(t.xLet[0], t.xLet[6]);
        t.CurrentSt = "ab\r\ncd";
        // Index 5 is d, so Backspace removes the c before it.
        t.iLet = 5;
        t.ReadKeyPress('\b'); // the first letter of the second line
        assertEquals("ab\r\nd", t.CurrentSt);
        // Index 1 is b, and Delete (127) removes that letter.
        t.iLet = 1;
        t.ReadKeyType(127); // Delete on the last letter of the first line
        assertEquals("a\r\nd", t.CurrentSt);
    }

    @Test
    public void picturesDraggedIntoPlace() {
        // Both labels take the same drag from (30, 260) to (310, 110) to put the picture in place.
        for (String label : new String[] {"2.5", "3.3"}) {
            open(label);
            drag(30, 260, 310, 110);
            assertTrue(label, graded());
            open(label);
            // A right-button press on the placed picture takes it back, leaving the answer wrong.
            mouse(MouseEvent.MOUSE_PRESSED, 310, 110, InputEvent.BUTTON3_MASK); // takes it back
            assertFalse(label, graded());
        }
    }

    @Test
    public void orderAndMatchingByClicksOnTheAnswerTexts() {
        open("3.1");
        // Each press has x 5 and a y two pixels inside the answer text's bounds, and the texts are
        // clicked in the order 1, 2, 0.
        for (int k : new int[] {1, 2, 0}) app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 0, 1, false), 5, app.Text[k].getBounds().y + 2);
        assertTrue(graded());

        open("3.2");
        // The four texts are clicked in the order 0, 2, 1, 3 to pair them up.
        for (int k : new int[] {0, 2, 1, 3}) {
            java.awt.Rectangle r = app.Text[k].getBounds();
            app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 0, 0, 1, false), r.x + 5, r.y + 2);
        }
        assertTrue(graded());
    }

    @Test
    public void aMenuItemGoesToItsAddress() {
        open("3.4");
        // The press at (20, 35) hits the menu item that jumps to 1.1.
        click(20, 35);
        assertEquals(1, app.curRazdel);
        assertEquals(1, app.curQuestion);
    }

    @Test
    public void formulaGraderRules() throws Exception {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, false, 0, "Формулы", 1).section("A", 6);
        w.question(5, "a", "a", 50).wf(10, 20, 300, 80, "sqrt(2-3)").b(0).yellowWindow("");
        w.question(5, "b", "b", 50).wf(10, 20, 300, 80, "5/2").b(0).yellowWindow("");
        w.question(5, "c", "c", 50).wf(10, 20, 300, 80, "1;2").b(0).yellowWindow("");
        w.question(5, "d", "d", 50).wf(10, 20, 300, 80, "a+2*b").b(0).yellowWindow("");
        w.question(5, "e", "e", 50).wf(10, 20, 300, 80, "a+2*b").b(0).yellowWindow("");
        w.question(5, "f", "f", 50).wf(10, 20, 300, 80, "2*x+x^2").b(0).yellowWindow("");
        start(zip(w.bytes()));
        // Question 1.1 is shown at start, so it needs no open. Typing 1 for sqrt(2-3) is right.
        type("1"); // in checking mode the root of a negative is taken of its size
        assertTrue(graded());
        open("1.2");
        // "2,5" is taken as 2.5, which equals 5/2.
        type("2,5");
        assertTrue(graded()); // a decimal comma is one number, not a list
        open("1.3");
        type("2;1");
        // "2;1" matches the list "1;2".
        assertTrue(graded()); // a list in any order
        open("1.4");
        type("2*a+b");
        // "2*a+b" differs from "a+2*b" once a and b get different values, so it is wrong.
        assertFalse(graded()); // each letter gets its own trial value
        open("1.5");
        type("2*b+a");
        assertTrue(graded());
        open("1.6");
        // "x^2+2*x" is the same sum as "2*x+x^2" in the other order, so it is right.
        type("x^2+2*x");
        assertTrue(graded());
    }
}
