/*
 * Holds one editable line of a formula as two parallel strings: Lets with the characters, and
 * LetType with one code per character marking it as a main letter, an exponent or an index.
 * XL_YL_GL holds one cached TOneCoord per character. ReadDString turns key codes into cursor
 * moves, insertions and deletions, keeping the cursor position, cursor type, current character
 * kind and an exit flag in the shared FS object. InsertLet and DeleteOneLet keep the three lists
 * in step by index, so every 1-based position means the same character in each. LetCoord places
 * each character from the widths of the ones before it, and DrawString paints them, recomputing
 * positions only while CalcAllCoord is set. A root sign and its closing SqrtEnd marker bracket a
 * region that SqrtInput detects, and DStringToString flattens the whole line into expression text.
 */
package Quanonor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Vector;

class TDString {
	/**
	 * Special keys reach ReadDString as their key code plus this offset, which keeps them apart
	 * from typed characters; the typing branch only accepts values below 0xffff.
	 */
	final static int KeyShift = 0xffff;
	/**
	 * RectCursor selects the character at FS.GlbiLet, so typing overwrites it in InsertLet.
	 * LineCursor is an insertion point just before that position.
	 */
	final static int RectCursor = 0;
	final static int LineCursor = 1;
	/**
	 * addToText writes these markers in front of each index or exponent character so the script
	 * level survives in plain text.
	 */
	final static char _IndexLet = (char) 0x250C;
	final static char _ExpoLet = (char) 0x2514;
	/**
	 * The three codes stored in LetType, one per character of Lets.
	 */
	final static char Let = 'L';
	final static char Expo = 'E';
	final static char Index = 'I';
	/**
	 * Values of FS.WordFormState. ReadDString compares against them to decide when up, down or '_'
	 * leaves the line.
	 */
	final static int Chisl = 0;
	final static int Znam = 1;
	final static int Stroka = 2;
	/**
	 * Values written to FS.Direction whenever ReadDString sets FS.StringExitPR, telling the caller
	 * which way the cursor left the line.
	 */
	final static int fLeft = 0;
	final static int fRight = 1;
	final static int fUp = 2;
	final static int fDown = 3;
	final static int BeginExpected = 0;
	final static int OperOrEndExpected = 1;
	final static int NextNumber = 2;
	/**
	 * Categories returned by Tip. DStringToString uses them to decide where implicit
	 * multiplication signs go.
	 */
	final static int Lette = 0;
	final static int Number = 1;
	final static int Operator = 2;
	final static int Ture = 3;
	final static int OpenPar = 4;
	final static int ClosePar = 5;
	final static int Error = 6;
	/**
	 * SqrtEnd closes the region opened by unFonts._Sqrt. LetInc gives it and SqrtLine zero width,
	 * and DrawString skips SqrtEnd entirely.
	 */
	final static char SqrtEnd = (char) 0x04ff;
	final static char SqrtLine = (char) 0x04fe;
	/**
	 * Offset added to every stored relative coordinate when drawing; ReadFromDisk loads both
	 * values.
	 */
	int XD;
	int YD;
	/**
	 * Lets and LetType must always have equal lengths. DrawString prints an error and draws
	 * nothing when they differ.
	 */
	String Lets;
	String LetType;
	/**
	 * Only filled by ReadFromDisk, and only when the stored character count is negative.
	 */
	String WebAddress;
	TFormulaStateType FS;
	/**
	 * One TOneCoord per character, at the same index as in Lets. DrawString fetches elements by
	 * position, so the vector's size must match Lets.
	 */
	Vector XL_YL_GL;
	/**
	 * While true, the next DrawString recomputes every coordinate through LetCoord and stores it;
	 * afterwards DrawString sets it false and reuses the cache. Any edit sets it back to true.
	 */
	boolean CalcAllCoord = true;

	//---------------------------------------------------------------------------
	public int LetInc(char CH, boolean AfterIntegral[]) {
		int Result;
		Result = 1;
		if (CH == (char) 0x222b || CH == (char) 0x00d4 || CH == (char) 0x03a3) {
			AfterIntegral[0] = true;
			Result = 1;
			return Result;
		}
		if (CH == unFonts._VectorArrow || CH == SqrtLine || CH == SqrtEnd) {
			Result = 0;
			return Result;
		}
		return Result;
	}

	//-------------------------------------------------------------------------
	public static void DrawWideLet(Graphics Canvas, char wc, int XC, int YC, int Height) {
		char[] data;
		data = new char[1];
		if (wc == '\n') {
			data[0] = ' ';
		} else {
			data[0] = wc;
		}
		Font F = Canvas.getFont();
		// The vector arrow uses a 60% font, so Height 20 becomes size 12.
		if (wc == unFonts._VectorArrow) {
			F = new Font(F.getName(), F.getStyle(), Height * 6 / 10);
			Canvas.setFont(F);
		} else {
			if (F.getSize() != Height) {
				F = new Font(F.getName(), F.getStyle(), Height);
				Canvas.setFont(F);
			}
		}
		// The arrow is drawn as _RArrow twice, one pixel apart, to thicken it. For Height 20 the
		// baselines are YC+20*65/100-4 = YC+9 and YC+8.
		if (wc == unFonts._VectorArrow) {
			data[0] = unFonts._RArrow;
			Canvas.drawChars(data, 0, 1, XC,
					YC + Height * 6 / 6 * 65 / 100 - Height * 2 / 10);
			Canvas.drawChars(data, 0, 1, XC,
					YC + Height * 6 / 6 * 65 / 100 - Height * 2 / 10 - 1);
		} else {
			Canvas.drawChars(data, 0, 1, XC, YC + Height * 9 / 10);
		}
	}

	//----------------------------------------------------------------------------
	public void myDrawText(Graphics Canvas, String St, int xSt, int ySt, int Mult,
			int Divider) {
		Canvas.drawString(St, xSt, ySt);
	}

	//----------------------------------------------------------------------------------------
	public int LetWidth2(Graphics Canvas, char wc, int Size) {
		int Result;
		Font F = Canvas.getFont();
		if (F.getSize() != Size) {
			F = new Font(F.getName(), F.getStyle(), Size);
			Canvas.setFont(F);
		}
		Result = Canvas.getFontMetrics().charWidth(wc);
		if (Result < 5) {
			Result = 5;
		}
		return Result;
	}

	//-----------------------------------------------------------------------------------------
	public int LetWidth(int logDX, int YGB) {
		return logDX * YGB / 10 * 70 / 100;
	}

	//------------------------------------------------------------------------------------------------------------
	public static int Tip(char CH) {
		int Result;
		Result = 0;
		if ((CH >= 'a' && CH <= 'z') || (CH >= 'A' && CH <= 'Z')
				|| // rus
				(CH >= 'А' && CH <= 'Я') || (CH >= 'а' && CH <= 'я') || (CH >= unFonts._Alfa && CH <= unFonts.__Omega)
				|| //GreekWordLets
				(CH == unFonts._VectorArrow) || (CH == unFonts._PartDif) || (CH == unFonts._Integral) || (CH == 223) || (CH == '\'')) {
			Result = Lette;
		} else if ((CH >= '0' && CH <= '9') || (CH == '.') || (CH == ',')) {
			Result = Number;
		} else if ((CH == '<') || (CH == '>') || (CH == '*') || (CH == '+') || (CH == '-') || (CH == '/')
				|| (CH == ':') || (CH == '^')) {
			Result = Operator;
		} else if ((CH == ')') || (CH == ']') || (CH == '}')) {
			Result = ClosePar;
		} else if ((CH == '(') || (CH == '[') || (CH == '{')) {
			Result = OpenPar;
		} else if (CH == '_') {
			Result = Ture;
		} else {
			Result = Error;
		}
		return Result;
	}

	//------------------------------------------------------------------------------------------------------
	public TDString(int iXD, int iYD, TFormulaStateType _FS) {
		FS = _FS;
		XD = iXD;
		YD = iYD;
		Lets = new String("");
		WebAddress = new String("");
		LetType = new String("");
		CalcAllCoord = true;
		XL_YL_GL = new Vector();
	}

