/*
 * Implements the choice-style questions of the test applet (single choice, multiple choice,
 * ordering, and matching of two columns), with extra branches for the string, number,
 * text-selection and word-in-text question types. ReadFromDisk loads the key options into Answers
 * and their picture names into VarPictures. BeforeExecution builds the permutation ReOrd and the
 * user's working copy FactAnswers in display order. PlaceAllControls and RadioPlaceControls then
 * position the applet's shared controls, while FormMouseDown and SaveCurrentQuestion write the
 * user's choices into the leading characters of FactAnswers entries. TestAnswer, addProtocol,
 * getPass and getState read those characters back, and each option string holds a state character
 * first (a link character second for matching), then its text; only strings longer than three
 * characters count as options.
 */
package Quanonor;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

/**
 * Keeps two views of each question: the key in file order and the user's working copy in display
 * order, linked by ReOrd; the applet's per-option control arrays (Text, Radio, Check, PicHeights,
 * PicWidths, Bitmapsn) are indexed by display slot.
 */
public class unRadioQuestion extends unBaseQuestion
{
    /**
     * Shuffle flag, set from bit 0 of the flag byte in ReadFromDisk and from the first token in
     * restoreState; when true and All.Debug is below 30, BeforeExecution randomises the display
     * order.
     */
    boolean Reording;
    /**
     * Key options in file order. Character 0 is 'Y' or 'N' for choice questions, the correct rank
     * digit for ordering, or for matching a column key ('0'-'9' left, 'a'-'h' right) followed at
     * character 1 by the key it links to; the rest is the text.
     */
    String Answers[] = new String[20];
    /**
     * The user's working copy in display order, laid out like Answers; BeforeExecution fills it
     * with cleared state characters, and later input only rewrites those leading characters.
     */
    String FactAnswers[] = new String[20];
    /**
     * Picture names in display order, copied from VarPictures through ReOrd; PlaceAllControls
     * loads the images from these names.
     */
    String FactVarPictures[] = new String[ 20 ];
    String VarPictures[] = new String[20];
    /**
     * Maps a file-order index to its display slot, so FactAnswers[ReOrd[i]] holds option i; -1
     * marks a slot not yet assigned.
     */
    byte ReOrd[] = new byte[20];
    /**
     * Taken from bits 1 and 2 of the flag byte. When it is 1, text controls are hidden and their
     * text is painted straight onto the canvas by drawTextInRectangle2, and controls get the
     * background colour instead of white.
     */
    int NoTextWindow;

    public unRadioQuestion(unTestApplet _comp,int _QuestionType,String _QuestionSt)
    {
	super(_comp,_QuestionType,_QuestionSt);
        // Every slot starts as an empty string, so the length checks elsewhere, which stop at the
        // first short entry, meet an empty string rather than null for unloaded slots.
        for (int i=0; i < 20; i++) {ReOrd[i] = 0; Answers[i] = ""; FactAnswers[i] = ""; VarPictures[i]=""; FactVarPictures[i]="";}
        NoTextWindow = 0;
    }
    /**
     * Copies the key options, picture names and shuffle flag from another question, which must
     * itself be an unRadioQuestion or the casts throw ClassCastException; FactAnswers, ReOrd and
     * NoTextWindow are left as they are.
     */
    public void Assign(unBaseQuestion Question)
    {
        super.Assign(Question);
        for (int iAnswer=0; iAnswer<20; iAnswer++) {
            Answers[iAnswer] = ((unRadioQuestion)Question).Answers[iAnswer];
            VarPictures[iAnswer] = ((unRadioQuestion)Question).VarPictures[iAnswer];
        }
        Reording = ((unRadioQuestion)Question).Reording;
    }

    /**
     * True while any of the first nAnswer display slots is still -1, which keeps the shuffle loop
     * in BeforeExecution running.
     */
    private boolean NotAllFill(int nAnswer)
    {
        for (int i=0; i<nAnswer; i++) {
            if (ReOrd[i] >=255 || ReOrd[i]==-1) return true;
        }
        return false;
    }

    public void BeforeExecution()
    {   super.BeforeExecution();
        // When the base class marks the state as being restored, the working copy comes from
        // restoreState and must not be rebuilt or reshuffled here.
        if (restorePR) return;
        int iAnswer;
        // Counting stops at the first null or three-character-or-shorter entry, so options must be
        // stored contiguously from slot 0; each visited slot's ReOrd is reset to -1 along the way.
        int nAnswer = 0;
        for (iAnswer=0; iAnswer < ReOrd.length; iAnswer++) {
            ReOrd[iAnswer] = -1;
            if (Answers[iAnswer] == null) break;
            if (Answers[iAnswer].length() > 3) nAnswer++;
            else break;
        }
        // TecCount, the number of displayed options, bounds the shuffle and the later loops over
        // options.
        TecCount = nAnswer;
        for (iAnswer=0; iAnswer < TecCount; iAnswer++) {
            FactAnswers[iAnswer] = Answers[iAnswer];
            if (QuestionType == All.OrdSelectQuestion) FactAnswers[iAnswer] = " "+ (FactAnswers[iAnswer].substring(1,FactAnswers[iAnswer].length()));
            if ((QuestionType == All.SetRelivanceQuestion) && (FactAnswers[iAnswer].length() >= 2))
            if (((FactAnswers[iAnswer].charAt(1) >= '0') && (FactAnswers[iAnswer].charAt(1) <= '9')) ||
                    ((FactAnswers[iAnswer].charAt(1) >= 'a') && (FactAnswers[iAnswer].charAt(1) <= 'h'))){
                FactAnswers[iAnswer] = "" + FactAnswers[iAnswer].substring(0,1) + " " + FactAnswers[iAnswer].substring(2,FactAnswers[iAnswer].length());
            }
        }

       // Debug level 30 and above keeps file order, so what is shown lines up with the key.
       if ((Reording) && (All.Debug < 30))
       {int R, ReordCount;
           ReordCount=0;
           // Each pass lets every slot draw a candidate from 0 to TecCount-1 and keeps it only
           // when no slot already holds that value, so the result is a permutation; passes repeat
           // until no slot is -1. Math.round makes the two end values half as likely to be drawn
           // as the inner ones.
           while (NotAllFill(TecCount)) {
               for (iAnswer=0; iAnswer < TecCount; iAnswer++) {
                 if (ReOrd[iAnswer] >=-1) {
                   R = (byte) Math.round(Math.random() * (TecCount-1));
                   boolean IsPR=true;
                   for (int iR=0 ; iR<nAnswer; iR++)
                       if (ReOrd[iR]==R) {IsPR=false; break;}
                   if (IsPR) ReOrd[iAnswer] = (byte) R;
                 }
               }
           if (++ReordCount > 5000) // Перемешать не удалось - обратный порядок
           {
             // With 4 options this gives ReOrd = 3,2,1,0.
             for ( iAnswer=0; iAnswer < TecCount; iAnswer++) ReOrd[iAnswer] = (byte) (TecCount - iAnswer - 1);
             if (All.Debug > 10) System.err.println("Reord error");
             break;
           }
       }
     } else
     {
         // Without shuffling each option keeps its own slot.
         for ( iAnswer=0; iAnswer < TecCount; iAnswer++) ReOrd[iAnswer] = (byte) iAnswer;
     }

     // Scatters the key into display order and clears the state so the user starts blank: ordering
     // gets ' ' (no rank), single and multiple choice get 'N', and matching keeps the key at
     // character 0 but blanks the link at character 1. Example: Answers[0]="Yred" with ReOrd[0]=2
     // gives FactAnswers[2]="Nred".
     for (iAnswer=0; iAnswer < TecCount; iAnswer++)
     {
         FactVarPictures[ReOrd[iAnswer]] = VarPictures[iAnswer];
         FactAnswers[ReOrd[iAnswer]] = Answers[iAnswer];
         if (QuestionType == All.OrdSelectQuestion) FactAnswers[ReOrd[iAnswer]] = " "+ (FactAnswers[ReOrd[iAnswer]].substring(1,FactAnswers[ReOrd[iAnswer]].length()));
         else
            if ((QuestionType == All.RadioQuestion) || (QuestionType == All.CheckBoxQuestion))
                FactAnswers[ReOrd[iAnswer]] = "N"+ (FactAnswers[ReOrd[iAnswer]].substring(1,FactAnswers[ReOrd[iAnswer]].length()));
            else if (QuestionType == All.SetRelivanceQuestion)
            FactAnswers[ReOrd[iAnswer]] = "" + FactAnswers[ReOrd[iAnswer]].substring(0,1)+" "+  FactAnswers[ReOrd[iAnswer]].substring(2,FactAnswers[ReOrd[iAnswer]].length());
     } //for iAnswer
    }

    /**
     * Returns true only when the user's state characters match the key for every option; a
     * QuestionState below 2 counts as failed. Option i is always read from its display slot
     * ReOrd[i].
     */
    public boolean TestAnswer()
    {
        boolean Result;
        int iAnswer;
        Result = false;
        if (QuestionState < 2) return Result;
         // Matching: each entry's link character must equal the key's, e.g. a key entry "a3..."
         // needs the user's entry to read "a3" as well.
         if (QuestionType==All.SetRelivanceQuestion) {
            for (iAnswer=0; iAnswer < TecCount; iAnswer++) {
                if ((FactAnswers[ReOrd[iAnswer]].charAt(1) != Answers[iAnswer].charAt(1))) return Result;
            }
        } else
        if ((QuestionType == All.RadioQuestion) || (QuestionType==All.CheckBoxQuestion) || (QuestionType == All.OrdSelectQuestion))
        {
           // A non-empty AnswerFormula replaces the direct comparison: the selection becomes a
           // space-separated 0/1 list in file order, e.g. options 1 and 3 of three chosen give "1
           // 0 1 ", and AnswerFormulaRez decides the result.
           if (AnswerFormula.length() > 0) {
               String Vars="";
               for (iAnswer=0; iAnswer < TecCount; iAnswer++) {
                  if ((FactAnswers[ReOrd[iAnswer]].charAt(0) == 'Y')) Vars+="1 ";
                  else Vars += "0 ";
               }
               return AnswerFormulaRez(Vars);
           }

            // Without a formula every state character must match: 'Y'/'N' for the choice types and
            // the rank digit for ordering.
            for (iAnswer=0; iAnswer < TecCount; iAnswer++) {
               if ((FactAnswers[ReOrd[iAnswer]].charAt(0) != Answers[iAnswer].charAt(0))) return Result;
            }
          }
          // Question types not handled above fall through to true.
          return true;
 }

