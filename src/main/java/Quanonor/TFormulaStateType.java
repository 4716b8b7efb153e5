/*
 * Keeps formula-editing state (current letter and key, direction, cursor type, positions, fraction
 * index) in static fields, so all instances and callers share a single copy of it.
 */
package Quanonor;

class TFormulaStateType {
static int CurrentLet, CurrentKey;
static int Direction;
static int CursorType;
static boolean StringExitPR;


static char glbCurrentLetType;

static int LYGB, glbXLet, glbYLet, GlbiLet,
			  GLBpDrob, WordFormState;

public void Assign(TFormulaStateType FS) {
CurrentLet = CurrentLet;
CurrentKey = CurrentKey;
Direction = Direction;
CursorType = CursorType;
StringExitPR = StringExitPR;
glbCurrentLetType = glbCurrentLetType;
LYGB = LYGB;
glbXLet = glbXLet;
glbYLet = glbYLet;
GlbiLet = GlbiLet;
GLBpDrob = GLBpDrob;
WordFormState = WordFormState;
}

}