	//-----------------------------------------------------------------------------------------------
	public void DStringStateInit() {
		FS.StringExitPR = false;
		FS.GlbiLet = FS.CurrentLet;
		if (FS.GlbiLet == 0) {
			FS.GlbiLet = 1;
		}
		// With an empty line the cursor is always beyond the end, so it lands at 1 in the
		// main-letter state. The coordinate cache is also reset to empty.
		if (Lets.length() == 0) {
			if (FS.GlbiLet > CharLength()) {
				FS.GlbiLet = CharLength() + 1;
				FS.glbCurrentLetType = Let;
			} else {
				FS.glbCurrentLetType = LetType.charAt(FS.GlbiLet - 1);
			}
			XL_YL_GL = new Vector();
		}
		// A picture line only uses positions 0 and 1, so a cursor beyond 1 becomes a rectangle.
		// Likewise, if the last key that left the line was Delete, the rectangle is restored.
		if ((FS.GlbiLet > 1) && IsPicture()) {
			FS.CursorType = RectCursor;
		} else {
			FS.CursorType = LineCursor;
		}
		if (FS.CurrentKey == (KeyEvent.VK_DELETE + KeyShift)) {
			FS.CursorType = RectCursor;
		}
	}

	//--------------------------------------------------------------------------------------------------
	public void DrawString(Graphics Canvas, int YGB, boolean DrawPR) {
		byte[] LetYGB = new byte[1];
		int[] XLet = new int[1];
		int[] YLet = new int[1];
		int iLet, sqrtYLet;
		TOneCoord OneC = null;

		if (Lets.length() == 0) {
			CalcAllCoord = false;
			return;
		}
		if (Lets.length() != LetType.length()) {
			System.err.println("Error. Lets.length() != LetType.length() " + Lets + "  " + LetType);
			return;
		}
		// sqrtYLet holds the height of the bar for the current root. Every non-exponent root sign
		// resets it, and each character inside a root region gets a bar segment at that height.
		sqrtYLet = YD;
		for (iLet = 1; iLet <= Lets.length(); iLet++) {
			// SqrtEnd has no glyph and keeps whatever coordinate its slot already holds.
			if (Lets.charAt(iLet - 1) == SqrtEnd) {
				continue;
			}
			if (CalcAllCoord) {
				LetCoord(Canvas, YGB, XLet, YLet, LetYGB, iLet, false);
				OneC = (TOneCoord) XL_YL_GL.elementAt(iLet - 1);
				OneC.Assign(XLet[0], YLet[0], LetYGB[0]);
			} else {
				OneC = (TOneCoord) XL_YL_GL.elementAt(iLet - 1);
				XLet[0] = OneC.XL;
				YLet[0] = OneC.YL;
				LetYGB[0] = (byte) OneC.GL;
			}
			XLet[0] += XD;
			YLet[0] += YD;
			if (Lets.charAt(iLet - 1) == unFonts._Sqrt) {
				if (LetType.charAt(iLet - 1) == Expo) {
					if (DrawPR) {
						// An exponent root sign is drawn at the last main root's bar height rather
						// than at its own position. The height is the character size plus 20% of
						// YGB.
						DrawWideLet(Canvas, Lets.charAt(iLet - 1), XLet[0] - 1 * YGB / 10, sqrtYLet,
								(LetYGB[0]) * 6 / 6 + 2 * YGB / 10);
					}
				} else {
					// The bar sits 20% of YGB below the top of the root sign. With YGB 20 and a
					// character at y 0 that is y 4 before the offset.
					sqrtYLet = YLet[0] + 2 * YGB / 10;
					if (DrawPR) {
						DrawWideLet(Canvas, Lets.charAt(iLet - 1), XLet[0] - 1 * YGB / 10, sqrtYLet,
								LetYGB[0] * 6 / 6 + 2 * YGB / 10);
					}
				}
			} else {
				if (DrawPR) {
					if (Lets.charAt(iLet - 1) == unFonts._Integral) {
						// The integral is enlarged to 140% and shifted left by 10% and up by 20%
						// of its size. With size 20 it is drawn at x-2, y-4 with height 28.
						DrawWideLet(Canvas, Lets.charAt(iLet - 1), XLet[0] - LetYGB[0] * 1 / 10, YLet[0]
								- LetYGB[0] * 2 / 10, (LetYGB[0]) * 14 / 10);
					} else {
						DrawWideLet(Canvas, Lets.charAt(iLet - 1), XLet[0], YLet[0], (LetYGB[0]));
					}
				}
			}
			// SqrtInput is false for the root sign and the marker themselves, so the bar spans
			// only the characters between them.
			if (SqrtInput(iLet))
				if (DrawPR) {
					Canvas.drawLine(XLet[0], sqrtYLet, XLet[0] + LetWidth2(Canvas, Lets.charAt(iLet - 1),
							LetYGB[0]), sqrtYLet);
				}
			// Widens the formula's shared bounding box: the left and top edges move to one pixel
			// before this character, and the right and bottom edges grow to at least X2_DrawText
			// and Y2_DrawText.
			if (XLet[0] - 1 < WordFormulaType.X1_DrawWordFormula) {
				WordFormulaType.X1_DrawWordFormula = XLet[0] - 1;
			}
			if (YLet[0] - 1 < WordFormulaType.Y1_DrawWordFormula) {
				WordFormulaType.Y1_DrawWordFormula = YLet[0] - 1;
			}
			if (WordFormulaType.X2_DrawWordFormula < WordFormulaType.X2_DrawText) {
				WordFormulaType.X2_DrawWordFormula = WordFormulaType.X2_DrawText;
			}
			if (WordFormulaType.Y2_DrawWordFormula < WordFormulaType.Y2_DrawText) {
				WordFormulaType.Y2_DrawWordFormula = WordFormulaType.Y2_DrawText;
			}
		}
		CalcAllCoord = false;
	}

	//----------------------------------------------------------------------------------------------------
	public int DLength(Graphics Canvas, int YGB) {

		int Result;
		byte[] LetYGB = new byte[1];
		int[] XLet = new int[1];
		int[] YLet = new int[1];
		Result = 0;
		if (IsPicture()) {
			Result = Lets.charAt(3);
		} else {
			LetCoord(Canvas, YGB, XLet, YLet, LetYGB, 255, false);
			Result = XLet[0];
		}
		return Result;
	}

	//-------------------------------------------------------------------------------------------
	public int CharLength() {
		int Result;
		if (Lets == null) {
			Result = 0;
		} else {
			Result = Lets.length();
		}
		return Result;
	}

