package Quanonor;

import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Vector;

import org.junit.Test;

/** The graders' rules the question kinds rest on: parser, vectors, graphs, assembled schemes. */
public class GraderRulesTest {

    @Test
    public void theParserComputesAndReportsErrors() {
        int[] att = new int[1];
        // FormulaTesting is static, so it is set back to false at the end for the other tests.
        MCParser.FormulaTesting = false;
        MCParser p = new MCParser();
        assertEquals(14.0, p.Parse("2*(3+4)", att), 1e-9);
        p = new MCParser();
        p.Parse("1/0", att);
        assertTrue(p.MathError);
        assertEquals("Деление на ноль", p.Message2);
        p = new MCParser();
        p.Parse("sqrt(2-3)", att);
        assertTrue(p.MathError); // only the checking mode takes the root of the size
        // Negative numbers are written as differences, such as 0-2.
        assertEquals(-8.0, new MCParser().Parse("(0-2)^3", att), 1e-9);
        p = new MCParser();
        assertEquals(0.0, p.Parse("0^2", att), 1e-9);
        assertFalse(p.MathError);
        // TRUNC cuts toward zero: -2.5 gives -2.
        assertEquals(-2.0, new MCParser().Parse("TRUNC(0-2.5)", att), 1e-9);
        p = new MCParser();
        p.Parse("1E45", att);
        assertTrue(p.MathError || p.InputSt.length() > 0); // past the float range: an error, not Infinity
        MCParser.FormulaTesting = true;
        p = new MCParser();
        assertEquals(1.0, p.Parse("sqrt(2-3)", att), 1e-9);
        assertEquals(3e-10, new MCParser().Parse("3/0", att), 1e-15); // a zero divisor taken as 1e10
        MCParser.FormulaTesting = false;
    }

    @Test
    public void typedFieldsGoBetweenTheirMarkers() {
        // Every field between the markers is replaced by "ab", whatever its old length, and both
        // occurrences change.
        assertEquals("1991991ab2991992 1991991ab2991992", All.RTF_insert("1991991 a much longer old text 2991992 1991991 x 2991992", 1, "ab"));
    }

    @Test
    public void inequalitiesBecomeDifferences() {
        TestForm f = new TestForm();
        // A>B becomes (A)-(B). With >= each side is doubled, and a chain subtracts step by step.
        assertEquals("(A)-(B)", f.MathFormula("A>B"));
        assertEquals("2*(AB)-2*(C)", f.MathFormula("AB>=C"));
        assertEquals("((A)-(BC))-(D)", f.MathFormula("A<BC<D"));
    }

    @Test
    public void modelStringsCountMisspellingsAndSeparators() {
        str_comp c = new str_comp();
        assertTrue(c.StringCompare("Paris", "Pari")); // one letter missing in five
        assertFalse(c.StringCompare("abc", "ab")); // too many for a short word
        str_comp.MispellsNOTAllowed = true;
        assertFalse(c.StringCompare("Paris", "Pari"));
        // With misspellings off a wrong letter fails, but case still does not matter.
        assertFalse(c.StringCompare("Paris", "Pqris"));
        assertTrue(c.StringCompare("Paris", "paris"));
        str_comp.MispellsNOTAllowed = false;
        assertTrue(c.StringCompare("3.14", "3.14")); // a separator is a word of its own on both sides
        // Custom separators are listed space-separated: "==" and ";;".
        c.CustomRazdelitel = "== ;;";
        str_comp.DeleteRazdeliteli = true;
        assertTrue(c.StringCompare("a b", "a;;b")); // the second custom separator
        assertFalse(c.StringCompare("a b", "a b=")); // the start of a separator at the end stays in its word
        str_comp.DeleteRazdeliteli = false;
    }

    @Test
    public void vectorsWithinTheAllowedAngleAndLength() {
        // reference (0,0)-(100,0); 5 degrees and 10 % allowed
        assertTrue(testVector.TestVector(0, 0, 100, 0, 0, 0, 100, 5, (byte) 0, 5, 10));
        // (100,20) is about 11.3 degrees off, past 5. (150,0) is 50 % longer, past 10 %.
        assertFalse(testVector.TestVector(0, 0, 100, 0, 0, 0, 100, 20, (byte) 0, 5, 10));
        assertFalse(testVector.TestVector(0, 0, 100, 0, 0, 0, 150, 0, (byte) 0, 5, 10));
        assertTrue(testVector.TestVector(0, 0, 100, 0, 0, 0, 150, 0, (byte) 1, 5, 10)); // direction only
        assertFalse(testVector.TestVector(0, 0, 100, 0, 0, 0, 0, 0, (byte) 1, 5, 10)); // no vector drawn
    }