 /**
  * Reads this question's data after the base-class fields: a flag byte, an optional yellow-window
  * block, a count byte, count+1 option strings and, when the count is at most 20, count+1 picture
  * names. A failed read returns false at that point.
  */
 boolean ReadFromDisk(unTest Test)
 {
       int iAnswer;
       byte[] B1 = new byte[1];
       int[] I1 = new int[1];
       boolean Result;
       String[]S = new String[1];
       int nAnswer=0;
       Result = super.ReadFromDisk(Test);
       if (Result) {
          Result = unInetFile.ReadByte(B1);
          if (Result) nAnswer = B1[0];
          YellowPR = false;
          // A flag byte of 100 or more means a TYellowWindow block follows; 100 is subtracted
          // before the bits are read, and the window is shifted down by the applet's top offset.
          if (nAnswer >= 100) {
             nAnswer = nAnswer - 100;
             YellowPR = true;
             YW = new TYellowWindow(app, 300, 20, 300, 400);
             YW.ReadFromDisk(Test);
             YW.YW_Y += app.getDY0();
          }
          if (!Result) return Result;
          // Example: flag byte 5 gives Reording true (bit 0) and NoTextWindow 2 (bits 1-2 shifted
          // down); flag byte 103 gives a yellow window, Reording true and NoTextWindow 1.
          Reording = (nAnswer & 1) > 0;
          NoTextWindow = (nAnswer & (2 | 4)) >> 1;
          Result = unInetFile.ReadByte(B1);
          if (!Result) return Result;
          nAnswer = B1[0];
         // The count byte is the last index, not the number of strings: a value of 3 reads four
         // strings into slots 0 to 3.
         for (iAnswer=0; iAnswer <= nAnswer; iAnswer++) {
            Result = unInetFile.ReadBigString(S);
            if (!Result) return Result;
            Answers[iAnswer] = S[0];
          }
         if (nAnswer <= 20) for (iAnswer=0; iAnswer <= nAnswer; iAnswer++) {
            Result = unInetFile.ReadBigString(S);
            if (!Result) return Result;
            VarPictures[iAnswer] = S[0];
          }
         } // if Result
       return Result;
 }

 /**
  * Turns a mouse press at X,Y (applet coordinates) into a change of the user's state, depending on
  * QuestionType and button. Choice rows are hit-tested by vertical band only: from the top of the
  * radio or check control to the bottom of the text, or of the picture when a left-hand picture is
  * taller than the text.
  */
 public void FormMouseDown(MouseEvent me, int X, int Y)
 {
  int iAnswer,nAnswer,MaxY;
  char Ch;
         nAnswer = 0;
          // Number of displayed options, found from the first short entry in display order.
          for (iAnswer=0; iAnswer <= 19; iAnswer++) {
             if (FactAnswers[iAnswer].length() <= 3) break;
             nAnswer++;
          }

       if (QuestionType == All.OrdSelectQuestion) {
         // For ordering, the right button (META_MASK) undoes: a press right of the 25-pixel rank
         // strip clears every rank, and a press inside the strip removes only the most recent
         // rank.
         if ((me.getModifiers() & InputEvent.META_MASK) > 0) { //PM_RIGHT
           if (X > 25) { // сбросить все номера
             // Resetting app.GlbNAnswer makes the next left click assign rank '0' again; the rank
             // strip is then repainted from the background image or colour to wipe the badges.
             app.GlbNAnswer = 0;
             for (iAnswer=0; iAnswer <= 19; iAnswer++)
                if (FactAnswers[iAnswer].length() > 0) {
                 FactAnswers[iAnswer] = " " + FactAnswers[iAnswer].substring(1);
                }
             if (app.BigFonBitmap) app.getGraphics().drawImage(app.FonBitmap,0,app.DY0,25,app.DY0+app.FonBitmap.getHeight(null),0,0,25,app.FonBitmap.getHeight(null),null);
             else {
                 Graphics g = app.getGraphics();
                 g.setColor(FonColor);
                 g.fillRect(0,app.DY0,25,unTestApplet.TestApplet.Test.MaxDY);
             }
           }
           else {  // снять последний номер
                // GlbNAnswer counts the ranks given so far, so after the decrement the last rank
                // given is the digit '0'+GlbNAnswer; e.g. after three ranks, the entry marked '2'
                // is cleared.
                if (app.GlbNAnswer > 0) { app.GlbNAnswer--;
                   Ch = (char) ('0' + app.GlbNAnswer);
                   for (iAnswer=0; iAnswer <= nAnswer-1; iAnswer++)
                     if (FactAnswers[iAnswer].length() > 0) {
                        if (FactAnswers[iAnswer].charAt(0) == Ch) {
                           FactAnswers[iAnswer] = " " +  FactAnswers[iAnswer].substring(1);
                           app.repaint();
                        }
                     }
                }
          }
        } else //условие правой кнопки
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
          // All options are already ranked, so further clicks are ignored.
          if (app.GlbNAnswer >= nAnswer) return;
          for (iAnswer=0; iAnswer <= nAnswer-1; iAnswer++) {
             MaxY =  app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height;
if ((FonPictureType == All.PictureLeft) && (app.PicHeights[iAnswer] > app.Text[iAnswer].getBounds().height)) MaxY = app.Text[iAnswer].getBounds().y + app.PicHeights[iAnswer];
             if ((app.Check[iAnswer].getBounds().y <= Y) && (MaxY >= Y))
             {
               if (FactAnswers[iAnswer].length() > 0) {
                 // Only an unranked option (' ') takes the next rank, so clicking a ranked one
                 // changes nothing. Example: the third option clicked is marked '2' and DrawAll
                 // shows it as badge 3.
                 if (FactAnswers[iAnswer].charAt(0) == ' ')
                 {
                   Ch = (char) ('0' + app.GlbNAnswer);
                   FactAnswers[iAnswer] = "" + Ch + FactAnswers[iAnswer].substring(1);
                   app.GlbNAnswer++;
                   app.DrawAll(app.getGraphics());
                 }
               }
               // Returning on the first band hit keeps one click from ranking two options whose
               // bands overlap.
               return;
             }
          }
      }
    } else