	//---------------------------------------------------------------------------------------------
	public void ReadDString(Graphics Canvas,
			int YGB, int Key) {
		int[] iLet = new int[1];
		int MaxLet;

		// A cursor past the end cannot select a character, so it is forced to the line form.
		if (!IsPicture() && (FS.GlbiLet > CharLength())) {
			FS.CursorType = LineCursor;
		}
		// A selected character decides the current level, so typing over it keeps its script kind.
		if (FS.CursorType == RectCursor && FS.GlbiLet > 0 && FS.GlbiLet <= LetType.length()) {
			FS.glbCurrentLetType = LetType.charAt(FS.GlbiLet - 1);
		}
		// MaxLet is taken before any edit, so the End, Delete and '_' branches compare against the
		// original length.
		MaxLet = CharLength();
		// Left alternates between cursor forms, so each character takes two presses. From position
		// 3 with a line cursor you get 2 rect, then 2 line, then 1 rect. A picture line is
		// selected, then exited. At position 1 with a line cursor the line is left to the left.
		if (Key == (KeyEvent.VK_LEFT + KeyShift)) {
			if (IsPicture()) {
				if (FS.CursorType == RectCursor) {
					FS.CursorType = LineCursor;
				} else {
					FS.Direction = fLeft;
					FS.StringExitPR = true;
				}
			} else if ((FS.GlbiLet == 1) && (FS.CursorType == LineCursor)) {
				// When the character to the left is a SqrtEnd, the cursor skips two places to
				// select the character before the marker, so the invisible marker is never
				// selected.
				FS.Direction = fLeft;
				FS.StringExitPR = true;
			} else if ((FS.CursorType == LineCursor) && (FS.GlbiLet > 1)
					&& (Lets.charAt(FS.GlbiLet - 1 - 1) == SqrtEnd)) {
				FS.GlbiLet -= 2;
				FS.CursorType = RectCursor;
			} else if (FS.CursorType == RectCursor) {
				FS.CursorType = LineCursor;
			} else {
				FS.GlbiLet = FS.GlbiLet - 1;
				FS.CursorType = RectCursor;
			}
		} else if (Key == (KeyEvent.VK_RIGHT + KeyShift)) {
			// A cursor on a SqrtEnd first steps past it, so the marker is skipped going right too.
			if ((FS.GlbiLet <= CharLength()) && (FS.GlbiLet > 0) && (Lets.length() > 0)
					&& (Lets.charAt(FS.GlbiLet - 1) == SqrtEnd)) {
				FS.GlbiLet = FS.GlbiLet + 1;
			}
			if (IsPicture()) {
				// A picture is entered at position 1 as a whole selection; a second press leaves
				// to the right.
				FS.GlbiLet = 1;
				if (FS.CursorType == LineCursor) {
					FS.CursorType = RectCursor;
				} else {
					FS.Direction = fRight;
					FS.StringExitPR = true;
				}
			} else if (FS.GlbiLet > MaxLet && FS.glbCurrentLetType == Let) {
				// Past the end at the main level the line is left. Past the end inside a script
				// the cursor returns to the main level instead, so leaving an exponent at the
				// line's end takes one extra press.
				FS.Direction = fRight;
				FS.StringExitPR = true;
			} else if (FS.GlbiLet > MaxLet && FS.glbCurrentLetType != Let) {
				FS.glbCurrentLetType = Let;
				FS.CursorType = LineCursor;
			} else if (FS.CursorType == LineCursor) {
				FS.CursorType = RectCursor;
			} else {
				FS.GlbiLet = FS.GlbiLet + 1;
				FS.CursorType = LineCursor;
			}
		} else if (Key == (KeyEvent.VK_UP + KeyShift)) {
			// && binds tighter than ||, so the line is left upward when it is a Znam line and the
			// cursor is either in an exponent or at position 1 with a line cursor. Otherwise Up
			// raises a main letter to exponent entry or lowers an index back to the main level.
			if ((FS.WordFormState == Znam) && ((FS.glbCurrentLetType == Expo) || (FS.GlbiLet == 1)
					&& (FS.CursorType == LineCursor))) {
				FS.Direction = fUp;
				FS.StringExitPR = true;
			} else if (FS.glbCurrentLetType == Let) {
				SetExpState();
			} else if (FS.glbCurrentLetType == Index) {
				SetLetState();
			}
		} else if (Key == (KeyEvent.VK_DOWN + KeyShift)) {
			// The mirror of Up for a Chisl line: down from an index or from position 1 leaves the
			// line. Otherwise Down enters index mode from the main level or leaves exponent mode.
			if ((FS.WordFormState == Chisl) && ((FS.glbCurrentLetType == Index) || (FS.GlbiLet == 1)
					&& (FS.CursorType == LineCursor))) {
				FS.Direction = fDown;
				FS.StringExitPR = true;
			} else if (FS.glbCurrentLetType == Let) {
				SetIndexState();
			} else if (FS.glbCurrentLetType == Expo) {
				SetLetState();
			}
		} else if (Key == KeyEvent.VK_BACK_SPACE) {
			// Backspace on a picture clears it entirely and sets the cursor to 0.
			if (IsPicture()) {
				Lets = new String();
				LetType = new String();
				FS.GlbiLet = 0;
			}
			// At the start the exit flag is set, but the deletion steps below still run.
			if (FS.GlbiLet <= 1) {
				FS.Direction = fLeft;
				FS.StringExitPR = true;
			}
			// The root sign is just left of the cursor and the marker is under it, so the root is
			// empty. Both are removed by deleting the same index twice, since the marker shifts
			// into the root's place after the first delete.
			if (FS.GlbiLet > 1 && FS.GlbiLet <= Lets.length()
					&& Lets.charAt(FS.GlbiLet - 1 - 1) == unFonts._Sqrt
					&& Lets.charAt(FS.GlbiLet - 1) == SqrtEnd) {
				DeleteLet(FS.GlbiLet - 1);
				DeleteLet(FS.GlbiLet - 1);
				FS.GlbiLet--;
				return;
			}
			// A line holding only a marker is emptied.
			if (FS.GlbiLet >= 1 && Lets.length() == 1 && Lets.charAt(0) == SqrtEnd) {
				FS.GlbiLet = 1;
				DeleteLet(FS.GlbiLet);
				FS.GlbiLet--;
				return;
			}
			// When the marker is left of the cursor, the cursor steps inside the root so that the
			// last character inside is deleted, not the marker.
			if (FS.GlbiLet > 1 && FS.GlbiLet <= Lets.length() + 1
					&& Lets.charAt(FS.GlbiLet - 1 - 1) == SqrtEnd) {
				FS.GlbiLet--;
			}
			// At the first character inside a non-empty root, the cursor moves onto the root sign
			// so that the character before the root goes. For "x√ab" plus a marker with the cursor
			// at 3, the cursor becomes 2, 'x' at 1 is deleted and the cursor ends at 1.
			if (FS.GlbiLet > 1 && FS.GlbiLet < Lets.length()
					&& Lets.charAt(FS.GlbiLet - 1 - 1) == unFonts._Sqrt
					&& Lets.charAt(FS.GlbiLet - 1) != SqrtEnd && SqrtInput(FS.GlbiLet)) {
				FS.GlbiLet--;
			}
			// The general case deletes the character left of the cursor. Deleting a main letter
			// also removes the exponent and index characters that follow it.
			DeleteLet(FS.GlbiLet - 1);
			FS.GlbiLet--;
		} else if (Key == (KeyEvent.VK_DELETE + KeyShift)) {
			// Delete only acts on a selected character or past the end. Past the end it also
			// leaves the line to the right.
			if (FS.CursorType == RectCursor || (FS.GlbiLet > MaxLet)) {
				if (FS.GlbiLet > MaxLet) {
					FS.Direction = fRight;
					FS.StringExitPR = true;
				}
				// A selected root sign followed directly by its marker is removed as a pair.
				if ((FS.GlbiLet < CharLength()) && (FS.GlbiLet > 0)
						&& (Lets.charAt(FS.GlbiLet - 1) == unFonts._Sqrt)
						&& (Lets.charAt(FS.GlbiLet) == SqrtEnd)) {
					DeleteLet(FS.GlbiLet);
					DeleteLet(FS.GlbiLet);
				} else if ((FS.GlbiLet < CharLength()) && (FS.GlbiLet > 0)
						&& (Lets.charAt(FS.GlbiLet - 1) == unFonts._Sqrt)
						&& (Lets.charAt(FS.GlbiLet) != SqrtEnd)) {
					// A selected root sign with content is not deleted; the selection moves onto
					// its first inner character.
					FS.GlbiLet++;
				} else if ((FS.GlbiLet > 1) && (FS.GlbiLet <= CharLength())
						&& (Lets.charAt(FS.GlbiLet - 1) == SqrtEnd)
						&& (Lets.charAt(FS.GlbiLet - 1 - 1) == unFonts._Sqrt)) {
					// A selected marker right after its root sign removes both, and the cursor
					// moves back to where the root was.
					DeleteLet(FS.GlbiLet - 1);
					DeleteLet(FS.GlbiLet - 1);
					FS.GlbiLet--;
				} else if (IsPicture()) {
					Lets = new String();
					LetType = new String();
				} else {
					// Deletes the selected character, or the selected main letter with its
					// scripts.
					DeleteLet(FS.GlbiLet);
				}
				// If the deletion left an empty root pair ending at the cursor, it is removed too.
				if ((FS.GlbiLet <= Lets.length()) && (FS.GlbiLet > 1)
						&& (Lets.charAt(FS.GlbiLet - 1) == SqrtEnd)
						&& (Lets.charAt(FS.GlbiLet - 1 - 1) == unFonts._Sqrt)) {
					DeleteLet(FS.GlbiLet - 1);
					DeleteLet(FS.GlbiLet - 1);
					FS.GlbiLet--;
				}
				// A marker under the cursor that does not directly follow a root sign is stepped
				// over, so it never stays selected.
				if ((FS.GlbiLet <= Lets.length()) && (FS.GlbiLet > 1)
						&& (Lets.charAt(FS.GlbiLet - 1) == SqrtEnd)
						&& (Lets.charAt(FS.GlbiLet - 1 - 1) != unFonts._Sqrt)) {
					FS.GlbiLet++;
				}
			}
		} else if (Key == unFonts._Sqrt) {
			// the root sign is inserted together with its closing marker
			FS.CursorType = LineCursor;
			// The cursor ends between the two inserted characters, so following keys type inside
			// the root. Starting at 3, the root goes to 3, the marker to 4, and the cursor is 4.
			iLet[0] = FS.GlbiLet;
			InsertLet(unFonts._Sqrt, iLet, FS.CursorType, FS.glbCurrentLetType);
			FS.GlbiLet = iLet[0];
			FS.GlbiLet++;
			iLet[0] = FS.GlbiLet;
			InsertLet(SqrtEnd, iLet, FS.CursorType, FS.glbCurrentLetType);
			FS.GlbiLet = iLet[0];
		} else if (Key == (KeyEvent.VK_PAGE_DOWN + KeyShift)) {
			// Page Up and Page Down only mark every coordinate for recomputation on the next draw.
			if (YGB > 7) {
				YGB--;
			}
			CalcAllCoord = true;
		} else if (Key == (KeyEvent.VK_PAGE_UP + KeyShift)) {
			if (YGB < 250) {
				YGB++;
			}
			CalcAllCoord = true;
		} else if (Key == (KeyEvent.VK_HOME + KeyShift)) {
			// Home leaves the line only when already at its start; otherwise it moves to position
			// 1 at the main level.
			if (FS.GlbiLet <= 1 && FS.CursorType == LineCursor) {
				FS.Direction = fLeft;
				FS.StringExitPR = true;
			}
			FS.GlbiLet = 1;
			FS.glbCurrentLetType = Let;
			FS.CursorType = LineCursor;
		} else if (Key == (KeyEvent.VK_END + KeyShift)) {
			// End leaves the line only when already past the end at the main level; otherwise it
			// moves to MaxLet + 1.
			if (FS.GlbiLet > MaxLet && FS.glbCurrentLetType == Let) {
				FS.Direction = fRight;
				FS.StringExitPR = true;
			}
			FS.GlbiLet = MaxLet + 1;
			FS.glbCurrentLetType = Let;
			FS.CursorType = LineCursor;
		} else if ((Key == '_') && (FS.WordFormState == Stroka)) {
			// '_' in a Stroka line always leaves toward the nearer end. With MaxLet 6, a cursor at
			// 4 (more than 3) goes to 7 and right, and a cursor at 3 goes to 1 and left.
			CalcAllCoord = true;
			FS.StringExitPR = true;
			if (FS.GlbiLet > MaxLet / 2) {
				FS.GlbiLet = MaxLet + 1;
				FS.Direction = fRight;
			} else {
				FS.GlbiLet = 1;
				FS.Direction = fLeft;
			}
		} else if ((Key >= ' ') && (Key < 0xffff)) {
			// A rectangle cursor overwrites in place and stays, while a line cursor inserts and
			// moves one place right.
			iLet[0] = FS.GlbiLet;
			InsertLet((char) Key, iLet, FS.CursorType, FS.glbCurrentLetType);
			FS.GlbiLet = iLet[0];
			if (FS.CursorType == LineCursor) {
				FS.GlbiLet = FS.GlbiLet + 1;
			}
		}
		// Enter and space leave the line only at the main level; Escape always leaves. Space has
		// already been inserted by the branch above before the exit.
		if (((Key == 10) && (FS.glbCurrentLetType == Let))
				|| (Key == KeyEvent.VK_ESCAPE)
				|| ((Key == ' ') && (FS.glbCurrentLetType == Let))) {
			FS.StringExitPR = true;
		}
		if (!FS.StringExitPR) {
			return;
		}
		// These values are what DStringStateInit restores on the next entry.
		FS.CurrentLet = FS.GlbiLet;
		FS.CurrentKey = Key;
	}