    static Vector<LineType> line(int... xy) {
        // Builds points from x, y pairs; only X1 and Y1 are filled.
        Vector<LineType> points = new Vector<>();
        for (int k = 0; k < xy.length; k += 2) {
            LineType l = new LineType();
            l.X1 = xy[k];
            l.Y1 = xy[k + 1];
            points.add(l);
        }
        return points;
    }

    @Test
    public void graphsWithinTheAllowedDifference() {
        // 500 in all over 49 samples, each at most 2*500/51 = 18 off
        testGraf.MaxDifference = 500;
        testGraf g = new testGraf();
        assertTrue(g.TestGraphic(line(100, 300, 300, 100), line(100, 300, 300, 100), (byte) 0));
        g = new testGraf();
        // Endpoints 4 off still pass.
        assertTrue(g.TestGraphic(line(104, 300, 300, 104), line(100, 300, 300, 100), (byte) 0));
        g = new testGraf();
        // a last point drawn back to x 250 is sorted into its place, far off the reference there
        assertFalse(g.TestGraphic(line(100, 300, 300, 100, 350, 50, 250, 300), line(100, 300, 300, 100), (byte) 0));
        g = new testGraf();
        // A flat line at 200 is 100 off at each end and fails.
        assertFalse(g.TestGraphic(line(100, 200, 300, 200), line(100, 300, 300, 100), (byte) 0));
    }

    /** Kind 16: the selection (start, end) that SaveCurrentQuestion keeps, graded against the
     *  word at 6-12 of "кошка собака" with the scenario's allowed error of 2 past its start and end. */
    static TEtalonString selection(unTestApplet app, int start, int end) {
        TEtalonString q = new TEtalonString(app, 16, "", 6, 12, 0, 0, "", "", "", 0, 0, false, false, false, false);
        q.Answers[0] = "Yкошка собака";
        q.X2_err = q.Y2_err = 2;
        q.X2 = start;
        q.Y2 = end;
        return q;
    }

    static boolean selected(int start, int end) { return selection(null, start, end).TestAnswer(); }

    @Test
    public void aTextSelectionMustCoverTheWordWithinTheAllowedError() {
        assertTrue(selected(6, 12));
        // 4 to 14 is 2 wider on each side, the most allowed.
        assertTrue(selected(4, 14));
        assertFalse(selected(6, 10)); // ends inside the word
        assertFalse(selected(6, 6)); // only the caret
        // 15 is 3 past the word's end, one more than allowed.
        assertFalse(selected(6, 15));
        // The selection ends before the word begins.
        assertFalse(selected(0, 5));
        // the homework listing gives the word alone, as both answers, though it ends the text
        TEtalonString q = selection(new unTestApplet(), 6, 12);
        q.app.Test.HomeWork = true;
        unTestApplet.exchangeBuffer = "";
        q.addProtocol(true);
        assertEquals("\nВ_а_ш  о_т_в_е_т: \nсобака\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: \nсобака", unTestApplet.exchangeBuffer);
    }

    static GraphObject scheme(int[] classes, int... links) {
        // Links come as i, j pairs of node indexes into classes.
        IncidentRec[] list = new IncidentRec[links.length / 2];
        for (int k = 0; k < list.length; k++) {
            list[k] = new IncidentRec();
            list[k].i = links[2 * k];
            list[k].j = links[2 * k + 1];
        }
        GraphObject g = new GraphObject();
        g.Init(classes.length, classes);
        g.AddDoubleIncidentList(list.length, list);
        // Sorting by class before comparing lets schemes numbered differently match.
        g.SortClass(0, g.N - 1);
        return g;
    }

    @Test
    public void assembledSchemesCompareByTheirLinks() {
        // a chain 1-2-1 against the same chain numbered otherwise, and against a star
        GraphObject chain = scheme(new int[] {1, 2, 1}, 0, 1, 1, 2);
        // {2,1,1} with links 0-1 and 0-2 is the same chain with its middle node first.
        assertTrue(new TestEqual(chain, scheme(new int[] {2, 1, 1}, 0, 1, 0, 2)).Equal());
        // Same classes, but a star around a class-1 node: not equal.
        assertFalse(new TestEqual(chain, scheme(new int[] {1, 2, 1}, 0, 1, 0, 2)).Equal());
        // Same shape with one class changed: not equal.
        assertFalse(new TestEqual(chain, scheme(new int[] {1, 2, 2}, 0, 1, 1, 2)).Equal());
    }
}
