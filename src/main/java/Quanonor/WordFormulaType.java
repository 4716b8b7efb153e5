/*
 * Lays out, draws and edits a formula held as a Vector of DrobType items. Each item is either a
 * single pChisl string (which may also stand for a picture, optionally with a sound button) or a
 * stacked pair, with pChisl drawn above a rule line and pZnam below it. FormatFormulaInRectangle
 * wraps the items into justified lines between X1 and X2 and stores their coordinates, and
 * DrawAllDrobs repaints from those stored coordinates, shifted by a scroll offset. ReadWordFormula
 * applies one key press to the Vector and to cursor state kept in static TFormulaStateType fields,
 * which OutputCursor and GetNearestChar also read and write. WordFormulaToString, addToText,
 * ReadFromText, ReadFromDisk and Assign convert, load or copy the item list.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class WordFormulaType {

	/**
	 * Passed to All.LoadBMP_or_RAR and used as the image observer when picture heights are read.
	 */
	unTestApplet comp = null;

	public static final String SoundPicFile = new String("SND.GIF");

	public static Color GlbFormulaColor = Color.black;

	/**
	 * Copied into TFormulaStateType.LYGB by InitWordFormState as the starting cursor height.
	 */
	public static int GlbFormulaYGB = 0;

	public static int GlbFormulaStyle = 0;

	public static int GlbFormulaName = 0;

	public static int X1_DrawWordFormula = 0;

	public static int Y1_DrawWordFormula = 0;

	public static int X2_DrawWordFormula;

	public static int Y2_DrawWordFormula;

	public static int X2_DrawText;

	public static int Y2_DrawText;

	public void DrawWordFormula(Graphics Canvas) {

	}

	/**
	 * Sets the font only when size, style or name differs from the global All.old_* cache. Any
	 * code that changes the canvas font some other way, as OutputCursor and FormulaSize do with
	 * Canvas.setFont, leaves the cache stale. Passes that rely on this method therefore set the
	 * cache to -1 first, so their first call always sets the font.
	 */
	public static void setCanvasFont(Graphics Canvas, int FontSize,
			int FontStyle, int FontName) {
		if ((All.old_FontSize != FontSize) || (All.old_FontName != FontName)
				|| (All.old_FontStyle != FontStyle)) {
			Font F = new Font(All.MakeFontName(FontName), All
					.MakeFontStyle(FontStyle), FontSize);
			Canvas.setFont(F);
			All.old_FontSize = FontSize;
			All.old_FontName = FontName;
			All.old_FontStyle = FontStyle;
		}
	}

	public static final int logUpY = 2;

	public static final int logDownY = 2;

	public static final int logUpDrob = 6;

	public static final int logExpDY = 1;

	public static final int logExpYGB = 6;

	public static final int logIndexDY = 6;

	public static final int logExpDX = 4;

	public static final int logLetDX = 8;

	public static final int logLineDY = 2;

	public static final int logDrobSpace = 4;

	public static final int logIndexDYIntegral = 13;

	public static final int logExpDYIntegral = 6;

	/**
	 * Repaints every item at the coordinates the last FormatFormulaInRectangle stored, moved up by
	 * Y0. Each item's yDrob and each string's YD are lowered by Y0 only for the drawing call and
	 * then restored, so the stored layout is not changed. Text is drawn only when its shifted
	 * baseline lies strictly between glbDY+Y1 and glbDY+Y2. Pictures are drawn whatever their
	 * position.
	 */
	public void DrawAllDrobs(Graphics Canvas, int Y0) {
		int iDrob;
		// The Graphics may hold any font on entry, so the cache is invalidated to force the first
		// setCanvasFont call to take effect.
		All.old_FontSize = -1;
		All.old_FontName = -1;
		All.old_FontStyle = -1;
		DrobType Drob;
		int Old_yDrob;
		for (iDrob = 0; iDrob <= Drobs.size() - 1; iDrob++) {
			Drob = (DrobType) Drobs.elementAt(iDrob);
			Old_yDrob = Drob.yDrob;
			Drob.yDrob -= Y0;
			int UpY = 2 * Drob.FontSize / 10 + 1;
			int DownY = 2 * Drob.FontSize / 10;
			// Only LineDY is used in this method. It is 20% of the font size under integer
			// division, e.g. FontSize 14 gives 2*14/10 = 2, which puts the rule line at yDrob+1.
			int LineDY = 2 * Drob.FontSize / 10;
			int DrobSpace = 4 * Drob.FontSize / 10;

			if (!Canvas.getColor().equals(Drob.FontColor))
				Canvas.setColor(Drob.FontColor);
			setCanvasFont(Canvas, Drob.FontSize, Drob.FontStyle, Drob.FontName);

			// yDrob is already shifted by Y0 here. With glbDY 0, Y1 10 and Y2 200, a baseline of
			// 150 is drawn, but 200 or 10 is not, because both bounds are strict.
			boolean DrawPR = (((Drob.yDrob < All.glbDY + Y2) && (Drob.yDrob > All.glbDY
					+ Y1)) || Drob.IsPicture());

			// A null pZnam marks a single-string item, which is either a picture or plain text.
			if (Drob.pZnam == null) {
				if (Drob.IsPicture()) {
					// For a picture, Lets holds data in its first five characters and a file name
					// after them. For a sound picture, the first seven characters of that name are
					// the image name and the rest is the sound name. The name part must then be at
					// least seven characters long or substring throws.
					String fName = new String(Drob.pChisl.Lets);
					fName = new String(fName.substring(5));
					String fSound = "";
					if (Drob.IsSound()) {
						if (fName.length() > 7)
							fSound = fName.substring(7);
						fName = fName.substring(0, 7);
					}
					// The image is fetched through All.LoadBMP_or_RAR on every repaint. When it
					// returns null, neither the image nor the button position is used.
					Drob.BMP = All.LoadBMP_or_RAR(comp, fName);

					if (Drob.BMP != null) {
						if (Drob.IsSound()) {
							new TSoundBut(Drob.xDrob, Drob.yDrob + Drob.FontSize
									/ 2 - Drob.BMP.getHeight(comp), fSound);
						}
						if (DrawPR) {
							// The picture's bottom edge sits at yDrob + FontSize/2. For example,
							// FontSize 20, image height 30 and yDrob 100 put its top at 80.
							Canvas.drawImage(Drob.BMP, Drob.xDrob, Drob.yDrob
									+ Drob.FontSize / 2
									- Drob.BMP.getHeight(comp), null);
						}
					}
				} else if (DrawPR) {
					// YD is shifted only for this call and put back at once, so a later layout or
					// hit test still sees the unscrolled position.
					int Old_YD = Drob.pChisl.YD;
					Drob.pChisl.YD -= Y0;
					Drob.pChisl.DrawString(Canvas, Drob.FontSize, true);
					Drob.pChisl.YD = Old_YD;
				}
			} else 
			if (DrawPR) {
				int Old_YD = Drob.pChisl.YD;
				Drob.pChisl.YD -= Y0;
				Drob.pChisl.DrawString(Canvas, Drob.FontSize, true);
				Drob.pChisl.YD = Old_YD;
				Old_YD = Drob.pZnam.YD;
				Drob.pZnam.YD -= Y0;
				Drob.pZnam.DrawString(Canvas, Drob.FontSize, true);
				Drob.pZnam.YD = Old_YD;

				// The rule line spans the wider of the two strings as measured by DLength,
				// starting at xDrob.
				int ChislLength = Drob.pChisl.DLength(Canvas, Drob.FontSize);
				int ZnamLength = Drob.pZnam.DLength(Canvas, Drob.FontSize);
				int MaxLength;
				if (ChislLength > ZnamLength)
					MaxLength = ChislLength;
				else
					MaxLength = ZnamLength;
				Canvas.drawLine(Drob.xDrob, Drob.yDrob + LineDY - 1, Drob.xDrob
						+ MaxLength, Drob.yDrob + LineDY - 1);
			}
			// Restores the stored baseline so that the scroll offset never accumulates across
			// repaints.
			Drob.yDrob = Old_yDrob;
		}
	}

	/**
	 * Ordered items of the formula. InitWordFormState adds one empty single-string item when the
	 * Vector is empty. ReadWordFormula indexes it with TFormulaStateType.GLBpDrob, so it must hold
	 * at least one item while editing.
	 */
	Vector Drobs;

	/**
	 * X1 and X2 bound line wrapping and justification; Y1 is the top of the first line, and Y1 and
	 * Y2 bound the visible band in DrawAllDrobs.
	 */
	int X1;

	int Y1;

	int X2;

	int Y2;

	/**
	 * Set to true by ReadWordFormula on key code 10 or 27, and copied by Assign.
	 */
	boolean ExitPR;

    /**
     * Passed to every DrobType and TDString this class creates, and copied by Assign. Most cursor
     * state, however, lives in static fields of TFormulaStateType that every instance shares.
     */
    TFormulaStateType FS;
	/**
	 * Returns at once unless some string has CalcAllCoord set; a pZnam counts only when it is
	 * non-empty. Otherwise it groups items into lines that fit within X1..X2, spreads the spare
	 * width of each full line across the gaps between its items, and sets every item's baseline.
	 * It then computes each string's XD/YD and draws the text. Sound pictures get a TSoundBut
	 * appended to SoundBut, but the pictures themselves are drawn only by DrawAllDrobs.
	 */
	public void FormatFormulaInRectangle(
			Graphics Canvas, Vector SoundBut,
			boolean DrawPR) {

		int iDrob;
        // This local shadows the field of the same name. It only decides the early return, and the
        // field keeps its value.
        boolean ExitPR = true;


		All.old_FontName = -1;

		All.old_FontSize = -1;

		All.old_FontStyle = -1;
		for (iDrob = 0; iDrob <= Drobs.size() - 1; iDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(iDrob);
			// setRedraw is what sets these flags; finding one flagged string is enough to redo the
			// layout of every item.
			if ((Drob.pChisl != null) && (Drob.pChisl.CalcAllCoord)) {
				ExitPR = false;
				break;
			}

			if ((Drob.pZnam != null) && (Drob.pZnam.Lets.length() > 0)
					&& (Drob.pZnam.CalcAllCoord)) {
				ExitPR = false;
				break;
			}
		}

		if (ExitPR)
			return;

		int[] MinX = new int[1];
		int[] MinY = new int[1];
		int[] MaxX = new int[1];
		int[] MaxY = new int[1];

		Dimension drSize = new Dimension();

		// SoundBut is rebuilt from scratch, with one button for each sound picture whose image
		// loads in the lines processed below.
		SoundBut.removeAllElements();

		// xxDrob/yyDrob act as a pen position. Each pass of the outer loop lays out one line,
		// covering items beginningDrob up to but not including endDrob, and starts where the
		// previous line stopped.
		int endDrob = 0;
		int xxDrob = X1;
		int yyDrob = Y1 + All.glbDY;
		int MaxChisl = 0;
		int MaxZnam = 0;
		int beginDrob;
		for (beginDrob = 0; beginDrob < Drobs.size(); beginDrob = endDrob) {
			boolean PR_Return = false;
			// MaxChisl and MaxZnam collect the tallest extent above and below the baseline among
			// the line's items; their sum is the line height.
			MaxChisl = 0;
			MaxZnam = 0;
			for (; endDrob < Drobs.size(); endDrob++) {
				DrobType Drob = (DrobType) Drobs.elementAt(endDrob);
				int UpY = 2 * Drob.FontSize / 10 + 1;
				int DownY = 2 * Drob.FontSize / 10;
				int LineDY = 2 * Drob.FontSize / 10;
				int DrobSpace = 4 * Drob.FontSize / 10;

				if (!Canvas.getColor().equals(Drob.FontColor))
					Canvas.setColor(Drob.FontColor);
				setCanvasFont(Canvas, Drob.FontSize, Drob.FontStyle,
						Drob.FontName);

				// The item is placed at the current pen position before it is measured and checked
				// for overflow.
				Drob.xDrob = xxDrob;
				Drob.yDrob = yyDrob;

				drSize = Drob.DrobSize(Canvas);

				// An item that overflows X2 ends the line only when the line already has an item,
				// so an item wider than the whole rectangle cannot stall the loop.
				if ((Drob.xDrob + drSize.width > X2) && beginDrob < endDrob)
					break;

				if (Drob.pZnam == null) {
					// A single-string item whose text begins with a newline forces a line break
					// unless it is already first on its line. PR_Return then stops that line from
					// being justified and indents the next one.
					if ((Drob.pChisl.Lets.length() > 0)
							&& (Drob.pChisl.Lets.charAt(0) == '\n')
							&& beginDrob < endDrob) {
						PR_Return = true;
						break;
					}
					if (Drob.IsPicture()) {
						String fName = new String(Drob.pChisl.Lets);
						fName = new String(fName
								.substring(5));

						// A picture's height is taken from the character value at index 4 of Lets.
						// It rises that far minus half the font size above the baseline and half
						// the font size below. For example, a value of 40 with FontSize 20 gives
						// at least 30 above and 10 below.
						if (MaxChisl < (Drob.pChisl.Lets.charAt(4) - Drob.FontSize / 2)) 							MaxChisl = Drob.pChisl.Lets.charAt(4) - Drob.FontSize / 2;

                        if (MaxZnam < Drob.FontSize / 2) 							MaxZnam = Drob.FontSize / 2;
					} else {
                        // Plain text reserves half the font size both above and below the
                        // baseline.
                        if (MaxChisl < Drob.FontSize / 2) 							MaxChisl = Drob.FontSize / 2;

                        if (MaxZnam < Drob.FontSize / 2) 							MaxZnam = Drob.FontSize / 2;
					}

				} else {
					int ChislLength = Drob.pChisl.DLength(Canvas, Drob.FontSize);
					int ZnamLength = Drob.pZnam.DLength(Canvas, Drob.FontSize);
					int MaxLength;

					if (ChislLength > ZnamLength) {
						MaxLength = ChislLength;
					} else {
						MaxLength = ZnamLength;
					}
                    // A stacked item reserves a full font size plus a gap on each side. For
                    // FontSize 20, UpY is 5 and DownY is 4, so the item needs 25 pixels above and
                    // 24 below.
                    if (MaxChisl < Drob.FontSize + UpY) 						MaxChisl = Drob.FontSize + UpY;
                    if (MaxZnam < Drob.FontSize + DownY) 						MaxZnam = Drob.FontSize + DownY;
				}

                // This test can fire only for the line's first item, since later ones already left
                // at the earlier check. In that case endDrob stays equal to beginDrob, and the
                // step after the loop takes that item alone.
                if (xxDrob + drSize.width > X2)
                    break;

				xxDrob += drSize.width;
                // A gap of 40% of the font size (8 pixels at FontSize 20) is added only when this
                // item or the next one is stacked. Neighbouring plain words get no gap here.
                if (endDrob < Drobs.size() - 1 && (Drob.pZnam != null || ((DrobType) Drobs.elementAt(endDrob + 1)).pZnam != null)) 						xxDrob += DrobSpace;
			}
			// An overflowing first item is put on a line of its own, and endDrob is advanced so
			// the outer loop still makes progress.
			if (beginDrob == endDrob) {
				xxDrob += drSize.width;
				endDrob++;
			}

			if (!PR_Return) {
				// Justification spreads the leftover width X2 - xxDrob evenly over the nWords-1
				// gaps and then pins the last item's right edge to X2. For example, with X2 300,
				// pen 260 and 5 items, dDx is 10, so items 2 to 4 move by 10, 20 and 30. The
				// formula's final line, and lines ended by a newline item, are left unjustified.
				int dDx = X2 - xxDrob;
				int nWords = endDrob - beginDrob;
				if (nWords > 1) 					dDx /= (nWords - 1);
				if (endDrob < Drobs.size()) {
					for (iDrob = beginDrob + 1; iDrob <= endDrob - 1; iDrob++) {
						DrobType Drob = (DrobType) Drobs.elementAt(iDrob);
						Drob.xDrob += (iDrob - beginDrob) * dDx;
					}
					if (nWords > 1) 						((DrobType) Drobs.elementAt(endDrob - 1)).xDrob = X2 - ((DrobType) Drobs.elementAt(endDrob - 1)).DrobSize(Canvas).width;
				}
			}

			// With DrawPR false, the method returns as soon as the first line's horizontal
			// positions are set, before any baseline is assigned or anything is drawn.
			if (!DrawPR)
				return;

			DrobType Drob;
			for (iDrob = beginDrob; iDrob <= endDrob - 1; iDrob++) {
				Drob = (DrobType) Drobs.elementAt(iDrob);
				int UpY = 2 * Drob.FontSize / 10 + 1;
				int DownY = 2 * Drob.FontSize / 10;
				int LineDY = 2 * Drob.FontSize / 10;
				int DrobSpace = 4 * Drob.FontSize / 10;
				if (!Canvas.getColor().equals(Drob.FontColor))
					Canvas.setColor(Drob.FontColor);
				setCanvasFont(Canvas, Drob.FontSize, Drob.FontStyle,
						Drob.FontName);

				// Every item on the line shares one baseline, placed MaxChisl below the line's
				// top.
				Drob.yDrob = yyDrob + MaxChisl;

				if (Drob.pZnam == null) {
					Drob.pChisl.XD = Drob.xDrob;
					// The text of a single string starts half a font size above the baseline,
					// matching the extents reserved above.
					Drob.pChisl.YD = Drob.yDrob - Drob.FontSize / 2;

					// Pictures are not drawn here. They are only loaded so that a sound picture
					// can register its button, at the same position DrawAllDrobs computes.
					if (Drob.IsPicture()) {
						String fName = new String(Drob.pChisl.Lets);
						fName = new String(fName
								.substring(5));
						String fSound = "";
						if (Drob.IsSound()) {
							if (fName.length() > 7)
								fSound = fName.substring(7);
							fName = fName.substring(0, 7);
						}
						Drob.BMP = All.LoadBMP_or_RAR(comp, fName);

						if (Drob.BMP != null && Drob.IsSound()) {
							TSoundBut sBut = new TSoundBut(Drob.xDrob,
									Drob.yDrob + Drob.FontSize / 2
											- Drob.BMP.getHeight(comp),
									fSound);
							SoundBut.addElement(sBut);
						}
					} else 						Drob.pChisl.DrawString(Canvas, Drob.FontSize, false);
				} else {
					int ChislLength = Drob.pChisl.DLength(Canvas, Drob.FontSize);
					int ZnamLength = Drob.pZnam.DLength(Canvas, Drob.FontSize);
					int MaxLength;
					if (ChislLength > ZnamLength)
						MaxLength = ChislLength;
					else
						MaxLength = ZnamLength;

					// Both strings are centred within the wider one. For widths 30 and 50, pChisl
					// is indented 10 and pZnam 0. pChisl's top sits UpY plus a font size above the
					// baseline, and pZnam starts DownY below it, leaving room for the rule line.
					Drob.pChisl.XD = Drob.xDrob + (MaxLength - ChislLength) / 2;
					Drob.pChisl.YD = Drob.yDrob - UpY - Drob.FontSize;
					Drob.pZnam.XD = Drob.xDrob + (MaxLength - ZnamLength) / 2;
					Drob.pZnam.YD = Drob.yDrob + DownY;
					Drob.pChisl.DrawString(Canvas, Drob.FontSize, false);
					Drob.pZnam.DrawString(Canvas, Drob.FontSize, false);
				}
			}
			// The next line starts directly below this one's full height.
			yyDrob = yyDrob + MaxChisl + MaxZnam;
			// After a forced newline break, the next line is indented by the font size of the last
			// item before the break; for example, X1 10 and FontSize 16 give 26. Otherwise the
			// line starts at X1.
			if (PR_Return && (endDrob >= 0) && (endDrob < Drobs.size())) {

				PR_Return = false;
				xxDrob = X1 + ((DrobType) Drobs.elementAt(endDrob - 1)).FontSize;
			} else {
				xxDrob = X1;
			}
		}

	}

	
	
	/**
	 * Applies one key to the formula. If the current item is a picture and the key would type
	 * text, a new text item is inserted first, after the picture when CursorType is 0. The key
	 * then goes to the active string: pChisl in states 0 and 2, pZnam in state 1. Only when that
	 * string sets StringExitPR, meaning it did not consume the key, are structural keys handled.
	 * Special keys arrive as KeyEvent codes plus TDString.KeyShift.
	 */
	public void ReadWordFormula(Graphics Canvas, int Key) {
		DrobType _Drob;
		if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).IsPicture())
			if ((Key != 8) && (Key != (int) '_') && (Key < 0xFFFF)) {
				if (TFormulaStateType.CursorType == 0) 					TFormulaStateType.GLBpDrob++;
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = null;
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 2;
				TFormulaStateType.CurrentLet = 1;
				TFormulaStateType.StringExitPR = true;
			}

		// Fetched again because the picture check above may have inserted an item at GLBpDrob.
		DrobType Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob);
		switch (TFormulaStateType.WordFormState) {
		case 0:
		case 2:
			// StringExitPR left over from the previous key means the cursor is entering this
			// string afresh, so its reading state is reset before the key is passed on.
			if (TFormulaStateType.StringExitPR) 				Drob.pChisl.DStringStateInit();
			Drob.pChisl.ReadDString(Canvas, Drob.FontSize, Key);
			break;
		case 1:
			if (TFormulaStateType.StringExitPR) 				Drob.pZnam.DStringStateInit();
			Drob.pZnam.ReadDString(Canvas, Drob.FontSize, Key);
			break;
		}

		if (TFormulaStateType.StringExitPR) {
			// Home and End jump to the start of the first item or the end of the last one.
			if (TFormulaStateType.CurrentKey == (KeyEvent.VK_HOME + TDString.KeyShift)) {
				TFormulaStateType.GLBpDrob = 0;
				GotoDrobBegin(TFormulaStateType.GLBpDrob);
			} else

				if (TFormulaStateType.CurrentKey == (KeyEvent.VK_END + TDString.KeyShift)) {
				TFormulaStateType.GLBpDrob = Drobs.size() - 1;
				GotoDrobEnd(TFormulaStateType.GLBpDrob);
			} else

            if ((TFormulaStateType.CurrentKey == (int) ' ' || TFormulaStateType.CurrentKey == (int) '\n') && (TFormulaStateType.WordFormState == 2)) {
				((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).ParamToGlb();
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = null;
				TFormulaStateType.GLBpDrob++;
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				// St2Len counts the characters from the cursor to the end. For example, Lets
				// "abcdef" with GlbiLet 3 gives 6-3+1 = 4.
				int St2Len = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.Lets.length() - TFormulaStateType.GlbiLet + 1;
                if (St2Len > 0) {
                    if (TFormulaStateType.CurrentKey == (int) '\n') {
                        // The newline branch keeps GlbiLet-1 characters in the old item and gives
                        // the new item "\n" plus the rest. For "abcd" with GlbiLet 3, the items
                        // become "ab" and "\ncd", and the cursor ends at letter 4.
                        _Drob.pChisl.Lets = "\n" + ((DrobType) Drobs.elementAt(
                                TFormulaStateType.GLBpDrob - 1)).pChisl.Lets.substring(TFormulaStateType.GlbiLet - 1);
                        _Drob.pChisl.LetType = "L" + ((DrobType) Drobs.elementAt(
                                TFormulaStateType.GLBpDrob - 1)).pChisl.LetType.substring(TFormulaStateType.GlbiLet - 1);
                        _Drob.pChisl.XL_YL_GL = new Vector();
                        DrobType Drob1 = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1);
                        // Copies one coordinate entry per moved character; the bound is the new
                        // length minus the leading newline.
                        for (int iChar = 0; iChar <= _Drob.pChisl.Lets.length() - 1 - 1; iChar++) {
                            TOneCoord OneC = new TOneCoord();
                            OneC.Assign((TOneCoord) Drob1.pChisl.XL_YL_GL
                                    .elementAt((TFormulaStateType.GlbiLet + iChar) - 1));
                            _Drob.pChisl.XL_YL_GL.addElement(OneC);
                        }
                        // A blank entry is added for the leading newline so that XL_YL_GL keeps
                        // exactly one entry per character of Lets.
                        _Drob.pChisl.XL_YL_GL.insertElementAt(new TOneCoord(), 0);
                        _Drob.pChisl.CalcAllCoord = true;

						// сокращаем последний не дробный дроб

                        Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1);
                        Drob.pChisl.Lets = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.Lets
                                .substring(0, (TFormulaStateType.GlbiLet - 1));
                        Drob.pChisl.LetType = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.LetType
                                .substring(0, (TFormulaStateType.GlbiLet - 1));

                        // Trims the old item's coordinate list to the same length as its shortened
                        // text.
                        while ((Drob.pChisl.XL_YL_GL.size()) > TFormulaStateType.GlbiLet - 1)
                            Drob.pChisl.XL_YL_GL.removeElementAt(TFormulaStateType.GlbiLet - 1);
                    } else {
                        // Drob here is the same object as _Drob, since both sit at GLBpDrob. The
                        // text assigned to it is therefore what the copy loop below measures, and
                        // the entries go into the new item's list.
                        Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob);
                        Drob.pChisl.Lets = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.Lets
                                .substring(TFormulaStateType.GlbiLet - 1);
                        Drob.pChisl.LetType =
                                ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.LetType.substring(TFormulaStateType.GlbiLet - 1);
                        Drob.pChisl.XL_YL_GL = new Vector();
                        DrobType Drob1 = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1);
                        for (int iChar = 0; iChar <= _Drob.pChisl.Lets.length() - 1; iChar++) {
                            TOneCoord OneC = new TOneCoord();
                            OneC.Assign((TOneCoord) Drob1.pChisl.XL_YL_GL
                                    .elementAt((TFormulaStateType.GlbiLet + iChar) - 1));
                            _Drob.pChisl.XL_YL_GL.addElement(OneC);
                        }

						// сокращаем последний не дробный дроб

                        Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1);
                        // The space branch keeps GlbiLet-2 characters and drops the one at index
                        // GlbiLet-2. For "ab cd" with GlbiLet 4, the items become "ab" and "cd",
                        // St2Len is 2, and the cursor lands at letter 3.
                        Drob.pChisl.Lets = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.Lets
                                .substring(0, TFormulaStateType.GlbiLet - 2);
                        Drob.pChisl.LetType = ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob - 1)).pChisl.LetType
                                .substring(0, TFormulaStateType.GlbiLet - 2);
                        while ((Drob.pChisl.XL_YL_GL.size()) > TFormulaStateType.GlbiLet - 2)
                            Drob.pChisl.XL_YL_GL.removeElementAt(TFormulaStateType.GlbiLet - 2);
                    }
                    TFormulaStateType.WordFormState = 2;
                    if (TFormulaStateType.CurrentKey == (int) '\n')
                        TFormulaStateType.CurrentLet = St2Len + 2;
                    else
                        TFormulaStateType.CurrentLet = St2Len + 1;
                    // GlbiLet is kept equal to CurrentLet so that OutputCursor places the cursor
                    // on the same letter.
                    TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;

                } else {
                    // With the cursor already at the end, the new item is empty. After a newline,
                    // it holds just "\n" with one coordinate entry, and the cursor sits after that
                    // character.
                    TFormulaStateType.WordFormState = 2;
                    if (TFormulaStateType.CurrentKey == (int) '\n') {
                        Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob);
                        Drob.pChisl.Lets = "\n";
                        Drob.pChisl.LetType = "L";
                        Drob.pChisl.XL_YL_GL = new Vector();
                        Drob.pChisl.XL_YL_GL.addElement(new TOneCoord());
                        Drob.pChisl.CalcAllCoord = true;
                        TFormulaStateType.CurrentLet = 2;

                    } else
                        TFormulaStateType.CurrentLet = 1;
                }
            } else if (((char) TFormulaStateType.CurrentKey == '_')
                    && (TFormulaStateType.WordFormState != 2)
                    && (TFormulaStateType.Direction == 1)) {
				// '_' typed in either string of a stacked item inserts an empty stacked item
				// before it and moves into its upper string. The two Direction values are handled
				// the same way.
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 0;
				TFormulaStateType.CurrentLet = 1;
            } else if (((char) TFormulaStateType.CurrentKey == '_')
                    && (TFormulaStateType.WordFormState != 2)
                    && (TFormulaStateType.Direction == 0)) {
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 0;
				TFormulaStateType.CurrentLet = 1;
            } else if (TFormulaStateType.CurrentKey == 10 || TFormulaStateType.CurrentKey == 27)
                ExitPR = true;

		switch (TFormulaStateType.WordFormState) {
		case 0:
			// Left from the start of the upper string of the first item inserts an empty text item
			// before it, giving the cursor a place to the left.
			if ((TFormulaStateType.CurrentKey == (KeyEvent.VK_LEFT + TDString.KeyShift))
					&& (TFormulaStateType.GLBpDrob == 0)) {
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = null;
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 2;
				TFormulaStateType.CurrentLet = 1;
			}

			else

                if (TFormulaStateType.CurrentKey == (KeyEvent.VK_LEFT + TDString.KeyShift)) {
				// Anywhere else, Left moves to the end of the previous item; FindPredDrob keeps
				// index 0 in place.
				if (TFormulaStateType.GLBpDrob == 0) { 					TFormulaStateType.CurrentLet = 1;
                } else {
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);
				}
                } else if (TFormulaStateType.CurrentKey == (KeyEvent.VK_RIGHT + TDString.KeyShift)) {
				// Right, and also Delete, move from the upper string into the start of the lower
				// one.
				TFormulaStateType.WordFormState = 1;
                TFormulaStateType.CurrentLet = 1;
            } else if (TFormulaStateType.CurrentKey == (KeyEvent.VK_DELETE + TDString.KeyShift)) {

				TFormulaStateType.WordFormState = 1;
                TFormulaStateType.CurrentLet = 1;
            } else if (TFormulaStateType.CurrentKey == 8) {
				// Backspace removes a stacked item only when both strings are empty, then lands at
				// the end of the previous item. Otherwise it just moves there. At item 0, it only
				// resets the letter.
				if (TFormulaStateType.GLBpDrob == 0) { 					TFormulaStateType.CurrentLet = 1;
                } else if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl.Lets
                        .length() == 0
                        && ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam.Lets
                        .length() == 0) {

					Drobs.removeElementAt(TFormulaStateType.GLBpDrob);
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);
				} else {
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);
				}
            } else if (TFormulaStateType.CurrentKey == (KeyEvent.VK_DELETE + TDString.KeyShift)) {

				TFormulaStateType.WordFormState = 1;

                TFormulaStateType.CurrentLet = 1;
            }

			else

                if (TFormulaStateType.CurrentKey == (KeyEvent.VK_DOWN + TDString.KeyShift)) {
				TFormulaStateType.WordFormState = 1;
				// Down maps the letter position proportionally into the lower string and clamps it
				// to at least 1. For example, letter 4 with upper length 6 and lower length 3
				// gives 4*3/7 = 1.
				TFormulaStateType.CurrentLet = (TFormulaStateType.CurrentLet
						* ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam
						.CharLength() / (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl
						.CharLength() + 1));
				if (TFormulaStateType.CurrentLet < 1) 					TFormulaStateType.CurrentLet = 1;
			}
			break;
		case 1:
			if (TFormulaStateType.CurrentKey == (KeyEvent.VK_LEFT + TDString.KeyShift)) {
				TFormulaStateType.WordFormState = 0;
				// Left and Backspace in the lower string both return to the end of the upper
				// string.
				TFormulaStateType.CurrentLet = (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl
						.CharLength() + 1);
			} else

                if (TFormulaStateType.CurrentKey == (KeyEvent.VK_RIGHT + TDString.KeyShift)) {
				// Right from the last stacked item appends an empty text item so the cursor can
				// leave the item. Otherwise it moves to the start of the next item.
				if (TFormulaStateType.GLBpDrob == Drobs.size() - 1) {
					_Drob = new DrobType(X1, Y1, FS);
					_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
					_Drob.pZnam = null;
					TFormulaStateType.GLBpDrob++;
					Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
					InitDrobParams(TFormulaStateType.GLBpDrob);
					TFormulaStateType.WordFormState = 2;
					TFormulaStateType.CurrentLet = 1;
				} else {
					TFormulaStateType.GLBpDrob++;
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				}
			}

			else

                if (TFormulaStateType.CurrentKey == 8) {
				TFormulaStateType.WordFormState = 0;
				TFormulaStateType.CurrentLet = (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl
						.CharLength() + 1);
			} else if (TFormulaStateType.CurrentKey == (KeyEvent.VK_DELETE + TDString.KeyShift)) { 					if (TFormulaStateType.GLBpDrob == Drobs.size() - 1) {
						// last drob
                }
                else if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl.Lets
                        .length() == 0
                        && ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam.Lets
                        .length() == 0) { 						Drobs.removeElementAt(TFormulaStateType.GLBpDrob);
					// After removal, the next item has moved into GLBpDrob; the bound check steps
					// back when nothing follows.
					if (TFormulaStateType.GLBpDrob > Drobs.size() - 1) 						TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				} else { 					TFormulaStateType.GLBpDrob++;
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				}
            }

			else

                if (TFormulaStateType.CurrentKey == (KeyEvent.VK_UP + TDString.KeyShift)) {
				TFormulaStateType.WordFormState = 0;
				// Up applies the inverse proportional mapping into the upper string, again clamped
				// to at least 1.
				TFormulaStateType.CurrentLet = (TFormulaStateType.CurrentLet
						* ((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl
						.CharLength() / (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam
						.CharLength() + 1));
				if (TFormulaStateType.CurrentLet < 1) 					TFormulaStateType.CurrentLet = 1;
			}
			break;
		case 2:
			if (TFormulaStateType.CurrentKey == (KeyEvent.VK_LEFT + TDString.KeyShift)) {
				// Left at the first item, when that item is a picture, inserts an empty text item
				// before it. Otherwise Left at index 0 only resets the letter.
				if ((TFormulaStateType.GLBpDrob == 0) &&
						((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).IsPicture()) {
					_Drob = new DrobType(X1, Y1, FS);
					_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
					_Drob.pZnam = null;

					Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
					InitDrobParams(TFormulaStateType.GLBpDrob);
					TFormulaStateType.WordFormState = 2;
					TFormulaStateType.CurrentLet = 1;
				}

				else if (TFormulaStateType.GLBpDrob == 0) { 					TFormulaStateType.CurrentLet = 1;
                } else {
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);
				}
			} else

                if (TFormulaStateType.CurrentKey == (KeyEvent.VK_RIGHT + TDString.KeyShift)) {
				// Right at the last text item changes nothing at this level.
				if (TFormulaStateType.GLBpDrob < Drobs.size() - 1) {
					TFormulaStateType.GLBpDrob++;
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				}
			}

			else if (((char) TFormulaStateType.CurrentKey == '_')
					&& (TFormulaStateType.CurrentLet == 1)) {
				// '_' at the start of a word inserts an empty stacked item before it. Elsewhere,
				// it does so after the word only when Direction is 1.
				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 0;
				TFormulaStateType.CurrentLet = 1;
			}

			else if (((char) TFormulaStateType.CurrentKey == '_')
					&& (TFormulaStateType.Direction == 1)) {

				_Drob = new DrobType(X1, Y1, FS);
				_Drob.pChisl = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				_Drob.pZnam = new TDString(_Drob.xDrob, _Drob.yDrob, FS);
				TFormulaStateType.GLBpDrob++;
				Drobs.insertElementAt(_Drob, TFormulaStateType.GLBpDrob);
				InitDrobParams(TFormulaStateType.GLBpDrob);
				TFormulaStateType.WordFormState = 0;
				TFormulaStateType.CurrentLet = 1;
				TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;
			}

			else

                if (TFormulaStateType.CurrentKey == 8) {
				// Backspace removes an empty text item. Otherwise it moves to the end of the
				// previous item, and if that item is a picture, it deletes the picture and steps
				// back once more.
				if (TFormulaStateType.GLBpDrob == 0) { 					TFormulaStateType.CurrentLet = 1;
                } else if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl
                        .CharLength() == 0) {

					Drobs.removeElementAt(TFormulaStateType.GLBpDrob);
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);
				} else {
					TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobEnd(TFormulaStateType.GLBpDrob);

					// ищем пустую картинку или не дробный дроб сбоку от нее

					if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).IsPicture()) {

						Drobs.removeElementAt(TFormulaStateType.GLBpDrob);
						TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
						GotoDrobEnd(TFormulaStateType.GLBpDrob);
					}

				}
			} else if (TFormulaStateType.CurrentKey == (KeyEvent.VK_DELETE + TDString.KeyShift)) { 					if (TFormulaStateType.GLBpDrob == Drobs.size() - 1) { 						TFormulaStateType.CurrentLet = 1;
                } else if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl.Lets
                        .length() == 0) { 						Drobs.removeElementAt(TFormulaStateType.GLBpDrob);
					// Delete removes an empty text item and moves to whatever item follows it. On
					// a non-empty item it moves to the next one, and on the last item it only
					// resets the letter.
					if (TFormulaStateType.GLBpDrob > Drobs.size() - 1) 						TFormulaStateType.GLBpDrob = FindPredDrob(TFormulaStateType.GLBpDrob);
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				} else { 					TFormulaStateType.GLBpDrob++;
					GotoDrobBegin(TFormulaStateType.GLBpDrob);
				}
			}
			break;
		}

		// Unless the key ends editing, the string now active is reset so that the next key starts
		// a new read in it.
		if ((TFormulaStateType.CurrentKey == 10) || (TFormulaStateType.CurrentKey == 27))
			ExitPR = true;
		else {
			switch (TFormulaStateType.WordFormState) {
			case 0:
			case 2:
				((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pChisl.DStringStateInit();
				break;
			case 1:
				((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam.DStringStateInit();
				break;
			}
		}
		}

	}

	/**
	 * Takes the layout rectangle, creates its own TFormulaStateType, and lets InitWordFormState
	 * seed the empty item list.
	 */
	public WordFormulaType(unTestApplet _comp, int _X1, int _Y1, int _X2,
			int _Y2) {

		comp = _comp;

		FS = new TFormulaStateType();
		X1 = _X1;
		Y1 = _Y1;
		X2 = _X2;
		Y2 = _Y2;
		Drobs = new Vector();
		InitWordFormState();
	}

	// ф-я присваивает значение определенное в GLB_FormulaXXX

	public void InitWordFormState() {
		
		// Resets the shared static cursor state to the first letter of the first item. It enters
		// state 2 or state 0 depending on whether that item is single or stacked. Because these
		// fields are static, initialising one instance also moves the cursor of every other
		// instance.
		TFormulaStateType.WordFormState = 2;
		TFormulaStateType.Direction = 1;
		ExitPR = false;
		if (Drobs.size() == 0) { 

			TFormulaStateType.CurrentLet = 1;
			TFormulaStateType.CurrentKey = 1;
			TFormulaStateType.GLBpDrob = 0;
			DrobType Drob = new DrobType(X1, Y1, FS);
			TFormulaStateType.WordFormState = 2;
			Drob.pZnam = null;
			Drob.pChisl = new TDString(Drob.xDrob, Drob.yDrob, FS);
			Drobs.addElement(Drob);

		} else {
			TFormulaStateType.GLBpDrob = 0;

			if (((DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob)).pZnam == null)
				TFormulaStateType.WordFormState = 2;
			else
				TFormulaStateType.WordFormState = 0;
		}

		TFormulaStateType.StringExitPR = true;
		TFormulaStateType.GlbiLet = 1;
		TFormulaStateType.glbCurrentLetType = 'L'; 
		TFormulaStateType.LYGB = GlbFormulaYGB; 
		// CursorType 1 selects the bar-shaped cursor in OutputCursor; 0 selects the corner-bracket
		// box.
		TFormulaStateType.CursorType = 1; 
		TFormulaStateType.glbXLet = X1; 
		TFormulaStateType.glbYLet = Y1; 

	}

	/**
	 * Returns the previous index, clamped so that 0 stays 0.
	 */
	public int FindPredDrob(int pCurrentDrob) {
		int Result = 0;
		if (pCurrentDrob == 0)
			Result = 0;
		else
			Result = pCurrentDrob - 1;
		return Result;
	}

	/**
	 * Puts the cursor on the first letter of the item's first string.
	 */
	public void GotoDrobBegin(int pDrob) {
		if (((DrobType) Drobs.elementAt(pDrob)).pZnam == null) {
			TFormulaStateType.WordFormState = 2;
			TFormulaStateType.CurrentLet = 1;
			TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;
		} else {
			TFormulaStateType.WordFormState = 0;
			TFormulaStateType.CurrentLet = 1;
			TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;
		}
	}

	/**
	 * Puts the cursor just past the last letter of the item's last string: pZnam for a stacked
	 * item, pChisl otherwise.
	 */
	public void GotoDrobEnd(int pDrob) {
		if (((DrobType) Drobs.elementAt(pDrob)).pZnam == null) {
			TFormulaStateType.WordFormState = 2;
			TFormulaStateType.CurrentLet = (((DrobType) Drobs.elementAt(pDrob)).pChisl
					.CharLength() + 1);
			TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;
		} else {
			TFormulaStateType.WordFormState = 1;
			TFormulaStateType.CurrentLet = (((DrobType) Drobs.elementAt(pDrob)).pZnam
					.CharLength() + 1);
			TFormulaStateType.GlbiLet = TFormulaStateType.CurrentLet;
		}

	}

	/**
	 * Concatenates each item's text form. A stacked item becomes "(upper)/(lower)" and is preceded
	 * by "*" when the previous output left ExprState at 1 or 2. For example, two stacked items a/b
	 * and c/d give "(a)/(b)*(c)/(d)". A ")" is appended when any string reported Equal. Arrow is
	 * reset to 0, and each string conversion may update it.
	 */
	public String WordFormulaToString(boolean NewAllow, int[] Arrow) {
		boolean[] Equal = new boolean[1];
		int[] ExprState = new int[1];
		int pDrob;
		Equal[0] = false;pDrob = 0;ExprState[0] = 0;
		String RezString = new String();
		Arrow[0] = 0;
		for (pDrob = 0; pDrob <= Drobs.size() - 1; pDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(pDrob);

			if (Drob.pZnam == null) {
				RezString = RezString + Drob.pChisl.DStringToString(Equal,
								ExprState, NewAllow, Arrow);

			} else {
				// Cases 1 and 2 add the "*" and then fall through into case 0's break.
				switch (ExprState[0]) {
				case 1:
				case 2:
					RezString = RezString + "*"; 				case 0:
					break; 			}

				ExprState[0] = 0;
				RezString = RezString + "(" + Drob.pChisl.DStringToString(Equal,
												ExprState, NewAllow, Arrow) + ")/(";

				ExprState[0] = 0;
				RezString = RezString + Drob.pZnam.DStringToString(Equal, ExprState,
										NewAllow, Arrow) + ")";
				// ExprState 1 after a stacked item makes the next stacked item start with "*".
				ExprState[0] = 1;
			}
		}

		if (Equal[0]) 			RezString = RezString + ")"; 	

		return RezString;
	}

	/**
	 * Returns the WebAddress of the first item whose stored MinX..MaxX / MinY..MaxY box contains
	 * the point, bounds included, and whose address is non-empty. Otherwise it returns an empty
	 * string.
	 */
	public String getWEBAddress(int xx, int yy) {
		String Result = "";
		int pDrob;
		for (pDrob = 0; pDrob <= Drobs.size() - 1; pDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(pDrob);

			if ((Drob.MinX <= xx) && (Drob.MinY <= yy) && (Drob.MaxX >= xx)
					&& (Drob.MaxY >= yy) && (Drob.pChisl.WebAddress.length() > 0))
				return Drob.pChisl.WebAddress;
		}
		return Result;
	}

	/**
	 * Integer division happens at each step, e.g. LetWidth(20, 6) = (120/10)*70/100 = 8.
	 */
	public int LetWidth(int logDX, int YGB) {
		return ((logDX * YGB / 10) * 70 / 100);
	}

	/**
	 * Set by ReadFromDisk and copied by Assign; when any items are read, the first item's
	 * FontColor overrides it.
	 */
	Color CursorColor;

	/**
	 * Finds the cursor position on the current item, stores it in the static glbXLet, glbYLet and
	 * LYGB, and draws the cursor shifted by the offsets. When GLBpDrob is out of range, it draws
	 * at the previously stored position. The font is set directly, without updating the All.old_*
	 * cache.
	 */
	public void OutputCursor(Graphics Canvas, int OffsetX, int OffsetY) {

		Canvas.setColor(CursorColor);
		int LetWid = LetWidth(TFormulaStateType.LYGB, 6); 
		DrobType Drob = null;
		if (TFormulaStateType.GLBpDrob < Drobs.size()) {
			Drob = (DrobType) Drobs.elementAt(TFormulaStateType.GLBpDrob);

			Font F = new Font(All.MakeFontName(Drob.FontName), All
					.MakeFontStyle(Drob.FontStyle), Drob.FontSize);
			Canvas.setFont(F);
			int[] X = new int[1];
			int[] Y = new int[1];
			byte[] L = new byte[1];

			TFormulaStateType.glbXLet = Drob.xDrob;
			// Default position, used as is only for a stacked item in a state other than 0, 1 or
			// 2; it is refined below.
			TFormulaStateType.glbYLet = Drob.yDrob + Drob.FontSize / 2
					- TFormulaStateType.LYGB;
			if (Drob.IsPicture()) {
				TFormulaStateType.glbXLet = Drob.xDrob;
				// For a picture, the cursor takes its height from the character value at index 4
				// of Lets and its width from the one at index 3.
				TFormulaStateType.LYGB = Drob.pChisl.Lets
						.charAt(4);
				TFormulaStateType.glbYLet = Drob.yDrob + Drob.FontSize / 2
						- TFormulaStateType.LYGB;
				LetWid = Drob.pChisl.Lets.charAt(3);
			} else
				switch (TFormulaStateType.WordFormState) {
				case 0:
				case 2:
					// LetCoord gives the letter's offset within its string through X, Y and L;
					// adding XD/YD converts that to canvas coordinates.
					LetWid = Drob.pChisl.LetCoord(Canvas, Drob.FontSize, X, Y, L,
							TFormulaStateType.GlbiLet, true).width;
					X[0] += Drob.pChisl.XD;
					Y[0] += Drob.pChisl.YD;
					TFormulaStateType.glbXLet = X[0];
					TFormulaStateType.glbYLet = Y[0];
					TFormulaStateType.LYGB = L[0];
					break;
				case 1:
					LetWid = Drob.pZnam.LetCoord(Canvas, Drob.FontSize, X, Y, L,
							TFormulaStateType.GlbiLet, true).width;
					X[0] += Drob.pZnam.XD;
					Y[0] += Drob.pZnam.YD;
					TFormulaStateType.glbXLet = X[0];
					TFormulaStateType.glbYLet = Y[0];
					TFormulaStateType.LYGB = L[0];
					break;
				}
		}

		int XLet = TFormulaStateType.glbXLet - OffsetX;
		int YLet = TFormulaStateType.glbYLet - OffsetY;

		switch (TFormulaStateType.CursorType) {
		case 0: {
			int XMin = XLet - 1;

			int YMin = YLet - 1;

			int XMax = XLet + LetWid;

			// The box extends 6/5 of the letter height below the top, with corner arms of about
			// 20% and 30% of that height. LYGB 20 gives a box 25 pixels tall with arms of 5 and 7.
			int YMax = YLet + TFormulaStateType.LYGB * 6 / 5 + 1;
			int DX = 2 * TFormulaStateType.LYGB / 10 + 1;
			int DY = 3 * TFormulaStateType.LYGB / 10 + 1;
			if (TFormulaStateType.GLBpDrob < Drobs.size()) {
				if (Drob.IsPicture()) {
					DX = LetWid;
					DY = TFormulaStateType.LYGB;
				}
			}

			Canvas.drawLine(XMin, YMin, XMin + DX, YMin);
			Canvas.drawLine(XMin, YMin, XMin, YMin + DY);

			Canvas.drawLine(XMin, YMax, XMin + DX, YMax);
			Canvas.drawLine(XMin, YMax, XMin, YMax - DY);

			Canvas.drawLine(XMax, YMax, XMax - DX, YMax);
			Canvas.drawLine(XMax, YMax, XMax, YMax - DY);

			Canvas.drawLine(XMax, YMin, XMax - DX, YMin);
			Canvas.drawLine(XMax, YMin, XMax, YMin + DY);
		}

			break;
		case 1: {

			int XMin = XLet - 1;
			int YMin = YLet - 1;
			// The bar cursor's caps are a quarter of a narrow letter width. For LYGB 20, LetWidth
			// gives 5, so DX is 2, the caps span 5 pixels, and the bar is 23 pixels tall.
			int DX = LetWidth(TFormulaStateType.LYGB, 4);
			int DY = TFormulaStateType.LYGB + 1;

			if (TFormulaStateType.GLBpDrob < Drobs.size()) {
				if (Drob.IsPicture()) {
					DX = LetWid;
					DY = TFormulaStateType.LYGB;
				}
			}
			DX = DX / 4 + 1;
			int XMax = XMin;
			int YMax = YMin + DY + 2;

			Canvas.drawLine(XMin - DX, YMin, XMin + DX, YMin);
			Canvas.drawLine(XMin - DX, YMax, XMin + DX, YMax);

			Canvas.drawLine(XMin, YMin + 1, XMin, YMax);
			Canvas.drawLine(XMin - 1, YMin + 1, XMin - 1, YMax);
			break;
		}

        default:
            break; 
		}

		Canvas.setPaintMode();
	}

	/**
	 * Copies bounds, cursor colour, ExitPR and FS, and rebuilds every item with new DrobType and
	 * TDString objects that share this instance's FS. Each XL_YL_GL Vector is new but holds the
	 * source's TOneCoord objects, so GetNearestChar updating one formula's coordinates also
	 * changes the other's.
	 */
	public void Assign(WordFormulaType WD) {

		X1 = WD.X1;
		Y1 = WD.Y1;
		X2 = WD.X2;
		Y2 = WD.Y2;
		CursorColor = WD.CursorColor;
		ExitPR = WD.ExitPR;
		FS.Assign(WD.FS);
		Drobs = new Vector();
		for (int iDrob = 0; iDrob <= WD.Drobs.size() - 1; iDrob++) {
			DrobType WDDrob = (DrobType) WD.Drobs.elementAt(iDrob);
			DrobType Drob = new DrobType(WDDrob.xDrob, WDDrob.yDrob, FS);
			Drob.FontColor = WDDrob.FontColor;
			Drob.FontStyle = WDDrob.FontStyle;
			Drob.FontName = WDDrob.FontName;
			Drob.FontSize = WDDrob.FontSize;

			if (WDDrob.pChisl == null)
				Drob.pChisl = null;
			else {
				Drob.pChisl = new TDString(WDDrob.pChisl.XD,
						WDDrob.pChisl.YD, FS);

				Drob.pChisl.Lets = new String(WDDrob.pChisl.Lets);

				Drob.pChisl.WebAddress = new String(WDDrob.pChisl.WebAddress);

				Drob.pChisl.LetType = new String(WDDrob.pChisl.LetType);
				Drob.pChisl.XL_YL_GL = new Vector();
				int iChar;
				for (iChar = 0; iChar < WDDrob.pChisl.XL_YL_GL.size(); iChar++)
					Drob.pChisl.XL_YL_GL.addElement(WDDrob.pChisl.XL_YL_GL
							.elementAt(iChar));
				Drob.pChisl.CalcAllCoord = WDDrob.pChisl.CalcAllCoord;
			}
			if (WDDrob.pZnam == null)
				Drob.pZnam = null;
			else {
				Drob.pZnam = new TDString(WDDrob.pZnam.XD,
						WDDrob.pZnam.YD, FS);

				Drob.pZnam.Lets = new String(WDDrob.pZnam.Lets);

				Drob.pZnam.WebAddress = new String(WDDrob.pZnam.WebAddress);

				Drob.pZnam.LetType = new String(WDDrob.pZnam.LetType);
				Drob.pZnam.XL_YL_GL = new Vector();
				int iChar;
				for (iChar = 0; iChar < WDDrob.pZnam.XL_YL_GL.size(); iChar++)
					Drob.pZnam.XL_YL_GL.addElement(WDDrob.pZnam.XL_YL_GL
							.elementAt(iChar));
				Drob.pZnam.CalcAllCoord = WDDrob.pZnam.CalcAllCoord;
			}
			Drobs.addElement(Drob);
		}
	}

	/**
	 * Reads six integers in order: X1, Y1, X2, Y2, cursor colour and item count. It returns false
	 * at the first failed read, after the fields read so far have already changed. Items are then
	 * read one by one through DrobType.ReadFromDisk, and the method returns true.
	 */
	public boolean ReadFromDisk(unTest Test) {
		boolean Result = false;

		int[] I1 = new int[1];

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		X1 = I1[0];

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		Y1 = I1[0];

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		X2 = I1[0];

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		Y2 = I1[0];

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		CursorColor = new Color(All.MakeJavaColor(I1[0]));

		Result = unInetFile.MyReadInteger(I1);

		if (!Result)
			return Result;

		int nDrob = I1[0];

		Drobs = new Vector();

		for (int iDrob = 0; iDrob <= nDrob - 1; iDrob++) {
			DrobType Drob = new DrobType(0, 0, FS);
			Drob.ReadFromDisk(Test);

			Drobs.addElement(Drob);

			if (iDrob == 0)
				CursorColor = Drob.FontColor;

		}
		Result = true;

		return Result;
	}

	/**
	 * Scans every letter of every string for the one nearest to (X, Y), using the squared distance
	 * to a point a third of the letter height right and half of it down from the letter's origin.
	 * Ties keep the earlier letter. Positions are recomputed and cached when CalcAllCoord is set,
	 * and otherwise read from XL_YL_GL, which must hold one entry per character. With no letters,
	 * the cursor goes to item 0, letter 1, state 0.
	 */
	public void GetNearestChar(Graphics Canvas, int X, int Y, int[] rezDrob,
			int[] rezLet) {
		int[] XLet = new int[1];
		int[] YLet = new int[1];
		byte[] LetYGB = new byte[1];
		int locWordFormState = 0;
		TOneCoord OneC = new TOneCoord();

		rezDrob[0] = 0;
		rezLet[0] = 1;

		// Letters at a squared distance of a million or more, about 1000 pixels away, are never
		// chosen.
		int MinDist = 1000000;
		for (int iDrob = 0; iDrob <= Drobs.size() - 1; iDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(iDrob);
			if (Drob.pChisl != null)
				for (int iChar = 0; iChar <= Drob.pChisl.Lets.length() - 1; iChar++) {

					if (Drob.pChisl.CalcAllCoord) {
						Drob.pChisl.LetCoord(Canvas, Drob.FontSize, XLet, YLet,
								LetYGB, iChar + 1, false);

						OneC = (TOneCoord) Drob.pChisl.XL_YL_GL.elementAt(iChar);
						OneC.Assign(XLet[0], YLet[0], LetYGB[0]);
					} else {
						OneC = (TOneCoord) Drob.pChisl.XL_YL_GL.elementAt(iChar);
						XLet[0] = OneC.XL;
						YLet[0] = OneC.YL;
						LetYGB[0] = (byte) OneC.GL;
					}

					XLet[0] += Drob.pChisl.XD;
					YLet[0] += Drob.pChisl.YD;

					int cx = XLet[0] + LetYGB[0] / 3 - X;
					int cy = YLet[0] + LetYGB[0] / 2 - Y;

					int Dist = cx * cx + cy * cy;
					if (MinDist > Dist) {
						MinDist = Dist;
						rezDrob[0] = iDrob;
						rezLet[0] = iChar + 1;
						if ((rezLet[0] <= Drob.pChisl.Lets.length())
								&& (rezLet[0] > 0))
							TFormulaStateType.glbCurrentLetType = Drob.pChisl.LetType
									.charAt(rezLet[0] - 1);
						else
							TFormulaStateType.glbCurrentLetType = 'L'; 
						if (Drob.pZnam == null)
							locWordFormState = 2;
						else
							locWordFormState = 0;
					}
				}

			if (Drob.pZnam != null)
				for (int iChar = 0; iChar <= Drob.pZnam.Lets.length() - 1; iChar++) {

					if (Drob.pZnam.CalcAllCoord) {
						Drob.pZnam.LetCoord(Canvas, Drob.FontSize, XLet, YLet,
								LetYGB, iChar + 1, false);

						OneC = (TOneCoord) Drob.pZnam.XL_YL_GL.elementAt(iChar);
						OneC.Assign(XLet[0], YLet[0], LetYGB[0]);
					} else {
						OneC = (TOneCoord) Drob.pZnam.XL_YL_GL.elementAt(iChar);
						XLet[0] = OneC.XL;
						YLet[0] = OneC.YL;
						LetYGB[0] = (byte) OneC.GL;
					}

					XLet[0] += Drob.pZnam.XD;
					YLet[0] += Drob.pZnam.YD;

					int cx = XLet[0] + LetYGB[0] / 3 - X;
					int cy = YLet[0] + LetYGB[0] / 2 - Y;

					int Dist = cx * cx + cy * cy;
					if (MinDist > Dist) {
						MinDist = Dist;
						rezDrob[0] = iDrob;
						rezLet[0] = iChar + 1;
						if ((rezLet[0] <= Drob.pZnam.Lets.length())
								&& (rezLet[0] > 0))
							TFormulaStateType.glbCurrentLetType = Drob.pZnam.LetType
									.charAt(rezLet[0] - 1);
						else
							TFormulaStateType.glbCurrentLetType = 'L'; 
						// A hit in a lower string selects state 1; a hit in an upper string
						// selects state 2 or 0 depending on the item kind.
						locWordFormState = 1;

					}
				}

		}

		// The hit becomes the current cursor position in the shared static state.
		TFormulaStateType.GLBpDrob = rezDrob[0]; 
		TFormulaStateType.GlbiLet = rezLet[0]; 
		TFormulaStateType.CurrentLet = TFormulaStateType.GlbiLet; 
		TFormulaStateType.WordFormState = locWordFormState; 

	}

	/**
	 * Returns the size of the union of every item's MinX..MaxX / MinY..MaxY box after calling
	 * DrobSize on it. The running bounds start inverted (X2 to X1, Y2 to Y1), so any item widens
	 * them. With no items, the result is X1-X2 by Y1-Y2. Fonts are set directly, bypassing the
	 * All.old_* cache.
	 */
	public Dimension FormulaSize(Graphics Canvas) {
		Dimension Size = new Dimension(0, 0);
		int fMinY = Y2;
		int fMaxY = Y1;

		int fMinX = X2;
		int fMaxX = X1;

		for (int iDrob = 0; iDrob <= Drobs.size() - 1; iDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(iDrob);

			Canvas.setColor(Drob.FontColor);
			Font F = new Font(All.MakeFontName(Drob.FontName), All
					.MakeFontStyle(Drob.FontStyle), Drob.FontSize);
			Canvas.setFont(F);
			Size = Drob.DrobSize(Canvas);

			if (fMinX > Drob.MinX)
				fMinX = Drob.MinX;
			if (fMaxX < Drob.MaxX)
				fMaxX = Drob.MaxX;

			if (fMinY > Drob.MinY)
				fMinY = Drob.MinY;

			if (fMaxY < Drob.MaxY)
				fMaxY = Drob.MaxY;
		}
		Dimension Result = new Dimension(0, 0);
		Result.width = fMaxX - fMinX;
		Result.height = fMaxY - fMinY;

		return Result;

	}

	/**
	 * Gives the item the font colour, style, name and size of its previous neighbour, or of the
	 * next one when it is first. A lone item is left unchanged.
	 */
	void InitDrobParams(int iDrob) {
		int nDrob = Drobs.size();
		DrobType Drob;
		if (iDrob - 1 < 0)
			if (iDrob + 1 >= nDrob)
				return;
			else
				Drob = (DrobType) Drobs.elementAt(iDrob + 1);
		else
			Drob = (DrobType) Drobs.elementAt(iDrob - 1);
		DrobType curDrob = (DrobType) Drobs.elementAt(iDrob);
		curDrob.FontColor = Drob.FontColor;
		curDrob.FontStyle = Drob.FontStyle;
		curDrob.FontName = Drob.FontName;
		curDrob.FontSize = Drob.FontSize;

	}

	/**
	 * Marks items from intDrob (clamped to at most 0) up to the last one for a coordinate
	 * recalculation.
	 */
	public void setRedraw(int intDrob) {
		int locIntDrob;
		if (Drobs.size() == 0)
			return;
		locIntDrob = intDrob;
		intDrob = 0;
		if (locIntDrob < intDrob) {
			intDrob = locIntDrob;
		}
		// Setting CalcAllCoord makes FormatFormulaInRectangle lay out again and GetNearestChar
		// recompute letter positions.
		for (int pDrob = intDrob; pDrob < Drobs.size(); pDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(pDrob);
			if (Drob.pChisl != null)
				Drob.pChisl.CalcAllCoord = true;
			if (Drob.pZnam != null)
				Drob.pZnam.CalcAllCoord = true;
		}

	}

	/**
	 * Each item adds a leading space; a stacked item is written as " (upper)/(lower) ". For
	 * example, the word x followed by a/b gives " x (a)/(b) ".
	 */
	public String addToText() {
		String S = "";
		for (int iDrob = 0; iDrob < Drobs.size(); iDrob++) {
			DrobType Drob = (DrobType) Drobs.elementAt(iDrob);
			if (Drob.pZnam == null)
				S = S + " " + Drob.pChisl.addToText();
			else
				S = S + " (" + Drob.pChisl.addToText() + ")/(" +
						Drob.pZnam.addToText() + ") ";
		}
		return S;

	}

	/**
	 * A null or blank string leaves the formula unchanged. Otherwise the items are rebuilt from
	 * space-separated tokens, with runs of spaces yielding no empty tokens, and each token is
	 * parsed by DrobType.ReadFromText. The cursor returns to item 0, letter 1, but WordFormState
	 * is not reset here.
	 */
	public void ReadFromText(String S) {
		if (S == null)
			return;
		if (S.trim().length() == 0)
			return;
		Drobs = new Vector();
		String dilimiters = " ";
		TFormulaStateType.GLBpDrob = 0;
		TFormulaStateType.GlbiLet = 1;

		StringTokenizer tk = new StringTokenizer(S, dilimiters, false);
		while (tk.hasMoreTokens()) {
			String t = tk.nextToken();
			DrobType Drob = new DrobType(X1, Y1, FS);
			Drob.ReadFromText(t);
			Drobs.addElement(Drob);
		}

	}
}