	//--------------------------------------------------------------------------------------------------
	public Dimension LetCoord(Graphics Canvas, int YGB, int XLet[], int YLet[], byte LYGB[], int NLet,
			boolean ForCurSize) {

		boolean[] AfterIntegral = new boolean[1];
		int NSmall_Len, NLets_Len, NIndex, NExp, NExp_Len, NIndex_Len;
		int NLetEnd, CurLetType, PredLetType;
		int iLet, ExpDY, IndexDY, LetYGB, ExpYGB, ExpDX;
		char CLet;
		Dimension Result;
		Result = new Dimension();
		XLet[0] = 0;
		YLet[0] = 0;
		if (ForCurSize) {
			Result.width = 0;
			Result.height = 0;
		} else {
			Result.width = 0;
			Result.height = 0;
		}
		// Scripts use 60% of YGB; exponents are raised by 10% and indices lowered by 60%. With YGB
		// 20: ExpDY 2, ExpYGB 12, IndexDY 12, ExpDX 5.
		ExpDY = 1 * YGB / 10;
		ExpYGB = 6 * YGB / 10;
		LetYGB = YGB;
		IndexDY = 6 * YGB / 10;
		ExpDX = LetWidth(4, YGB);
		LYGB[0] = (byte) LetYGB;
		if ((Lets.length() == 0) || (CharLength() == 0) || (NLet == 0)) {
			return Result;
		}
		NLets_Len = 0;
		NSmall_Len = 0;
		NIndex = 0;
		NIndex_Len = 0;
		NExp = 0;
		NExp_Len = 0;

		// A position past the end is measured as the place after the last character.
		if (NLet > CharLength()) {
			NLetEnd = CharLength();
			PredLetType = Let;
		} else {
			NLetEnd = NLet;
			PredLetType = LetType.charAt(0);
		}
		AfterIntegral[0] = false;
		for (iLet = 1; iLet <= NLetEnd - 1; iLet++) {
			CLet = Lets.charAt(iLet - 1);
			switch (LetType.charAt(iLet - 1)) {
				// Exponent and index characters after the same main letter stack vertically. A
				// letter after a main letter starts a new group and clears the other counter,
				// while a switch between exponent and index continues the group.
				case Expo:
					switch (PredLetType) {
						case Expo:
							NExp += LetInc(CLet, AfterIntegral);
							NExp_Len += (LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB));
							break;
						case Index:
							NExp += LetInc(CLet, AfterIntegral);
							NExp_Len += LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB);
							PredLetType = Expo;
							break;
						case Let:
							NIndex = 0;
							NIndex_Len = 0;
							NExp = LetInc(CLet, AfterIntegral);
							NExp_Len = (LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB));
							PredLetType = Expo;
							break;
					}
					break;
				case Index:
					switch (PredLetType) {
						case Expo:
							NIndex += LetInc(CLet, AfterIntegral);
							NIndex_Len += LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB);
							PredLetType = Index;
							break;
						case Index:
							NIndex += LetInc(CLet, AfterIntegral);
							NIndex_Len += LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB);
							break;
						case Let:
							NIndex = LetInc(CLet, AfterIntegral);
							NIndex_Len = (LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, ExpYGB));
							NExp = 0;
							NExp_Len = 0;
							PredLetType = Index;
							break;
					}
					break;
				case Let:
					// After an integral-like symbol, the group's width is reduced by 3*ExpDX when
					// it has more than two characters and dropped otherwise. With ExpDX 5, a
					// 4-character exponent 24 wide counts as 9.
					if (AfterIntegral[0]) {
						if (NExp > 2) {
							NExp -= 3;
							NExp_Len -= 3 * ExpDX;
						} else {
							NExp = 0;
							NExp_Len = 0;
						}
						if (NIndex > 2) {
							NIndex -= 3;
							NIndex_Len -= 3 * ExpDX;
						} else {
							NIndex = 0;
							NIndex_Len = 0;
						}
						AfterIntegral[0] = false;
					}
					switch (PredLetType) {
						// A main letter closes the open script group, and only the wider of its
						// exponent and index parts is added, because they occupy the same columns.
						case Expo:
						case Index:
							NLets_Len += LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, LetYGB);
							if (NExp_Len > NIndex_Len) {
								NSmall_Len += NExp_Len;
							} else {
								NSmall_Len += NIndex_Len;
							}
							PredLetType = LetType.charAt(iLet - 1);
							NIndex = 0;
							NIndex_Len = 0;
							NExp = 0;
							NExp_Len = 0;
							break;
						case Let:
							NLets_Len += LetInc(CLet, AfterIntegral) * LetWidth2(Canvas, CLet, LetYGB);
							break;
					}
					break;
			}
			// Sets the vertical offset and size from the character's own kind. After an
			// integral-like symbol scripts sit farther out: with YGB 20 an exponent goes to -15
			// and an index to 20.
			switch (LetType.charAt(iLet - 1)) {
				case Expo:
					YLet[0] = -ExpDY;
					LYGB[0] = (byte) ExpYGB;
					if (AfterIntegral[0]) {
						YLet[0] = (-6 * YGB * 13 / 100);
					}
					LYGB[0] = (byte) ExpYGB;
					break;
				case Index:
					YLet[0] = IndexDY;
					LYGB[0] = (byte) ExpYGB;
					if (AfterIntegral[0]) {
						YLet[0] = (13 * YGB * 8 / 100);
					}
					LYGB[0] = (byte) ExpYGB;
					break;
				case Let:
					YLet[0] = 0;
					LYGB[0] = (byte) LetYGB;
					break;
			}
			// Result.height tracks the deepest bottom edge (offset plus size) seen so far.
			if (!ForCurSize) {
				if (Result.width < XLet[0]) {
					Result.width = XLet[0];
				}
				if (Result.height < YLet[0] + LYGB[0]) {
					Result.height = YLet[0] + LYGB[0];
				}
			}
		}
		// End-of-line mode: a trailing script group adds its wider part, while a trailing main
		// letter closes the group and adds its own width. With ForCurSize the Dimension holds the
		// last character's width and size instead of the x.
		if (NLet == 255) {
			YLet[0] = 0;
			LYGB[0] = (byte) LetYGB;
			if ((Lets.length() > 0) && (NLetEnd <= Lets.length()) && (NLetEnd >= 1)
					&& (LetType.length() > 0) && (NLetEnd <= LetType.length())) {
				switch (LetType.charAt(NLetEnd - 1)) {
					case Expo:
						XLet[0] = NLets_Len + NSmall_Len;
						if (NExp_Len < NIndex_Len) {
							XLet[0] += NIndex_Len;
						} else {
							XLet[0] += NExp_Len;
						}
						YLet[0] = -ExpDY;
						LYGB[0] = (byte) ExpYGB;
						if (AfterIntegral[0]) {
							YLet[0] = (-6 * YGB * 13 / 100);
						}
						LYGB[0] = (byte) ExpYGB;
						break;
					case Index:
						XLet[0] = NLets_Len + NSmall_Len;
						if (NExp_Len < NIndex_Len) {
							XLet[0] += NIndex_Len;
						} else {
							XLet[0] += NExp_Len;
						}
						YLet[0] = IndexDY;
						LYGB[0] = (byte) ExpYGB;
						if (AfterIntegral[0]) {
							YLet[0] = (13 * YGB * 8 / 100);
						}
						LYGB[0] = (byte) ExpYGB;
						break;
					case Let:
						if (NExp_Len > NIndex_Len) {
							NSmall_Len += NExp_Len;
						} else {
							NSmall_Len += NIndex_Len;
						}
						XLet[0] = NLets_Len
								+ LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), LYGB[0]) + NSmall_Len;
						break;
				}
			}
			if (ForCurSize && (Lets.length() > 0)) {
				Result.width = LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), LYGB[0]);
				Result.height = LYGB[0];
			} else {
				Result.width = XLet[0];
			}
			return Result;
		}
		// Inside the line, the character's own kind decides the case. Past the end, or when sizing
		// a line cursor, the kind the cursor is currently typing (FS.glbCurrentLetType) decides
		// it.
		if ((NLet <= NLetEnd) && !(ForCurSize && (FS.CursorType == LineCursor))) {
			if ((NLetEnd >= 0) && (NLetEnd <= LetType.length())) {
				CurLetType = LetType.charAt(NLetEnd - 1);
			} else {
				CurLetType = FS.glbCurrentLetType;
			}
		} else {
			CurLetType = FS.glbCurrentLetType;
		}
		switch (CurLetType) {
			// Past the end, the last character's width is added first. If the last character is a
			// main letter, the new exponent also moves right by its own size.
			case Expo:
				if (NLet > NLetEnd) {
					NLets_Len += LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), ExpYGB);
				}
				if (AfterIntegral[0])
				{
					NLets_Len -= LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), ExpYGB);
				}
				XLet[0] = NLets_Len + NSmall_Len + NExp_Len;
				YLet[0] = -ExpDY;
				LYGB[0] = (byte) ExpYGB;
				if (AfterIntegral[0]) {
					YLet[0] = (-6 * YGB * 13 / 100);
				}
				if ((NLetEnd > 0) && (LetType.charAt(NLetEnd - 1) == Let) && (NLet > NLetEnd)) {
					XLet[0] += LYGB[0];
				}
				break;
			// Same as the exponent case with the index group, shifting by ExpYGB when it follows a
			// main letter past the end.
			case Index:
				LYGB[0] = (byte) ExpYGB;
				if (NLet > NLetEnd) {
					NLets_Len += LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), ExpYGB);
				}
				if (AfterIntegral[0])
				{
					NLets_Len -= LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), ExpYGB);
				}
				XLet[0] = NLets_Len + NSmall_Len + NIndex_Len;
				YLet[0] = IndexDY;
				if (AfterIntegral[0]) {
					YLet[0] = (13 * YGB * 8 / 100);
				}
				if ((NLetEnd > 0) && (LetType.charAt(NLetEnd - 1) == Let) && (NLet > NLetEnd)) {
					XLet[0] += ExpYGB;
				}
				break;
			case Let:
				// The main-level case applies the same integral shrink and closes the open group
				// before taking x.
				if (AfterIntegral[0]) {
					if (NExp > 2) {
						NExp -= 3;
						NExp_Len -= 3 * ExpDX;
					} else {
						NExp = 0;
						NExp_Len = 0;
					}
					if (NIndex > 2) {
						NIndex -= 3;
						NIndex_Len -= 3 * ExpDX;
					} else {
						NIndex = 0;
						NIndex_Len = 0;
					}
					AfterIntegral[0] = false;
				}
				LYGB[0] = (byte) LetYGB;
				if (NExp_Len > NIndex_Len) {
					NSmall_Len += NExp_Len;
				} else {
					NSmall_Len += NIndex_Len;
				}
				if (NLet > NLetEnd) {
					NLets_Len += LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), LYGB[0]);
				}
				XLet[0] = NLets_Len + NSmall_Len;
				YLet[0] = 0;
				break;
		}
		if (ForCurSize && (Lets.length() > 0)) {
			Result.width = LetWidth2(Canvas, Lets.charAt(NLetEnd - 1), LYGB[0]);
		} else {
			Result.width = XLet[0];
		}
		// Exponent characters inside a root are placed at y 0. Root signs and the listed marks are
		// raised by 20% of YGB so they line up with the bar DrawString draws.
		if (SqrtInput(NLetEnd) && (LetType.charAt(NLetEnd - 1) == Expo)) {
			YLet[0] = 0;
		} else {
			if ((Lets.charAt(NLetEnd - 1) == 0xaf) || (Lets.charAt(NLetEnd - 1) == SqrtLine)
					|| (Lets.charAt(NLetEnd - 1) == unFonts._Sqrt)) {
				YLet[0] -= 2 * YGB / 10;
			}
		}
		return Result;
	}

	//--------------------------------------------------------------------------------------------------
	public void InsertLet(char Ch, int[] iLet, int CursorType, char CurrentLetType) {
		int nLet;
		nLet = Lets.length();
		if (CursorType == RectCursor) {
			if ((iLet[0] >= 1) && (iLet[0] <= nLet)) {
				if (iLet[0] >= Lets.length())
				{
					Lets = Lets.substring(0, nLet - 1) + Ch;
				} else {
					Lets = Lets.substring(0, iLet[0] - 1) + Ch + Lets.substring(iLet[0]);
				}
			}
			return;
		}
		if (iLet[0] > nLet + 1) {
			iLet[0] = nLet + 1;
		}
		if (iLet[0] < 1) {
			iLet[0] = 1;
		}
		if (iLet[0] > Lets.length())
		{
			Lets = Lets + Ch;
			LetType = LetType + CurrentLetType;
		} else
		{
			if (iLet[0] == 1) {
				Lets = "" + Ch + Lets;
				LetType = "" + CurrentLetType + LetType;
			} else {
				Lets = Lets.substring(0, iLet[0] - 1) + Ch + Lets.substring(iLet[0] - 1);
				LetType = LetType.substring(0, iLet[0] - 1) + CurrentLetType
						+ LetType.substring(iLet[0] - 1);
			}
		}
		TOneCoord OneC = new TOneCoord();
		XL_YL_GL.insertElementAt(OneC, iLet[0] - 1);
		CalcAllCoord = true;
	}

	//----------------------------------------------------------------------------------------------
	public void DeleteLet(int iLet) {
		if (CharLength() == 0) {
			return;
		}
		if (Lets.length() == 0) {
			return;
		}
		if ((iLet >= 1) && (iLet <= CharLength())) {
			if (LetType.charAt(iLet - 1) == Let) {
				DeleteOneLet(iLet);
				if (Lets.length() > 0 && iLet >= 1 && iLet <= Lets.length()) {
					// also remove the exponent and index letters attached to the deleted one
					do {
						if (iLet > Lets.length()) {
							break;
						}
						if (LetType.charAt(iLet - 1) == Let) {
							break;
						}
						DeleteOneLet(iLet);
					} while (iLet > 0 && Lets.length() != 0);
				}
			} else
			{
				DeleteOneLet(iLet);
			}
			CalcAllCoord = true;
		}
	}

	//-------------------------------------------------------------------------------------------
	public void DeleteOneLet(int iLet) {
		int nLet;
		nLet = Lets.length();
		if (nLet == 0) {
			return;
		}
		if ((iLet >= 1) && (iLet <= nLet)) {
			if (iLet == 1 && nLet == 1) {
				Lets = "";
				LetType = "";
			} else if (iLet == 1) {
				Lets = Lets.substring(iLet);
				LetType = LetType.substring(iLet);
			} else if (iLet == nLet) {
				Lets = Lets.substring(0, iLet - 1);
				LetType = LetType.substring(0, iLet - 1);
			} else {
				Lets = Lets.substring(0, iLet - 1) + Lets.substring(iLet);
				LetType = LetType.substring(0, iLet - 1) + LetType.substring(iLet);
			}
			XL_YL_GL.removeElementAt(iLet - 1);
			CalcAllCoord = true;
		}
	}

	//-------------------------------------------------------------------------------------------
	public String DStringToString(boolean[] Equal, int[] ExprState, boolean NewAllow, int[] Arrow) {
		String Inp1[] = new String[1];
		int Len[] = new int[1], iLet, CurrentLetType;
		char CurLet;

		Inp1[0] = new String();
		if (Lets.length() == 0) {
			return Inp1[0];
		}
		CurrentLetType = Let;
		iLet = 1;
		while (iLet <= CharLength()) {
			CurLet = Lets.charAt(iLet - 1);
			if (CurLet == ':') {
				CurLet = '/';
			}
			// '#' separates expressions: it is copied and resets both the level and the operand
			// state.
			if (CurLet == '#') {
				Inp1[0] = Inp1[0] + '#';
				iLet++;
				CurrentLetType = Let;
				ExprState[0] = 0;
				continue;
			}
			// Writes the bracket text for a change of level between the previous character's kind
			// and this one's.
			switch (CurrentLetType) {
				case Expo:
					switch (LetType.charAt(iLet - 1)) {
						case Index:
							Inp1[0] = Inp1[0] + ")*(";
							ExprState[0] = 0;
							break;
						case Let:
							Inp1[0] = Inp1[0] + "))";
							ExprState[0] = 1;
							break;
					}
					break;
				case Index:
					switch (LetType.charAt(iLet - 1)) {
						case Let:
							Inp1[0] = Inp1[0] + "))";
							ExprState[0] = 1;
							break;
					}
					break;
				case Let:
					switch (LetType.charAt(iLet - 1)) {
						case Expo:
							Inp1[0] = Inp1[0] + "^((";
							ExprState[0] = 0;
							break;
						case Index:
							Inp1[0] = Inp1[0] + "^((";
							ExprState[0] = 0;
							break;
					}
					break;
			}
			CurrentLetType = LetType.charAt(iLet - 1);
			// A root sign whose next position lies inside a root region opens "SQRT(", with '*' in
			// front after an operand; the matching SqrtEnd writes ')'.
			if ((CurLet == unFonts._Sqrt) && SqrtInput(iLet + 1)) {
				switch (ExprState[0]) {
					case 0:
						Inp1[0] = Inp1[0] + "SQRT(";
						break;
					case 1:
					case 2:
						Inp1[0] = Inp1[0] + "*SQRT(";
						break;
				}
				ExprState[0] = 0;
			} else if (CurLet == SqrtEnd) {
				Inp1[0] = Inp1[0] + ')';
				ExprState[0] = 1;
			} else if ((CurrentLetType == Let) && (CurLet == ';')) {
				Inp1[0] = Inp1[0] + CurLet;
				ExprState[0] = 0;
			} else if ((Tip(Lets.charAt(iLet - 1)) == Lette) && IsFunction(iLet, Len)) {
				// Function names are tried before variables, so letters that spell a function are
				// copied as one token. AddInput returns the index of the last consumed character,
				// and the iLet++ at the loop's end moves past it.
				switch (ExprState[0]) {
					case 0:
						iLet = AddInput(iLet, Len, Inp1);
						break;
					case 1:
					case 2:
						Inp1[0] = Inp1[0] + '*';
						iLet = AddInput(iLet, Len, Inp1);
						break;
				}
				ExprState[0] = 0;
			} else if ((Tip(Lets.charAt(iLet - 1)) == Lette) && IsVariable(iLet, Len)) {
				// Known variables count as operands, so a following letter, number or bracket gets
				// an implicit '*'. For "2x" with x known, the output is "2*x".
				switch (ExprState[0]) {
					case 0:
						iLet = AddInput(iLet, Len, Inp1);
						break;
					case 1:
					case 2:
						Inp1[0] = Inp1[0] + '*';
						iLet = AddInput(iLet, Len, Inp1);
						break;
				}
				ExprState[0] = 1;
			} else if (NewAllow && (Tip(Lets.charAt(iLet - 1)) == Lette)
						&& NewVariable(iLet, Len, NewAllow)) {
				// With NewAllow, an unknown letter is registered as a new one-letter variable and
				// then treated like a known one.
				switch (ExprState[0]) {
					case 0:
						iLet = AddInput(iLet, Len, Inp1);
						break;
					case 1:
					case 2:
						Inp1[0] = Inp1[0] + '*';
						iLet = AddInput(iLet, Len, Inp1);
						break;
				}
				ExprState[0] = 1;
			} else if (Tip(Lets.charAt(iLet - 1)) == Number) {
				// A decimal comma becomes a point, both in the output and in Lets.
				if (CurLet == ',') {
					CurLet = '.';
					if (iLet >= Lets.length()) {
						Lets = Lets.substring(0, iLet - 1) + '.';
					} else {
						Lets = Lets.substring(0, iLet - 1) + ('.') + Lets.substring(iLet);
					}
				}
				// A '0' inside a script group that has no digit of the same kind on either side is
				// written as '4'.
				if ((CurLet == '0') && (CurrentLetType != Let)) {
					if (((Tip(Lets.charAt(iLet - 1 - 1)) != Number) || (CurrentLetType != LetType
							.charAt(iLet - 1 - 1)))
								&&
								(iLet == CharLength()
									|| ((iLet < CharLength()) && ((Tip(Lets.charAt(iLet)) != Number) || (CurrentLetType != LetType
											.charAt(iLet))))
								)
							) {
						CurLet = '4';
					}
				}
				// Digits after a digit join the same number; after an operand they get a '*'.
				switch (ExprState[0]) {
					case 0:
						Inp1[0] = Inp1[0] + CurLet;
						break;
					case 1:
						Inp1[0] = Inp1[0] + '*' + CurLet;
						break;
					case 2:
						Inp1[0] = Inp1[0] + CurLet;
						break;
				}
				ExprState[0] = 2;
			} else if (Tip(Lets.charAt(iLet - 1)) == Operator) {
				// '<' or '>' followed by '=' is written as one two-character operator, and the '='
				// is skipped.
				if (((CurLet == '<') || (CurLet == '>')) && (Lets.charAt(iLet) == '=')) {
					Inp1[0] = Inp1[0] + CurLet + '=';
					ExprState[0] = 0;
					iLet++;
				} else {
					Inp1[0] = Inp1[0] + CurLet;
					ExprState[0] = 0;
				}
			} else if (Tip(Lets.charAt(iLet - 1)) == OpenPar) {
				// An opening bracket after an operand or number gets an implicit '*'.
				switch (ExprState[0]) {
					case 0:
						Inp1[0] = Inp1[0] + CurLet;
						break;
					case 1:
					case 2:
						Inp1[0] = Inp1[0] + '*' + CurLet;
						break;
				}
				ExprState[0] = 0;
			} else if (Tip(Lets.charAt(iLet - 1)) == ClosePar) {
				// A closing bracket counts as an operand for the next implicit '*'.
				Inp1[0] = Inp1[0] + CurLet;
				ExprState[0] = 1;
			} else if (((CurLet == '=') || (CurLet == unFonts._LRArrow) || (CurLet == unFonts._RArrow)
					|| (CurLet == unFonts._AlmostEqual) || (CurLet == unFonts._NotEqual) || (CurLet == unFonts._IdenticalTo))
					&& (CurrentLetType == Let)) {
				// A relation sign at the main level adds its character code to Arrow[0], sets
				// Equal[0] and is written as "-(", turning "a=b" into text starting "a-(b".
				Arrow[0] += CurLet;
				Inp1[0] = Inp1[0] + "-(";
				ExprState[0] = 0;
				Equal[0] = true;
			} else if (CurLet == 0xaf) {
				// This mark is not written; it only adds 1 to Arrow[0].
				Arrow[0]++;
			} else if (CurLet != ' ') {
				// Spaces are dropped; anything else not handled above is copied as is.
				Inp1[0] = Inp1[0] + CurLet;
			}
			iLet++;
		}

		// A line ending inside a script group still needs its group closed.
		switch (CurrentLetType) {
			case Expo:
			case Index:
				Inp1[0] = Inp1[0] + "))";
				break;
		}
		return Inp1[0];
	}

	//-------------------------------------------------------------------------------------------
	public boolean SqrtInput(int iLet) {
		boolean Result = false;
		int Len, iChar;
		boolean OldDString = true;
		Len = CharLength();
		for (iChar = 1; iChar <= Len; iChar++) {
			if (Lets.charAt(iChar - 1) == SqrtEnd) {
				OldDString = false;
			}
		}
		if (OldDString) {
			return Result;
		}
		iChar = iLet;
		while (iChar <= Len && Lets.charAt(iChar - 1) != SqrtEnd && Lets.charAt(iChar - 1) != unFonts._Sqrt) {
			iChar++;
		}
		if (iChar <= Len && Lets.charAt(iChar - 1) == SqrtEnd) {
			iChar = iLet;
			while (iChar > 0 && Lets.charAt(iChar - 1) != SqrtEnd
					&& Lets.charAt(iChar - 1) != unFonts._Sqrt) {
				iChar--;
			}
			if (iChar > 0 && Lets.charAt(iChar - 1) == unFonts._Sqrt) {
				Result = true;
			} else {
				return Result;
			}
		} else {
			return Result;
		}
		return Result;
	}

	//--------------------------------------------------------------------------------------------------------
	public void SetIndexState() {
		if (FS.glbCurrentLetType == Index) {
			return;
		}
		if (FS.GlbiLet <= 1 && FS.CursorType == LineCursor) {
			return;
		}
		if (FS.CursorType == LineCursor && FS.GlbiLet > 1
				|| FS.CursorType == RectCursor
						&& LetType.charAt(FS.GlbiLet - 1) != Let) {
			FS.GlbiLet--;
			while (FS.GlbiLet > 1 && LetType.charAt(FS.GlbiLet - 1) != Let) {
				FS.GlbiLet--;
			}
		}
		FS.GlbiLet++;
		while (FS.GlbiLet <= CharLength() && LetType.charAt(FS.GlbiLet - 1) == Expo) {
			FS.GlbiLet++;
		}
		while (FS.GlbiLet <= CharLength() && LetType.charAt(FS.GlbiLet - 1) == Index) {
			FS.GlbiLet++;
		}
		FS.CursorType = LineCursor;
		FS.glbCurrentLetType = Index;
	}

	//------------------------------------------------------------------------------------------------------
	public void SetExpState() {
		if (FS.glbCurrentLetType == Expo) {
			return;
		}
		if (FS.GlbiLet <= 1 && FS.CursorType == LineCursor) {
			return;
		}
		if (FS.CursorType == LineCursor && FS.GlbiLet > 1
				|| FS.CursorType == RectCursor
						&& LetType.charAt(FS.GlbiLet - 1) != Let) {
			FS.GlbiLet--;
			while (FS.GlbiLet > 1 && LetType.charAt(FS.GlbiLet - 1) != Let) {
				FS.GlbiLet--;
			}
		}
		FS.GlbiLet++;
		while (FS.GlbiLet <= CharLength() && LetType.charAt(FS.GlbiLet - 1) == Expo) {
			FS.GlbiLet++;
		}
		FS.CursorType = LineCursor;
		FS.glbCurrentLetType = Expo;
	}

	//------------------------------------------------------------------------------------------------------
	public void SetLetState() {
		if (FS.glbCurrentLetType == Let) {
			return;
		}
		if (FS.GlbiLet > CharLength()) {
			FS.CursorType = LineCursor;
			FS.glbCurrentLetType = Let;
			return;
		}
		while (FS.GlbiLet <= CharLength() && LetType.charAt(FS.GlbiLet - 1) != Let) {
			FS.GlbiLet++;
		}
		FS.CursorType = LineCursor;
		FS.glbCurrentLetType = Let;
	}

	//-----------------------------------------------------------------------------------------------------
	public boolean IsFunction(int i, int Len[]) {
		boolean Result = false;
		int OstLength;
		int LT;
		char c1, c2, c3, c4;
		Len[0] = 0;
		OstLength = Lets.length() - i + 1;
		if (OstLength < 2) {
			return Result;
		}
		LT = LetType.charAt(i - 1);
		if (LT != LetType.charAt(i)) {
			return Result;
		}
		c1 = Character.toUpperCase(Lets.charAt(i - 1));
		c2 = Character.toUpperCase(Lets.charAt(i));
		if (OstLength >= 2) {
			if (c1 == 'T' && c2 == 'G') {
				Len[0] = 2;
				return true;
			}
			if (c1 == 'L' && c2 == 'N') {
				Len[0] = 2;
				return true;
			}
		}
		if (OstLength < 3) {
			return Result;
		}
		c3 = Character.toUpperCase(Lets.charAt(i + 2 - 1));
		if (OstLength >= 3 && LT == LetType.charAt(i + 1)) {
			if (c1 == 'S' && c2 == 'I' && c3 == 'N') {
				Len[0] = 3;
				return true;
			}
			if (c1 == 'C' && c2 == 'O' && c3 == 'S') {
				Len[0] = 3;
				return true;
			}
			if (c1 == 'T' && c2 == 'A' && c3 == 'N') {
				Len[0] = 3;
				return true;
			}
			if (c1 == 'E' && c2 == 'X' && c3 == 'P') {
				Len[0] = 3;
				return true;
			}
		}
		if (OstLength < 4) {
			return Result;
		}
		c4 = Character.toUpperCase(Lets.charAt(i + 3 - 1));
		if (OstLength >= 4 && LT == LetType.charAt(i + 1) && LT == LetType.charAt(i + 2)) {
			if (c1 == 'A' && c2 == 'T' && c3 == 'A' && c4 == 'N') {
				Len[0] = 4;
				return true;
			}
			if (c1 == 'A' && c2 == 'S' && c3 == 'I' && c4 == 'N') {
				Len[0] = 4;
				return true;
			}
			if (c1 == 'A' && c2 == 'C' && c3 == 'O' && c4 == 'S') {
				Len[0] = 4;
				return true;
			}
			if (c1 == 'S' && c2 == 'Q' && c3 == 'R' && c4 == 'T') {
				Len[0] = 4;
				return true;
			}
		}
		return false;
	}

	//-----------------------------------------------------------------------------------------------
	int AddInput(int ibegin, int[] Len, String[] Inp1)
	{
		if (Len[0] < 1) {
			return ibegin;
		}
		for (int i = 0; i <= Len[0] - 1; i++) {
			if (ibegin <= CharLength()) {
				Inp1[0] = Inp1[0] + Lets.charAt(ibegin - 1);
				ibegin++;
			}
		}
		ibegin--;
		return ibegin;
	}

	//-----------------------------------------------------------------------------------------------
	public boolean IsVariable(int ii, int[] Len) {
		Len[0] = 0;
		boolean Result = false;
		try {
			if (ii > Lets.length()) {
				return Result;
			}
			Result = true;
			int LT = LetType.charAt(ii - 1);
			if (Tip(Lets.charAt(ii - 1)) != Lette) {
				return false;
			}
			for (int iv = 1; iv < All.VarTop; iv++) {
				char wc;
				char wcVar;
				boolean Found = true;
				for (int L = 1; L <= All.VA_VarName[iv].length(); L++) {
					if (ii + L - 1 > Lets.length()) {
						Found = false;
						break;
					}
					wc = Character.toUpperCase(Lets.charAt(ii + L - 1 - 1));
					wcVar = Character.toUpperCase(All.VA_VarName[iv].charAt(L - 1));
					if (wc != wcVar) {
						Found = false;
						break;
					}
					if (LetType.charAt(ii + L - 2) != LT) {
						Found = false;
						break;
					}
				}
				if (Found) {
					Len[0] = All.VA_VarName[iv].length();
					return Result;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	//-----------------------------------------------------------------------------------------------
	public boolean NewVariable(int ii, int[] Len, boolean NewAllow) {
		boolean Result = false;
		Len[0] = 0;
		if (!NewAllow || IsVariable(ii, Len) || Tip(Lets.charAt(ii - 1)) != Lette) {
			return Result;
		}
		Len[0] = 1;
		All.VA_VarName[All.VarTop] = ""
				+ Character.toUpperCase(Lets.charAt(ii - 1));
		if (All.VA_VarName[All.VarTop].equals("\u03c0")) {
			All.VA_VarValue[All.VarTop] = 3.141592653589793;
		} else if (All.VA_VarName[All.VarTop].equals("E")) {
			All.VA_VarValue[All.VarTop] = Math.exp(1);
		} else {
			All.VA_VarValue[All.VarTop] = 3.141592653589793 / Math.sqrt(2)
					- 3.0 / All.VarTop;
		}
		All.VarTop++;
		return true;
	}

	//-----------------------------------------------------------------------------------------------------
	public boolean ReadFromDisk(unTest Test)
	{
		byte[] B1 = new byte[1];
		int[] I1 = new int[1];
		char[] C1 = new char[1];
		char wc;
		boolean Result = unInetFile.MyReadInteger(I1);
		if (Result) {
			XD = I1[0];
			Result = unInetFile.MyReadInteger(I1);
			if (Result) {
				YD = I1[0];
				Result = unInetFile.MyReadInteger(I1);
				if (Result) {
					int nLet = I1[0];
					boolean WebAddressPR = nLet < 0;
					nLet = Math.abs(nLet);
					XL_YL_GL = new Vector();
					CalcAllCoord = true;
					LetType = new String();
					int iLet;
					for (iLet = 0; iLet <= nLet - 1; iLet++) {
						TOneCoord OneC = new TOneCoord();
						XL_YL_GL.addElement(OneC);
						Result = unInetFile.ReadByte(B1);
						wc = 'L';
						if (B1[0] == 0) {
							wc = Let;
						} else if (B1[0] == 1) {
							wc = Expo;
						} else if (B1[0] == 2) {
							wc = Index;
						}
						if (!Result) {
							return Result;
						}
						LetType = LetType + wc;
					}
					Lets = new String();
					for (iLet = 0; iLet <= nLet - 1; iLet++) {
						Result = unInetFile.MyReadWideChar(C1);
						if (!Result) {
							return Result;
						}
						wc = C1[0];
						if (wc == '\r') {
							wc = '\n';
						}
						Lets = Lets + wc;
					}
					if (WebAddressPR) {
						Result = unInetFile.MyReadInteger(I1);
						if (!Result) {
							return Result;
						}
						nLet = I1[0];
						WebAddress = new String();
						for (iLet = 0; iLet <= nLet - 1; iLet++) {
							Result = unInetFile.MyReadWideChar(C1);
							if (!Result) {
								return Result;
							}

							wc = C1[0];
							if (wc == '\r') {
								wc = '\n';
							}
							WebAddress = WebAddress + wc;
						}
					}
				}
			}
		}
		return Result;
	}

	//------------------------------------------------------------------------------------------
	public boolean IsPicture() {
		boolean Result;
		Result = false;
		if (Lets.length() > 5 && (Lets.charAt(0) == '@') && (Lets.charAt(1) == '@')
				&& (Lets.charAt(2) == '@')) {
			Result = true;
		}
		return Result;
	}

	//----------------------------------------------------------------------------------------------
	public String addToText() {
		String S;
		int iLet;
		S = "";
		for (iLet = 0; iLet < Lets.length(); iLet++) {
			if (LetType.charAt(iLet) == Index) {
				S = S + _IndexLet + Lets.charAt(iLet);
			} else if (LetType.charAt(iLet) == Expo) {
				S = S + _ExpoLet + Lets.charAt(iLet);
			} else {
				S = S + Lets.charAt(iLet);
			}
		}
		return S;
	}
};