   if (QuestionType == All.RadioQuestion)
       for (iAnswer=0; iAnswer <= nAnswer-1; iAnswer++) {
          MaxY =  app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height;
if ((FonPictureType == All.PictureLeft) && (app.PicHeights[iAnswer] > app.Text[iAnswer].getBounds().height)) MaxY = app.Text[iAnswer].getBounds().y + app.PicHeights[iAnswer];
          if ((app.Radio[iAnswer].getBounds().y <= Y) && (MaxY >= Y))
          {  app.Radio[iAnswer].setState( true );
             break;
          }
       }
   else
   if (QuestionType == All.CheckBoxQuestion)
       for (iAnswer=0; iAnswer <= nAnswer-1; iAnswer++) {
          MaxY =  app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height;
if ((FonPictureType == All.PictureLeft) && (app.PicHeights[iAnswer] > app.Text[iAnswer].getBounds().height)) MaxY = app.Text[iAnswer].getBounds().y + app.PicHeights[iAnswer];
          if ((app.Check[iAnswer].getBounds().y <= Y) && (MaxY >= Y))
          {  app.Check[iAnswer].setState(!app.Check[iAnswer].getState());
             break;
          }
       }
 else
   if ((QuestionType == All.SetRelivanceQuestion) && ((me.getModifiers() & InputEvent.META_MASK)>0) ){ // PM_RIGHT
           app.GlbNAnswer = -1;
           for (iAnswer=0; iAnswer <= 19; iAnswer++)
                if ((Answers[iAnswer].length() >= 2) && (FactAnswers[iAnswer].charAt(0)) >= 'a' && (FactAnswers[iAnswer].charAt(1) <= 'h'))
                   FactAnswers[iAnswer] = "" + FactAnswers[iAnswer].substring(0,1) + " " + FactAnswers[iAnswer].substring(2);
           app.DrawAll(app.getGraphics());
   } else
   if ((QuestionType == All.SetRelivanceQuestion) && ((me.getModifiers() & InputEvent.BUTTON1_MASK)>0) ){ // PM_LEFT
           // Recounted for the matching branch the same way as above.
           nAnswer = 0;
           for (iAnswer=0; iAnswer <= 19; iAnswer++) {
             if (FactAnswers[iAnswer].length() <= 3) break;
             nAnswer++;
           }
           for (iAnswer=0; iAnswer <= nAnswer-1; iAnswer++) {
              // Matching hit test uses the whole rectangle of picture plus text: with a left
              // picture the box starts the picture width left of the text, otherwise the picture
              // sits above the text and the box starts the picture height higher.
              if (((FonPictureType == All.PictureLeft) && (app.Text[iAnswer].getBounds().y <= Y) && (app.Text[iAnswer].getBounds().y + app.PicHeights[iAnswer] >= Y || app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height >= Y) && (app.Text[iAnswer].getBounds().x-app.PicWidths[iAnswer] <=X) && (app.Text[iAnswer].getBounds().x+app.Text[iAnswer].getBounds().width >= X)) ||
                 ((FonPictureType != All.PictureLeft) && (app.Text[iAnswer].getBounds().y-app.PicHeights[iAnswer] <= Y) && (app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height >= Y) && (app.Text[iAnswer].getBounds().x <=X) && (app.Text[iAnswer].getBounds().x + app.Text[iAnswer].getBounds().width >= X || app.Text[iAnswer].getBounds().x + app.PicWidths[iAnswer] >= X)) ) {
                  // A left-column entry (digit key) becomes the source, kept in app.GlbNAnswer and
                  // marked by DrawAll with a pointer; the caret is put back at 0 around the
                  // redraw.
                  if ((FactAnswers[iAnswer].charAt(0) >= '0') && (FactAnswers[iAnswer].charAt(0) <= '9')) {
                    app.GlbNAnswer = iAnswer;
                    app.Text[app.GlbNAnswer].setCaretPosition(0);
                    app.DrawAll(app.getGraphics());
                    app.Text[app.GlbNAnswer].setCaretPosition(0);
                  } else
                  if (app.GlbNAnswer>=0 && app.GlbNAnswer<20) {
                    if ((FactAnswers[app.GlbNAnswer].charAt(0) >= '0') && (FactAnswers[app.GlbNAnswer].charAt(0) <= '9'))
                      FactAnswers[iAnswer] = "" +  FactAnswers[iAnswer].substring(0,1) + FactAnswers[app.GlbNAnswer].substring(0,1) + FactAnswers[iAnswer].substring(2);
                    app.DrawAll(app.getGraphics());
                  }
                  return;
                 }
           }

       } //matching LEFT
}


 /**
  * Paints what the controls cannot show: text painted by hand when NoTextWindow is 1, option
  * pictures, ordering rank badges, matching arrows and the source pointer. Drawing goes to
  * app.getGlbGraphics(), not the parameter g, and y positions are control coordinates minus
  * app.DY0.
  */
 public void DrawAll(Graphics g)
 {
     int XB,YB,X1,X2,Y1,Y2,iAnswer;
     char Ch;
     int iCh,i1;
     Color C;
     Graphics Canvas = app.getGlbGraphics();

     // Before the arrows are redrawn, the strip between the two matching columns is wiped with the
     // background; the loop stops at the first linked right entry, whose edges define the strip,
     // and the wipe covers the full height.
     if (QuestionType == All.SetRelivanceQuestion) {
         for (iAnswer=0; iAnswer <=19; iAnswer++) {
            if (FactAnswers[iAnswer].length()>2) {
               if (((FactAnswers[iAnswer].charAt(0) >= 'a') && (FactAnswers[iAnswer].charAt(0) <= 'h'))) {
                 Ch = FactAnswers[iAnswer].charAt (1);
                 if (((Ch >= '0') && (Ch <= '9'))) {
                   for (i1=0; i1 < 20; i1++)
                     if (FactAnswers[i1].length()>=2)
                      if (FactAnswers[i1].charAt(0)==Ch) break;
                    if (i1 < 20) {
                      if (FonPictureType == All.PictureLeft) {
                        X1 = app.Text[i1].getBounds().x+app.Text[i1].getBounds().width;
                        X2 = app.Text[iAnswer].getBounds().x-app.PicWidths[iAnswer];
                      }  else {
                        X1 = app.Text[i1].getBounds().x+app.Text[i1].getBounds().width;
                        X2 = app.Text[iAnswer].getBounds().x;
                      }
                      if (app.BigFonBitmap) {
                          Canvas.drawImage(app.FonBitmap, X1, 0,
                          X2, app.FonBitmap.getHeight(null), X1, 0, X2, app.FonBitmap.getHeight(null),null);
                          break;
                      } else {
                            Canvas.setColor(FonColor);
                            Canvas.fillRect(X1,0,X2-X1,unTestApplet.TestApplet.Test.MaxDY);
                            break;
                      }
                    }
                 }
               }
            }
         }
    }

   if (QuestionType == All.RadioQuestion || QuestionType == All.CheckBoxQuestion || QuestionType == All.OrdSelectQuestion || QuestionType == All.SetRelivanceQuestion || QuestionType == All.EtalonString || QuestionType == All.ModelString || QuestionType == All.TextSelect || QuestionType == All.WordInText || QuestionType == All.NumberQuestion || QuestionType == All.SliderQuestion ) {

    // Hides the question text and name controls and paints their text in their place; the name
    // always uses font index 0, style 0, size 10.
    if (NoTextWindow == 1) {
        app.QuestionTextMemo.setVisible(false);
        drawTextInRectangle2(Canvas, app.QuestionTextMemo.getText(),QuestionFontName,QuestionFontStyle,QuestionFontSize,QuestionFontColor, app.QuestionTextMemo.getBounds().x,
                    app.QuestionTextMemo.getBounds().y-app.DY0,app.QuestionTextMemo.getBounds().width,app.QuestionTextMemo.getBounds().height);
        app.QuestionTextMemo.setVisible(false);
        drawTextInRectangle2(Canvas, app.QuestionNameEdit.getText(),0,0, 10, FontColor, app.QuestionNameEdit.getBounds().x,
                    app.QuestionNameEdit.getBounds().y-app.DY0,app.QuestionNameEdit.getBounds().width,app.QuestionNameEdit.getBounds().height);
    }

    for (iAnswer=0; iAnswer<=19;iAnswer++)
    {
     if (QuestionType == All.RadioQuestion || QuestionType == All.CheckBoxQuestion || QuestionType == All.OrdSelectQuestion || QuestionType == All.EtalonString || QuestionType == All.ModelString || QuestionType == All.TextSelect || QuestionType == All.WordInText || QuestionType == All.NumberQuestion )
     {
         XB =  app.Text[iAnswer].getBounds().x;
         YB =  app.Text[iAnswer].getBounds().y - app.PicHeights[iAnswer];
         // With a full-size background image, radio and check controls take the colour of the
         // image pixel at x=3 in their row so they blend with it.
         if (app.BigFonBitmap)
            if( YB < app.FonBitmap.getHeight(null))
            { C = All.getPixelColor(app.FonBitmap,3,YB-app.DY0);
              if (QuestionType ==  All.CheckBoxQuestion) app.Check[iAnswer].setBackground(C);
              else
              if (QuestionType ==  All.RadioQuestion)  app.Radio[iAnswer].setBackground(C);
            }

         // Option text for the choice types is painted by hand only for entries with real text,
         // i.e. longer than three characters.
         if ((QuestionType == All.RadioQuestion || QuestionType == All.CheckBoxQuestion || QuestionType == All.OrdSelectQuestion) && NoTextWindow == 1)
              if (FactAnswers[iAnswer].length() > 3) {
                 app.Text[iAnswer].setVisible(false);
                 drawTextInRectangle2(Canvas, app.Text[iAnswer].getText(),FontName,FontStyle,FontSize,FontColor,
                     app.Text[iAnswer].getBounds().x,app.Text[iAnswer].getBounds().y-app.DY0,app.Text[iAnswer].getBounds().width,
                        app.Text[iAnswer].getBounds().height);
             }
          // XB,YB become the top-left of the option row: the control's top for radio, check and
          // ordering, or the top of the picture above the text for the text types.
          if (QuestionType == All.RadioQuestion) {
             XB =  app.Text[iAnswer].getBounds().x;
             YB =  app.Radio[iAnswer].getBounds().y; }
          else if (QuestionType == All.CheckBoxQuestion) {
            XB =  app.Text[iAnswer].getBounds().x;
            YB =  app.Check[iAnswer].getBounds().y;
          } else if (QuestionType == All.OrdSelectQuestion) {
            XB =  app.Text[iAnswer].getBounds().x;
            YB = app.Check[iAnswer].getBounds().y;
          } else if ((QuestionType == All.EtalonString) || (QuestionType == All.ModelString) || (QuestionType == All.TextSelect) || (QuestionType == All.WordInText) || (QuestionType == All.NumberQuestion)) {
             XB =  app.Text[iAnswer].getBounds().x;
             YB =  app.Text[iAnswer].getBounds().y - app.PicHeights[iAnswer];
          }
        // A left picture is drawn so it ends at the text's left edge; otherwise it is drawn at
        // XB,YB above the text.
        if (app.Bitmapsn[iAnswer] != null) {
                if (FonPictureType == All.PictureLeft) Canvas.drawImage(app.Bitmapsn[iAnswer],XB-app.Bitmapsn[iAnswer].getWidth(null), YB-app.DY0, null);
                else Canvas.drawImage(app.Bitmapsn[iAnswer],XB,YB-app.DY0, null);
        }
      }
      // Ordering badges sit in the 25-pixel strip at x=0 and show the stored digit plus one, so
      // rank '0' appears as 1.
      if ((QuestionType == All.OrdSelectQuestion)) {
            if (FactAnswers[iAnswer].length() > 0)  Ch = FactAnswers[iAnswer].charAt(0); else Ch = ' ';
            if (Ch != ' ') {
                iCh = Ch - '0' + 1;
                XB = 0;
                YB = app.Check[iAnswer].getBounds().y;
                DrawOrdLabel(Canvas, XB,YB-app.DY0,iCh);
            }
      }
      if (QuestionType == All.SetRelivanceQuestion){
            if (FonPictureType == All.PictureLeft) {
               XB = app.Text[iAnswer].getBounds().x-app.PicWidths[iAnswer];
               YB = app.Text[iAnswer].getBounds().y; } else
            {XB = app.Text[iAnswer].getBounds().x;
             YB = app.Text[iAnswer].getBounds().y - app.PicHeights[iAnswer];
            }
            if (app.Bitmapsn[iAnswer] != null) {Canvas.drawImage(app.Bitmapsn[iAnswer], XB, YB-app.DY0, null); }

            // Only entries longer than two characters (key, link and text) are drawn.
            if (FactAnswers[iAnswer].length() > 2) {
               if (NoTextWindow == 1)
                if (FactAnswers[iAnswer].length() > 3) {
                   app.Text[iAnswer].setVisible(false);
                 drawTextInRectangle2(Canvas, app.Text[iAnswer].getText(),FontName,FontStyle,FontSize,FontColor,
                     app.Text[iAnswer].getBounds().x,app.Text[iAnswer].getBounds().y-app.DY0,app.Text[iAnswer].getBounds().width,
                        app.Text[iAnswer].getBounds().height);
                } // if >3
           // A right entry whose link is a digit gets an arrow from the right edge of the left
           // entry with that key to its own left edge, less the picture width when pictures are on
           // the left. An entry with no digit link, or whose key is not found, skips the rest of
           // this pass, pointer included.
           if (((FactAnswers[iAnswer].charAt(0) >= 'a') && (FactAnswers[iAnswer].charAt(0) <= 'h'))) {
                 Ch = FactAnswers[iAnswer].charAt(1);
                 if ((Ch < '0') || (Ch > '9')) continue;
                   i1=0;
                   while ((i1 < 20) && ((FactAnswers[i1].length() < 2) || (FactAnswers[i1].charAt(0) != Ch))) i1++;
                   if (i1 >= 20) continue;
                   X1 = app.Text[i1].getBounds().x+app.Text[i1].getBounds().width;
                   // Arrow ends aim at the vertical middle of each entry; e.g. with the picture
                   // above, an entry whose picture starts at 100 and whose text ends at 160 is hit
                   // at 130. With a left picture and empty text the middle of the picture is used.
                   if (FonPictureType == All.PictureLeft) {
                      X2 = app.Text[iAnswer].getBounds().x-app.PicWidths[iAnswer];
                      Y1 = app.Text[i1].getBounds().y;
                      if (All.CharLength(app.Text[i1].getText()) == 0) Y1 += app.PicHeights[i1]/2;
                      else Y1 = (Y1 + app.Text[i1].getBounds().y + app.Text[i1].getBounds().height) / 2;
                      Y2 = app.Text[iAnswer].getBounds().y;
                      Y2 = Y2 + (app.PicHeights[iAnswer]+app.Text[iAnswer].getBounds().height)/2;
                   } else {
                      X2 = app.Text[iAnswer].getBounds().x;
                      Y1 = app.Text[i1].getBounds().y-app.PicHeights[i1];
                      Y1 = (Y1 + app.Text[i1].getBounds().y + app.Text[i1].getBounds().height) / 2;
                      Y2 = app.Text[iAnswer].getBounds().y - app.PicHeights[iAnswer];
                      Y2 = (Y2+ app.Text[iAnswer].getBounds().y + app.Text[iAnswer].getBounds().height) / 2;
                   }
int Lining=2;
 // Ends less than 5 pixels apart are levelled so the arrow is drawn horizontal.
 if (Math.abs(Y1-Y2)<5) Y2 = Y1;
All.WriteVector(Canvas,X1,Y1-app.DY0,X2,Y2-app.DY0,java.awt.Color.blue,Lining);
              }


            // When a source is selected and its text is visible (or painted by hand), the 25-pixel
            // strip is wiped and the pointer redrawn at the source's left edge, centred on its
            // text or, for empty text with a left picture, on its picture. This repeats for each
            // drawn entry, and the wipe leaves one pointer on screen.
            if ((app.GlbNAnswer>=0) && (app.GlbNAnswer<20) && (app.Text[app.GlbNAnswer].isVisible() || (NoTextWindow == 1) ) ) {
if (app.BigFonBitmap) Canvas.drawImage(app.FonBitmap, 0,0,25,app.FonBitmap.getHeight(null), 0,0,25,app.FonBitmap.getHeight(null),null);
    else { Canvas.setColor(FonColor); Canvas.fillRect(0,app.DY0,25,unTestApplet.TestApplet.Test.MaxDY); }
   if (FonPictureType != All.PictureLeft) {
           X1 = app.Text[app.GlbNAnswer].getBounds().x;
           Y1 = app.Text[app.GlbNAnswer].getBounds().y-app.PicHeights[app.GlbNAnswer];
           Y1 = (Y1 + app.Text[app.GlbNAnswer].getBounds().y + app.Text[app.GlbNAnswer].getBounds().height) / 2;
   } else
         {
           X1 = app.Text[app.GlbNAnswer].getBounds().x-app.PicWidths[app.GlbNAnswer];
           Y1 = app.Text[app.GlbNAnswer].getBounds().y;
           if (All.CharLength(app.Text[app.GlbNAnswer].getText()) ==0) Y1 = Y1 + app.PicHeights[app.GlbNAnswer]/2;
           else Y1 = Y1 + app.Text[app.GlbNAnswer].getBounds().height/2;
          }
           WritePointer(Canvas,X1,Y1-app.DY0);
         }

           }
      }  // matching
     } // for iAnswer
   }
 }


 /**
  * Copies control states into the state characters of FactAnswers and sets NoAnswer; it has to run
  * before TestAnswer or addProtocol read the user's answer.
  */
 public void SaveCurrentQuestion()
{

  int iControl;
  int nFactAns,nAns;
  nAns=0;
  nFactAns=0;
  switch (QuestionType)
  {
     case All.RadioQuestion:
     case All.CheckBoxQuestion:
     case All.OrdSelectQuestion:
     case All.SetRelivanceQuestion:
 for (iControl=0; iControl<=19; iControl++)
 {
   // Entries are contiguous from slot 0, so the first empty one ends the scan.
   if ( FactAnswers[iControl].length()==0) break;
    if (QuestionType == All.RadioQuestion)
     {
    if (app.Radio[iControl].getState())
     {FactAnswers[iControl] = "Y"+FactAnswers[iControl].substring(1);
      nFactAns++;
     }
   else FactAnswers[iControl] = "N"+FactAnswers[iControl].substring(1);
   }
  else
    if ( QuestionType == All.CheckBoxQuestion)
     {
        // nAns counts options the key marks correct, so an empty selection counts as no answer
        // only when some option should have been ticked; with no correct options, an empty
        // selection is a full answer.
        if (Answers[iControl].charAt(0)=='Y') nAns++;
        if( app.Check[iControl].getState())
         {FactAnswers[iControl] = "Y"+FactAnswers[iControl].substring(1);
          nFactAns++;
         }
        else
         FactAnswers[iControl] = "N"+FactAnswers[iControl].substring(1);
     } else
     if ( QuestionType==All.SetRelivanceQuestion)
     {
     // Matching counts entries that carry a link; ordering counts ranked entries.
     if (FactAnswers[iControl].charAt(1) != ' ' ) nFactAns++;
     } else
     if ( QuestionType==All.OrdSelectQuestion)
       if (FactAnswers[iControl].charAt(0) != ' ') nFactAns++;
    }
    NoAnswer = ( QuestionType == All.RadioQuestion && nFactAns == 0 ) ||
               ( QuestionType == All.CheckBoxQuestion && nFactAns == 0 && nAns>0) ||
               ( QuestionType == All.SetRelivanceQuestion  && nFactAns==0 ) ||
               ( QuestionType == All.OrdSelectQuestion  && nFactAns==0 );
    break;
   case All.EtalonString:
   case All.ModelString:
   case All.NumberQuestion:
   case All.WordInText:
   case All.TextSelect:
       // Text types keep the typed text behind a 'Y', so an empty field gives "Y" and sets
       // NoAnswer.
       FactAnswers[0] = "Y"+app.Text[0].getText();
       NoAnswer = ( FactAnswers[0].length() <= 1 );
       // This branch needs the object to be a TEtalonString: it stores the selection start and end
       // in X2 and Y2 and clears the corrections dX2 and dY2. A selection of 0..0 counts as no
       // answer.
       if (QuestionType == All.TextSelect)
       {
           TEtalonString ET = (TEtalonString ) this;
           ET.dX2 = 0;
           ET.X2 = app.Text[0].getSelectionStart();
           ET.dY2 = 0;
           ET.Y2 = app.Text[0].getSelectionEnd();
           NoAnswer = ( ET.X2 == 0 && ET.Y2 == 0 );
       }
       // Word-in-text starts from the given text, so leaving it unchanged, after line ends become
       // spaces, counts as no answer.
       if ((QuestionType == All.WordInText) && (FactAnswers[0].length()>1))
       { String FactAns = All.EndOfLineToSpace(FactAnswers[0].substring(1));
         NoAnswer = All.EndOfLineToSpace(Answers[0].substring(1)).equals(FactAns);
       }
   break;
 }
}

/**
 * Prepares the shared controls for this question: resets colours and check states, loads the
 * background and option images, fills text controls from FactAnswers, sets selection states, then
 * lays everything out with RadioPlaceControls. It reads FactAnswers and FactVarPictures, so
 * BeforeExecution or restoreState must have filled them.
 */
public void PlaceAllControls()
{   int iControl;
    int iRadio;

    for (iControl=0; iControl<=19; iControl++)
    {    if (QuestionType == All.RadioQuestion) app.Radio[iControl].setBackground(FonColor); else
         if (QuestionType ==  All.CheckBoxQuestion) {app.Check[iControl].setBackground(FonColor); app.Check[iControl].setState(false); }
     }

    app.FonBitmapHeight=0;
    app.BigFonBitmap=false;

    if (app.FonBitmap != null) app.FonBitmap = null ;

    if (FonPicture.length()>0)
      { app.FonBitmap = All.LoadBMP_or_RAR(app,FonPicture);
        if (app.FonBitmap != null) {
          // A background image whose bottom lies below three quarters of the test height becomes a
          // full backdrop (BigFonBitmap) and takes no layout space; a shorter one reserves its own
          // height above the question text. Example: MaxDY 600, DY0 50, image 420 high gives 470 >
          // 450, so it becomes the backdrop.
          app.BigFonBitmap = ((app.getDY0()+app.FonBitmap.getHeight(null)) > (unTestApplet.TestApplet.Test.MaxDY*3/4));
          if (app.BigFonBitmap) app.FonBitmapHeight=0; else app.FonBitmapHeight = app.FonBitmap.getHeight(null);
        } else app.FonBitmapHeight=0;
      }

    // Picture sizes are per display slot and stay zero when there is no picture or loading fails;
    // layout and hit tests rely on these zeros.
    for (int iAnswer=0; iAnswer<=19; iAnswer++)
    {
     app.PicHeights[ iAnswer ] =0;
     app.PicWidths[ iAnswer ] = 0;
     if (app.Bitmapsn[iAnswer] != null) app.Bitmapsn[iAnswer] = null;
     if (FactVarPictures[iAnswer].length()>0) {
          app.Bitmapsn[iAnswer] = All.LoadBMP_or_RAR(app,FactVarPictures[iAnswer]);
          if (app.Bitmapsn[iAnswer] != null) {
              app.PicHeights[iAnswer] = app.Bitmapsn[iAnswer].getHeight(null);
              app.PicWidths[iAnswer] = app.Bitmapsn[iAnswer].getWidth(null);
          } else {  app.PicHeights[iAnswer]=0; app.PicWidths[iAnswer] = 0;
          }
     }
    }

    app.QuestionNameEdit.setText(QuestionName);
    app.QuestionNameEdit.setEditable(false);
    app.QuestionNameEdit.setEnabled(true);
    if (NoTextWindow==0) app.QuestionNameEdit.setBackground(Color.white); else app.QuestionNameEdit.setBackground(FonColor);
    app.QuestionTextMemo.setText(QuestionSt);
    app.QuestionTextMemo.setEditable(false);
    app.QuestionTextMemo.setEnabled(true);
    if (NoTextWindow==0) app.QuestionTextMemo.setBackground(Color.white); else app.QuestionTextMemo.setBackground(FonColor);
    if (QuestionName.length() == 0) app.QuestionTextMemo.setVisible(false);

  // Radio to select when no displayed option carries 'Y' is the last control, index 19.
  iRadio = 19;

  for (iControl=0; iControl<=19; iControl++)
   {
    if (NoTextWindow == 0) app.Text[iControl].setBackground(java.awt.Color.white);
    else app.Text[iControl].setBackground(FonColor);

     // An option is set up when it has text longer than three characters or a picture; the first
     // one with neither ends the loop.
     if ((FactAnswers[iControl].length() > 3) || (FactVarPictures[iControl].length()!=0))
     {
      if (QuestionType == All.RadioQuestion)
       {
          // Debug level 30 and above presets the controls from the key, so the correct answers are
          // shown.
          if (All.Debug >= 30)
          {
            if (Answers[iControl].charAt(0) == 'Y') iRadio = iControl;
          } else
          if (FactAnswers[iControl].charAt(0) == 'Y') iRadio = iControl;

       } else
      if (QuestionType == All.CheckBoxQuestion)
          if (All.Debug >= 30) app.Check[iControl].setState((Answers[iControl].charAt(0) == 'Y')); else app.Check[iControl].setState( (FactAnswers[iControl].charAt(0) == 'Y') );
      else
        if (QuestionType==All.OrdSelectQuestion)
         app.Check[iControl].setState( (FactAnswers[iControl].charAt(0) ==' ') );
     app.Text[iControl].setEditable(false);
     app.Text[iControl].setEnabled(true);
     if ((NoTextWindow==1)&&((QuestionType == All.RadioQuestion)||(QuestionType == All.CheckBoxQuestion))){
         app.Text[iControl].setVisible(false);
     }
    // Matching text drops both the key and the link characters; other types drop only the state
    // character.
    if (QuestionType==All.SetRelivanceQuestion) app.Text[iControl].setText(FactAnswers[iControl].substring(2));
    else app.Text[iControl].setText(FactAnswers[iControl].substring(1));
    if  ((QuestionType == All.EtalonString) || (QuestionType == All.ModelString) || (QuestionType == All.NumberQuestion) || (QuestionType == All.WordInText))
        app.Text[iControl].setEditable(true);
    else app.Text[iControl].setEditable(false);

    }
   else break;
  }

  if (QuestionType == All.RadioQuestion) app.Group.setSelectedCheckbox(app.Radio[iRadio]);
// Text selection: the stored range X2..Y2 is selected in the text from Answers[0]. If the control
// reports a different end or start, countCRLF fills dY2 or dX2 and the range is shifted back by
// them before it is selected again.
if (QuestionType == All.TextSelect) {
TEtalonString ES = (TEtalonString) this;
  app.Text[0].setText(Answers[0].substring(1));
  app.Text[0].setEditable(true);
  app.Text[0].setEnabled(true);
  app.Text[0].select(ES.X2,ES.Y2);
  ES.dX2 = 0;
  ES.dY2 = 0;
  int locY2 = app.Text[0].getSelectionEnd();
  if (locY2 != ES.Y2 )
  { ES.countCRLF(ES.X2,ES.Y2);
    app.Text[0].setSelectionEnd(ES.Y2 - ES.dY2);
  }
  int locX2 = app.Text[0].getSelectionStart();
  if (locX2 != ES.X2 )
  { ES.countCRLF(ES.X2,ES.Y2);
    app.Text[0].setSelectionStart(ES.X2 - ES.dX2);
  }
  app.Text[0].select(ES.X2 - ES.dX2,ES.Y2 - ES.dY2);
}
// Text-entry types show the text typed after the leading 'Y' and allow editing.
if ((QuestionType == All.EtalonString) || (QuestionType ==  All.ModelString) || (QuestionType == All.NumberQuestion) ||  (QuestionType == All.WordInText))
{ if (FactAnswers[0].length()>=2) app.Text[0].setText(FactAnswers[0].substring(1)); else app.Text[0].setText("");
  app.Text[0].setEditable(true);
  app.Text[0].setEnabled(true);
}

   // The loop body runs exactly once.
   for (int iPopitka=0; iPopitka<1;iPopitka++) {  // Расставить
     RadioPlaceControls(app.getGraphics(),app.getDY0(), FonPictureType,QuestionType,app.AllControlsCurY_left,app.AllControlsCurY_right,app.getBounds().width,app.QuestionNameEdit,app.FonBitmapHeight,
        app.QuestionTextMemo, FactAnswers, app.PicWidths, app.PicHeights,    app.Radio, app.Check, app.Text, NoTextWindow);

   } // for popitka
    // Word-in-text uses only Text[0], so the second text control is hidden.
    if (QuestionType == All.WordInText)  app.Text[1].setVisible(false);
 }

/**
 * Lays controls out top to bottom from curY0, stores the new bottom y and returns true when it
 * differs from the value stored before (for matching, either column). Line height is font size
 * times Height_K percent, and row counts come from CountRowsInText with a character width taken
 * from that height. Example: font 12 gives 13-pixel lines and 7-pixel question characters (60
 * percent), so a 500-pixel memo holds 71 characters.
 */
public boolean RadioPlaceControls(Graphics Canvas,int curY0, int FonPictureType,int QuestionType, int[] AllControlsCurY_left,int[] AllControlsCurY_Right,int AllWidth, TextArea QuestionNameEdit, int FonBitmapHeight,
 TextArea QuestionTextMemo, String[] Answers, int[] PicWidths, int[] PicHeights,  Checkbox[] Radio, Checkbox[] Check, TextArea[] Text, int NoTextWindow)
{
      boolean Result=true;
      int Height_K = 115; // Высота строки в процентах от размера шрифта
      int Width_K = 60;   // Ширина буквы в процентах от высоты строки (текст вопроса)
      int DY;
      int DYtext, nRow;
      int Mult = 50; // Ширина буквы в процентах от высоты строки (варианты ответов)
      int maxChar=50;
      int textHeight, textWidth;
      int curY= curY0;
      // Controls start at x=25, leaving the left strip for badges and radio or check controls; the
      // width never drops below 100.
      int Wid = AllWidth-50;

      if (Wid < 100) Wid=100;
      Font F = QuestionTextMemo.getFont();
      // The name line sits 80 percent of the question font size below the start and is 21 pixels
      // high; a blank name is hidden and takes no space.
      DY = Math.abs( F.getSize() )*8/10;
      curY = curY + DY;
      QuestionNameEdit.setBounds( 25, curY, Wid, 21 );
      if ( QuestionNameEdit.getText().trim().length() > 0 )
      {
          QuestionNameEdit.setVisible( (NoTextWindow!=1) );
          curY = curY + QuestionNameEdit.getBounds().height;
      } else QuestionNameEdit.setVisible( false );

      // A short background image takes its height here; then half the option font size is left as
      // a gap.
      curY =  curY+ FonBitmapHeight;
      Font F2 = Text[ 0 ].getFont();
      DY = Math.abs( F2.getSize() );
      curY = curY + DY*5/10;
      QuestionTextMemo.setBounds( 25, curY, Wid, QuestionTextMemo.getBounds().height );

      DYtext = Math.abs( QuestionTextMemo.getFont().getSize() ) * Height_K/100;
      if ( DYtext <= 0 ) DYtext = 1;

      maxChar = QuestionTextMemo.getSize().width / (  DYtext * Width_K/100 );

      nRow = CountRowsInText(  DYtext, maxChar, QuestionTextMemo.getText() );

      // Memo height is the row count times the line height plus one extra line of padding.
      QuestionTextMemo.setSize( QuestionTextMemo.getSize().width,  DYtext * nRow + DYtext/2 + DYtext/2 );
      QuestionTextMemo.setVisible( (NoTextWindow!=1) );
      if (  QuestionTextMemo.getText().length() > 0 ) {
          curY = curY + QuestionTextMemo.getBounds().height;
          curY = curY + DY*5/10;
      } else QuestionTextMemo.setVisible( false );

      // Text types use one box, Text[0], placed below its picture and at least one line high;
      // layout ends here for them.
      if (( QuestionType == All.EtalonString) || (QuestionType == All.ModelString) || (QuestionType == All.TextSelect) || (QuestionType == All.NumberQuestion) || (QuestionType == All.WordInText))
      {
          DYtext = Math.abs( Text[0].getFont().getSize()) * Height_K/100;
          if ( DYtext <= 0 ) DYtext = 1;
          maxChar = Wid/(  DYtext * Mult/100 );
          nRow = CountRowsInText(  DYtext, maxChar, Text[0].getText() );
          if (nRow < 1) nRow = 1;
          curY = curY + PicHeights[0];
          Text[0].setBounds( 25, curY, Wid,  DYtext * nRow + DYtext/2 +  DYtext/2 );
          Text[0].setEnabled( true );
          Text[0].setVisible( true);
          curY = curY+ Text[0].getBounds().height;
          Result = (AllControlsCurY_left[0] != curY);
          AllControlsCurY_left[0]=curY;
          return Result;
      }

      // Matching puts digit-key entries in a left column at x=25 and 'a'-'h' entries in a right
      // column at 25+Wid/2+50, each with its own running y. Example: Wid 600 gives 250-pixel
      // columns at x=25 and x=375.
      if (QuestionType == All.SetRelivanceQuestion){
          int curYleft = curY;
          int curYright = curY;
          int textLeft;
          int textTop;
          for (int iControl=0; iControl<=19; iControl++)
          { textTop = 0;
            textLeft = 0;
            if ( Answers[ iControl ].length() <= 3  ) break;
            // With a left picture narrower than the column, the text sits beside the picture and
            // the row is as tall as the taller of the two; otherwise the picture sits above the
            // text.
            if ((FonPictureType == All.PictureLeft) && (PicWidths[iControl]<Wid/2-50))
            {   textWidth = Wid/2-50-PicWidths[iControl];
                if (textWidth < 20) textWidth = 20;
                DYtext = 2+Math.abs(Text[iControl].getFont().getSize()) * Height_K/100;
                maxChar = textWidth/( DYtext * Mult/100 );
                nRow = CountRowsInText(  DYtext, maxChar, Text[ iControl ].getText() );
                if (nRow < 1) nRow = 1;
                textHeight = DYtext * nRow +  DYtext/2;
                if (All.CharLength(Text[iControl].getText()) == 0) textWidth = 0;
                if ((Answers[ iControl ].charAt( 0 ) >= '0') && (Answers[ iControl ].charAt( 0 ) <= '9'))
                 {    textLeft = 25+PicWidths[iControl];
                      textTop = curYleft;
                      int maxHeight = PicHeights[iControl];
                      if (maxHeight < textHeight) maxHeight = textHeight;
                      curYleft = curYleft + maxHeight; }
                 else
                  if ( (Answers[ iControl ].charAt( 0 ) >= 'a') && (Answers[ iControl ].charAt( 0 ) <= 'h')  )
                  { textLeft = 25+Wid/2+50+PicWidths[iControl];
                    textTop = curYright;
                    int maxHeight = PicHeights[iControl];
                    if (maxHeight < textHeight) maxHeight = textHeight;
                    curYright = curYright + maxHeight; }
            }
            else
            {   textWidth = Wid/2-50;
                if (textWidth < 20) textWidth = 20;
                DYtext = 2+Math.abs(Text[iControl].getFont().getSize()) * Height_K/100;
                maxChar = textWidth/( DYtext * Mult/100 );
                nRow = CountRowsInText(  DYtext, maxChar, Text[ iControl ].getText() );
                if (nRow < 1) nRow = 1;
                textHeight  = DYtext * nRow +  DYtext/2;
                if (All.CharLength(Text[iControl].getText()) == 0) textHeight = 0;
                if (( Answers[ iControl ].charAt( 0 ) >= '0') && (Answers[ iControl ].charAt( 0 ) <= '9'))
                 {    textLeft = 25;
                      curYleft = curYleft + PicHeights[iControl];
                      textTop = curYleft;
                      curYleft = curYleft + textHeight ; }
                 else
                  if ( ( Answers[ iControl ].charAt( 0 ) >= 'a') && (Answers[ iControl ].charAt( 0 ) <= 'h') )
                 { textLeft = 25+Wid/2+50;
                   curYright = (curYright + PicHeights[iControl]);
                   textTop = curYright;
                   curYright = curYright + textHeight; }
            }
            Text[iControl].setBounds( textLeft, textTop, textWidth, textHeight);
            Text[iControl].setVisible((NoTextWindow!=1));
         }
      Result = (AllControlsCurY_left[0] != curYleft) || (app.AllControlsCurY_right[0] != curYright);
      AllControlsCurY_left[0]=curYleft;
      AllControlsCurY_Right[0]=curYright;
      return Result;
     }

      // Choice types: each row starts half a font size lower, with a 15-pixel radio or check
      // control at x=3; ordering check controls are positioned but not made visible. The loop ends
      // at the first entry with neither text nor picture.
      for (int iControl=0; iControl<=19; iControl++)
      {
          if ( Answers[ iControl ].length() <= 3 && FactVarPictures[iControl].length()==0 ) break;
          curY = (curY + DY*5/10);
         if (QuestionType == All.RadioQuestion) {
            Radio[ iControl ].setBounds( 3, curY, 15, DY );
            Radio[iControl].setVisible(true); }
         else
         if ((QuestionType == All.CheckBoxQuestion)||(QuestionType == All.OrdSelectQuestion)) {Check[ iControl ].setBounds( 3, curY, 15, DY );
           if (QuestionType == All.CheckBoxQuestion) Check[iControl].setVisible(true); }


          DYtext =  Math.abs( Text[ iControl ].getFont().getSize() ) * Height_K/100;
          if (  DYtext <= 0 )  DYtext = 1;
          // The picture width is taken off the text width before rows are counted.
          maxChar = (Wid - PicWidths[iControl])/(  DYtext * Mult /100 );
          nRow = CountRowsInText(  DYtext, maxChar, Text[ iControl ].getText() );

          if (nRow < 1) nRow = 1;
          Text[ iControl ].setSize( Text[ iControl ].getSize().width,  DYtext * nRow + DYtext/2 );

          if ((FonPictureType == All.PictureLeft) && (PicWidths[iControl]<Wid-50))
          {  Text[ iControl ].setBounds( 25+PicWidths[iControl], curY, Wid-PicWidths[iControl], Text[ iControl ].getBounds().height);
           int maxHeight = PicHeights[iControl];
           if (maxHeight < Text[ iControl ].getSize().height) maxHeight=Text[ iControl ].getSize().height;
           curY = curY+ maxHeight;
          }
           else
           { curY = curY+ PicHeights[iControl];
            Text[ iControl ].setBounds( 25, curY,Wid, Text[ iControl ].getBounds().height);
            curY = curY + Text[ iControl ].getSize().height;
           }

           // An option with empty text collapses its text control to 0x0, so only the picture
           // shows.
           if (((QuestionType==All.RadioQuestion)||(QuestionType==All.CheckBoxQuestion)||(QuestionType==All.OrdSelectQuestion))&& (All.CharLength(Text[iControl].getText())==0))
             Text[iControl].setSize(0,0);
           if (NoTextWindow==1) {if ((QuestionType==All.RadioQuestion)||(QuestionType==All.CheckBoxQuestion)) Text[ iControl ].setVisible(false); }
           else Text[ iControl ].setVisible(true);
       }

        Result = (AllControlsCurY_left[0] != curY);
        AllControlsCurY_left[0]=curY;
        return Result;
    }

/**
 * Appends a readable record of this question to the shared unTestApplet.exchangeBuffer: always the
 * question text and, for homework tests only, the options, the user's answer and, unless
 * All.AnketaPR is set, the key. Options without text are named by their picture file.
 */
public void addProtocol( boolean TestResult )
{    int  iControl;
     String StAns;
     String St;
       switch (QuestionType) {
        case All.RadioQuestion :
        case All.CheckBoxQuestion :
            unTestApplet.exchangeBuffer += QuestionSt;
            if (!app.Test.HomeWork) return;
            // Protocol modes 5 and 2 leave out the option list.
            if ((app.Test.Protocol != 5) && (app.Test.Protocol != 2)){
              unTestApplet.exchangeBuffer += "\nВ_а_р_и_а_н_т_ы  о_т_в_е_т_о_в: ";
              iControl=0;
              while ( (iControl <= 19) && ( FactAnswers[iControl].length() > 3 ) ) {
                  St = FactAnswers[iControl].substring(1);
                  // The options are in display order, so the picture name is the one shown at
                  // the display index.
                  if (All.CharLength(St) == 0) St = FactVarPictures[iControl];
                  if (St.length() > 0) unTestApplet.exchangeBuffer += "\n" + St;
                  iControl++;
              }
            }
            unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";
            int i;
            StAns = new String("");
            // QuestionState 1 writes a fixed text instead of a selection; otherwise the 'Y'
            // entries are listed in display order, one per line for multiple choice, and an empty
            // list becomes a fixed no-answer text.
            if (QuestionState != 1 )
            {
              for (iControl=0; iControl<=19;iControl++) {
                 St = FactAnswers[iControl];
                 if (St.length() <= 3) break;
                 if (St.charAt(0) == 'Y') {
                     if (QuestionType != All.RadioQuestion) StAns += "\n";
                     if (All.CharLength(St.substring(1)) == 0) StAns += FactVarPictures[iControl].trim();
                     else StAns += St.substring(1).trim();
                 }
              }
              StAns = StAns.trim();
              if (StAns.length() == 0) StAns = "Нет ответа";
              unTestApplet.exchangeBuffer += StAns;
            } else
              unTestApplet.exchangeBuffer += "Не знаю.";

            if (!All.AnketaPR) {
              unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";
              // The key is listed in file order from Answers and VarPictures.
              for (iControl=0; iControl<=19;iControl++) {
                St = Answers[iControl];
                if (All.CharLength(St) == 0) St = VarPictures[iControl];
                if (St.length() <= 3) break;
                if (St.charAt(0) == 'Y') {
                  if (QuestionType != All.RadioQuestion) unTestApplet.exchangeBuffer += "\n";
                  if (All.CharLength(St.substring(1)) == 0) unTestApplet.exchangeBuffer += VarPictures[iControl].trim();
                  else unTestApplet.exchangeBuffer += St.substring(1).trim();
                }
              }
            }
            break;
    case All.OrdSelectQuestion:{
            unTestApplet.exchangeBuffer += QuestionSt;
            if (!app.Test.HomeWork) return;
            unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";
            int ich = 0;
            // Lists entries by rank: for each rank 0..TecCount-1 it finds the entry whose first
            // character is that digit. Example: display entries "1x","0y","2z" are written as y,
            // x, z; unranked entries (' ') never match and are left out.
            for (i=0; i<TecCount; i++)
                for (iControl=0; iControl<=TecCount-1; iControl++) {
                    char ch = FactAnswers[iControl].charAt(0);
                    ich =  ch - '0';
                    if (ich == i) {
                        St = FactAnswers[iControl];
                        if (St.length() >= 1) {
                            String St2 = St.substring(1);
                            if (All.CharLength(St2 )== 0) St2 = FactVarPictures[iControl];
                            unTestApplet.exchangeBuffer += "\n" + St2;
                            break;
                        }
                    }
                }

            unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";
            // Same ordering for the key, whose first characters hold the correct ranks.
            for (i=0; i<TecCount; i++)
                for (iControl=0; iControl<=TecCount-1; iControl++) {
                    char ch = Answers[iControl].charAt(0);
                    ich =  ch - '0';
                    if (ich == i) {
                        St = Answers[iControl];
                        if (St.length() >= 1) {
                            String St2 = St.substring(1);
                            if (All.CharLength(St2 )== 0) St2 = VarPictures[iControl];
                            unTestApplet.exchangeBuffer += "\n" + St2;
                            break;
                        }
                    }
                }

            break;
           }
    case All.SetRelivanceQuestion:{
          unTestApplet.exchangeBuffer += QuestionSt;
          if (!app.Test.HomeWork) return;
          unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";
          // For each left entry (digit key) writes its text, then the text of every entry whose
          // link character equals that key, e.g. key '3' followed by each entry linked to '3'.
          for (iControl=0; iControl<=TecCount-1; iControl++) {
              St = FactAnswers[iControl];
              if (St.length() >= 2) {
                  String St2 = St.substring(2);
                  if (All.CharLength(St2) == 0) St2 = FactVarPictures[iControl];
                  if (( St.charAt(0) >= '0') && (St.charAt(0) <= '9')) {
                      unTestApplet.exchangeBuffer += "\nВ_а_р_и_а_н_т: " + St2;
                      unTestApplet.exchangeBuffer += "\nС_о_о_т_в_е_т_с_т_в_у_е_т: ";
                      char c1 = St.charAt(0);
                      for (int i2=0; i2<=TecCount-1; i2++) {
                        St = FactAnswers[i2];
                        if (St.length() >= 2) {
                          char c2 = St.charAt(1);
                          if (c1 == c2) {
                              St2 = St.substring(2);
                              if (All.CharLength(St2) == 0) St2 = FactVarPictures[i2];
                              unTestApplet.exchangeBuffer += "\n" + St2;
                          }
                        }
                      }
                }}
          }

          // Same listing built from the key.
          unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";
          for (iControl=0; iControl<=TecCount-1; iControl++) {
            St = Answers[iControl];
            if (St.length() >= 2) {
              String St2 = St.substring(2);
              if (All.CharLength(St2) == 0) St2 = VarPictures[iControl];
              if (( St.charAt(0) >= '0') && (St.charAt(0) <= '9')) {
                      unTestApplet.exchangeBuffer += "\nВ_а_р_и_а_н_т: " + St2;
                      unTestApplet.exchangeBuffer += "\nС_о_о_т_в_е_т_с_т_в_у_е_т: ";
                      char c1 = St.charAt(0);
                      for (int i2=0; i2<=TecCount-1; i2++) {
                        St = Answers[i2];
                        if (St.length() >= 2) {
                          char c2 = St.charAt(1);
                          if (c1 == c2) {
                              St2 = St.substring(2);
                              if (All.CharLength(St2) == 0) St2 = VarPictures[i2];
                              unTestApplet.exchangeBuffer += "\n" + St2;
                          }
                        }
                     }
                  }
              }
          }
        break;
    }
  }

}

 /**
  * Draws a 24x26 rank badge with rounded corners at XB,YB and the number in bold 18-point type;
  * the text is inset DX/(digits*3), which is 8 pixels for one digit or 4 for two, with the
  * baseline at three quarters of the height.
  */
 public static void DrawOrdLabel(Graphics g,int XB,int YB,int iCh)
{int DX = 24;
 int DY = 26;
 g.setPaintMode();
 g.setColor(All.GlbTTBlue);
 g.fillRoundRect(XB,YB,DX,DY  ,10,10 );
 g.setColor(Color.white);
 g.drawRoundRect(XB,YB,DX,DY  ,10,10 );
 g.setColor(Color.white);
 String ch = java.lang.Integer.toString(iCh);
 g.setFont(new Font("Times", Font.BOLD, 18));
 g.drawString(ch,XB +DX/(ch.length()*3),YB +3*DY/4);
}

 /**
  * Paints St inside a box one character at a time at positions from LetCoords2, skipping
  * line-break characters; any exception ends painting with nothing reported. Empty text draws
  * nothing.
  */
 public static void drawTextInRectangle2( Graphics g, String St, int FontName,int FontStyle,int FontSize,Color FontColor, int YW_X, int YW_Y, int YW_W ,int YW_H)
 {
    try {
      int nLet = St.length();  // Number of letters
      if (nLet==0) return;
      int xLet[] = new int[nLet+1];
      int yLet[] = new int[nLet+1];
      LetCoords2(g, St, xLet, yLet, FontName,FontStyle,FontSize,FontColor, YW_X,  YW_Y,  YW_W , YW_H);
      for (int iChar=0; iChar <St.length() && iChar < xLet.length; iChar++) {
        char ch = St.charAt(iChar);
        if (ch=='\n' || ch=='\r') continue;
        g.drawString(""+ch,xLet[iChar],(yLet[iChar]));
      }
    }
    catch (Exception e) {};
 }


 /**
  * Works out a position for every character of St wrapped to width YW_W, storing x in xLet and
  * baseline y in yLet, and leaves the font and colour set on g. Font size is scaled by 100/75, so
  * 12 becomes 16. The first pass counts lines, the second records where each line begins and ends,
  * and the third assigns coordinates.
  */
 public static void LetCoords2(Graphics g,  String St, int[] xLet, int[] yLet,int FontName,int FontStyle,int FontSize,Color FontColor, int YW_X, int YW_Y, int YW_W , int YW_H)
 {   int x,y,DY,LineWidth,LastWordEnd;
     int iChar, iLine, Lines;
     int iL;
     int nLet = St.length();  // Number of letters
     Font F = new Font(All.MakeFontName(FontName),All.MakeFontStyle(FontStyle),FontSize*100/75);
     g.setFont(F);
     FontMetrics FM= g.getFontMetrics();
     DY =FM.getHeight()*84/100;
     if (nLet==0) return;
     g.setColor(FontColor);
     Lines=0;
     LastWordEnd = -1;
     LineWidth = 0;
     iChar=0;
     while ( iChar < nLet ) {
        // A CR LF or LF CR pair is one line break; the index skips its second character.
        if ( (iChar + 1 < nLet) && ((St.charAt( iChar+1 ) == '\n' && St.charAt( iChar) == '\r')||(St.charAt( iChar ) == '\n' && St.charAt( iChar+1) == '\r') )  ) {
            iChar += 1;
            Lines++;
            LastWordEnd = -1;
            LineWidth = 0;
        } else
        if (  St.charAt(iChar) == '\n'|| St.charAt(iChar) == '\r' ) {
            iChar = iChar + 0;
            Lines++;
            LastWordEnd = -1;
            LineWidth = 0;
        } else {
            LineWidth += FM.charWidth( St.charAt( iChar) );
            // A character wider than the whole box stops the work before any coordinates are
            // assigned.
            if (YW_W < FM.charWidth( St.charAt( iChar) )) return;
            // On overflow the line breaks after the last space, if any; otherwise the index steps
            // back so the overflowing character starts the next line after the increment below.
            if (LineWidth  > YW_W) {
                if (LastWordEnd >=0) iChar = LastWordEnd + 1; else iChar--;
                Lines++;
                LastWordEnd = -1;
                LineWidth = 0;
            } else
            if (St.charAt(iChar) == ' ') LastWordEnd = iChar;
        }
        iChar++;
    }
    Lines++;
    // The second pass repeats the first one's logic so that the line count used to size these
    // arrays matches.
    int[] StBegins = new int[Lines];
    int[] StEnds = new int[Lines];
    Lines=0;
    LastWordEnd = -1;
    LineWidth = 0;
    StBegins[Lines] = 0;
    iChar=0;
    while ( iChar < nLet ) {
        if ( (iChar + 1 < nLet) && ((St.charAt( iChar+1 ) == '\n' && St.charAt( iChar) == '\r')||(St.charAt( iChar ) == '\n' && St.charAt( iChar+1) == '\r') )) {
          StEnds[Lines]=iChar;
          iChar += 1;
          Lines ++;
          StBegins[Lines]=iChar+1;
          LastWordEnd = -1;
          LineWidth = 0;
         } else
        if (  St.charAt(iChar) == '\n'|| St.charAt(iChar )== '\r' ) {
          StEnds[Lines]=iChar;
          iChar = iChar+ 0;
          Lines +=1;
          StBegins[Lines]=iChar+ 1;
          LastWordEnd = -1;
          LineWidth = 0;
        } else {
            LineWidth += FM.charWidth( St.charAt( iChar )) ;
            if (LineWidth  > YW_W) {
              if (LastWordEnd>=0) iChar = LastWordEnd + 1; else iChar--;
              StEnds[Lines]=iChar;
              Lines++;
              StBegins[Lines]=iChar;
              LastWordEnd = -1;
              LineWidth = 0;
            } else if (St.charAt(iChar) ==' ') LastWordEnd = iChar;
        }
        iChar++;
    }
    StEnds[Lines]=iChar;
    Lines++;
    x = YW_X+1;
    // First baseline at 90 percent of the ascent below the box top; lines are 84 percent of the
    // font height apart.
    y = YW_Y + FM.getAscent()*90/100;
    DY =FM.getHeight()*84/100;
    for (iLine=0; iLine < StBegins.length && StBegins[iLine] < nLet ; iLine++) {
     String S;
     if (StBegins[iLine]>=StEnds[iLine]) S = ""; else
     if (StEnds[iLine]>=nLet) S = St.substring(  StBegins[iLine] );
        else S = St.substring( StBegins[iLine], StEnds[iLine] );
     int i;
     i=StBegins[iLine];

     x = YW_X+1 ;
     iL = 0;
     // Two positions past each line's end are also filled, so break characters and the next line's
     // start have coordinates; later lines overwrite them.
     while ( iL < (S.length()+2)  && i+iL< xLet.length  ) {
       xLet[i+iL] = x;
       yLet[i+iL] = y;
        if (iL < S.length())  x += FM.charWidth( S.charAt(iL)) ;
        iL++;
      }

      if (iLine < StBegins.length)  y += DY ;
    }
    // xLet[nLet] gets the position just after the last character, or the start of a new line after
    // a trailing LF.
    if (nLet>0) {
      if ( St.charAt(nLet-1)  == '\n') {xLet[nLet]=YW_X+1; yLet[nLet]=y;} else {xLet[nLet]=x; yLet[nLet]=yLet[nLet-1];}
    }

 }

 /**
  * Draws the matching source pointer: a 24x26 rounded badge ending one pixel left of X1 and
  * centred on Y1, with a tick mark made of white lines two pixels thick.
  */
 public static void WritePointer(Graphics g, int X1, int Y1)
{int DX = 24;
 int DY = 26;
 g.setPaintMode();
 g.setColor(All.GlbTTBlue);
 int xLeft = X1-DX-1;
 g.fillRoundRect(xLeft,Y1-DY/2, DX,DY  ,10,10 );
 g.setColor(Color.white);
 g.drawRoundRect( xLeft,Y1-DY/2, DX,DY  ,10,10 );
 g.setColor(Color.white);
 int xb = xLeft+DX/2;
 int yb = Y1+DY/2-5;
 g.drawLine( xLeft+5,Y1,   xb,yb );
 g.drawLine( xLeft+5,Y1+1, xb,yb+1 );
 g.drawLine( xb,yb,   xLeft+DX-6,Y1-DY/2 +5 );
 g.drawLine( xb,yb+1, xLeft+DX-6,Y1-DY/2 +5+1 );
}

 /**
  * Estimates how many lines Text takes at maxChar characters per line, starting a new line after a
  * newline or when more than maxChar characters follow the last break. maxChar is first reduced as
  * a margin: by 3, then by one more when still between 4 and 39; e.g. 71 becomes 68, and 20
  * becomes 16.
  */
 public static int CountRowsInText(int TextDY,int maxChar,String Text)
{
    int Result = 0;
    int CharNumber = 0;
    if (maxChar > 3) maxChar = maxChar - 3;
    if (maxChar > 3)
        if (maxChar < 40) maxChar-=1;
    int iChar;
    for (iChar=0; iChar < Text.length(); iChar++)
     if ( Text.charAt(iChar) == '\n' ) {
          Result++;
          CharNumber=0;
     } else
      if (CharNumber > maxChar)
      {
          Result++;
          CharNumber = 0;
      } else
        CharNumber++;
     // The last line counts when the text does not end in a newline: "ab\ncd" gives 2, "ab\n"
     // gives 1, and empty text gives 0, which callers raise to 1.
     if ((iChar>0) && (Text.charAt(iChar - 1) != '\n')) Result++;
      else if ( CharNumber > 0 ) Result++;
      // A count above the text length is replaced by the length divided by maxChar.
      if (Result > Text.length()) Result  = Text.length() / maxChar;
     return Result;
    }

 /**
  * Serialises the shuffle flag and the user's state for restoreState: "true" or "false", then for
  * each option D index D state, where D is All.qDel, index is the display slot and state is that
  * slot's first character, or 'N' when null or empty. Matching stores two characters. Example:
  * "trueD2DYD0DN". On an exception it reports the error and returns what S held at that point.
  */
 public String getState()
 { String S="";
    try {
        S += Reording;
        int iControl;
        switch (QuestionType) {
        case All.RadioQuestion :
        case All.CheckBoxQuestion :
        case All.OrdSelectQuestion :
            String St,S2;
            St = "";
            for (iControl=0; iControl <=19; iControl++){
              if ((Answers[iControl] == null) || (Answers[iControl].length() <= 3)) break;
              St += "" + All.qDel + ReOrd[iControl] + All.qDel;
              S2 = FactAnswers[ReOrd[iControl]];
              if (S2 == null) St += 'N';
              else
                if (S2.length()>0) St += S2.charAt(0);
                  else St += 'N';
            }
            S += St; //save answers
            break;
   case All.SetRelivanceQuestion:
           St = "";
           for (iControl=0; iControl <=19; iControl++) {
              if ((Answers[iControl] == null) || (Answers[iControl].length() <= 3)) break;
              St+= "" + All.qDel + ReOrd[iControl] + All.qDel;
              S2 = FactAnswers[ReOrd[iControl]];
              if (S2 == null) St += Answers[iControl].substring(0,1) + ' ';
              else
                if (S2.length() >= 2) St +=  S2.substring(0,2);
                else St += Answers[iControl].substring(0,1) + ' ';
            }
         S += St; //save answers
         break;
        } //case
   return S;
  }
  catch (Exception ex)
  { System.err.println("RadioQuestion getState error:  " + ex.toString() );
  }
  return S;
 }

 /**
  * Rebuilds ReOrd and FactAnswers from a getState string, which is why BeforeExecution skips its
  * shuffle when restoring. Returns false on null or blank input, or when an index token is not a
  * number.
  */
 public boolean restoreState( String S) {
    int iAnswer;
    int nAnswer=0;
    for (iAnswer=0; iAnswer < ReOrd.length; iAnswer++)
    {
      if (Answers[iAnswer] == null) break;
      if (Answers[iAnswer].length() > 3) nAnswer++;
      else break;
    }
    // TecCount is recounted from Answers as in BeforeExecution, since the loop below is bounded by
    // it.
    TecCount = nAnswer;

    if ((S == null)) return false;
    if (S.trim().length()==0) return false;
    StringTokenizer tk = new StringTokenizer(S, ""+All.qDel,false);
    if (!tk.hasMoreTokens()) return false;
    String t = tk.nextToken();
    Reording = t.equalsIgnoreCase("true");
    int iControl;
    for (iControl=0; iControl <=19; iControl++) ReOrd[iControl] = -1;
    iControl=0;
    // Tokens come in pairs, an index then a state; an index with no state after it ends the loop
    // and leaves that option's slot unfilled.
    while (iControl <= TecCount && tk.hasMoreTokens()) {
         t = tk.nextToken();
         try {
             ReOrd[iControl] = (byte) Integer.parseInt(t);
         } catch (Exception ex)
         {
             System.err.print( ex.toString() );
             return false;
         }
         if (!tk.hasMoreTokens()) break;
         t = tk.nextToken();
         FactVarPictures[ReOrd[iControl]] = VarPictures[iControl];
         switch (QuestionType) {
          case All.RadioQuestion :
          case All.CheckBoxQuestion :
          case All.OrdSelectQuestion :
             // The stored state is put in front of the option text minus its key character, and
             // for matching the two stored characters replace key and link. Example: state "Y" and
             // Answers "Nred" give "Yred".
             FactAnswers[ReOrd[iControl]] = Answers[iControl].substring(1);
             if (FactAnswers[ReOrd[iControl]].length() > 1) FactAnswers[ReOrd[iControl]] = t + FactAnswers[ReOrd[iControl]];
             else FactAnswers[ReOrd[iControl]] = t;
             break;
          case All.SetRelivanceQuestion:
             FactAnswers[ReOrd[iControl]] = Answers[iControl].substring(2);
             if (FactAnswers[ReOrd[iControl]].length() > 2)  FactAnswers[ReOrd[iControl]] = t + FactAnswers[ReOrd[iControl]];
             else FactAnswers[ReOrd[iControl]] = t;
             break;
         } // case
         iControl++;
    } // while
   return true;
  }

 /**
  * N is a 1-based file-order option number. Returns 2 when that option is selected (single or
  * multiple choice) or ranked (ordering), or for text and matching types when the question was
  * answered; otherwise 0.
  */
 public int getPass( int N )
 {
  int Rez=0;
  if ((QuestionType==All.RadioQuestion) || (QuestionType==All.CheckBoxQuestion))
  {     if ((N>0)&&(FactAnswers[ReOrd[N-1]].charAt(0)=='Y')) Rez=2; }
  else
  if ((QuestionType == All.EtalonString) || (QuestionType==All.TextSelect) || (QuestionType==All.ModelString) || (QuestionType==All.WordInText) ||
         (QuestionType==All.NumberQuestion) || (QuestionType == All.SliderQuestion) || (QuestionType==All.SetRelivanceQuestion)) {if (!NoAnswer) Rez=2; }
  else
        if (QuestionType == All.OrdSelectQuestion) {if ((N>0)&&(FactAnswers[ReOrd[N-1]].charAt(0) != ' ')) Rez=2; }
  return Rez;
 }
}
