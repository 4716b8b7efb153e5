/*
 * Runs a login step inside a test. Person records are read from the test file or copied from
 * another TLogin. PlaceAllControls lays out one captioned input for each click of the current
 * person, turns the fifth into a masked password field, and puts a registration button under it.
 * Logining matches the typed values against each record: a match sets the global GUID and moves to
 * the next question, and a miss counts an attempt. Persons must be filled before PlaceAllControls,
 * which must run before Logining, since Logining uses the controls it creates.
 */
package Quanonor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;

public class TLogin extends unBaseQuestion
 {
  /**
   * Number of entries in Persons; currentPerson picks the record whose clicks define the on-screen
   * fields.
   */
  public int nPerson;
  public TOnePerson []Persons;
  public int currentPerson;
  public boolean CursorOnScreen;
  /**
   * During Logining these first hold a record's stored values for comparison, then the typed text.
   */
  String LogFamily=null;
  String LogName=null;
  String LogParentName=null;
  String LogLogin=null;
  String LogParol=null;

	/**
	 * Starts with no person records; ReadFromDisk or Assign must supply them before the controls
	 * are placed.
	 */
	public TLogin (unTestApplet _comp, int _QuestionType, String _QuestionSt)
	 {
	  super(_comp, _QuestionType, _QuestionSt);
          CursorOnScreen=false;
          YW=null;
          YellowPR=false;
          nPerson = 0;
          Persons = null;
          currentPerson=0;
          NoAnswer=false;
	 }

  /**
   * Deep-copies the person list, giving each entry its own TOnePerson; Question must be a TLogin
   * or the casts throw ClassCastException.
   */
  public void Assign (unBaseQuestion Question)
   {
    super.Assign(Question);
    nPerson=((TLogin)Question).nPerson;
    Persons=new TOnePerson[nPerson];
    for (int iPerson=0;iPerson<nPerson;iPerson++)
     {
      Persons[iPerson]=new TOnePerson();
      Persons[iPerson].Assign(((TLogin)Question).Persons[iPerson]);
     }
   }

  /**
   * After the base question data, reads a one-byte yellow-window flag, the yellow window itself, a
   * person count and that many person records. Returns false at the first failed base, flag or
   * count read; a negative count throws NegativeArraySizeException.
   */
  public boolean ReadFromDisk(unTest Test)
   {
    boolean Result=false;
    byte []B1=new byte[1];
    int []I1=new int[1];
    Result=super.ReadFromDisk(Test);
    if (!Result) return Result;
    Result = unInetFile.ReadByte(B1);
    if (!Result) return Result;
    // The byte is signed, so only 1 to 127 turn the flag on; 0 and 128 to 255 leave it off.
    YellowPR = B1[0]>0;
    YW = new TYellowWindow(app, 300, 20, 300, 400);
    YW.ReadFromDisk(Test);
    Result = unInetFile.MyReadInteger(I1);
    if (!Result) return Result;
    nPerson=I1[0];
    Persons=new TOnePerson[nPerson];
    for (int iPerson=0;iPerson<nPerson;iPerson++)
     {
      Persons[iPerson]=new TOnePerson();
      Persons[iPerson].ReadFromDisk();
     }
    return true;
   }
  /**
   * Always accepts; the login outcome is decided in Logining instead.
   */
  public boolean TestAnswer()
   {
    return true;
   }
  public void DrawAll(Graphics g)
   {
    if (app.FonBitmap!=null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
    if ((All.YellowEveryTime)&&(YellowPR)) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
    // Buttons are drawn and the off-screen image is copied to g, offset by DY0, only when that
    // image exists.
    if (unTestApplet.TestApplet.GlbMemBitmap!=null)
     {
      All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
      g.drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0,app.DY0, null);
     }
   }
  public void PlaceAllControls()
   {
    int iEdit;
    TOneClick C;
    super.PlaceAllControls();
    // There are five label slots, so the current person may have at most five clicks; each call
    // builds a fresh label array, button and password field.
    app.LoginLabel=new Label[5];
    app.LogRegistrate=new Button("Регистрация");
    app.ParolText=new TextField();
    // The number of attempts allowed becomes the largest xPic among the clicks, never below 1:
    // clicks with xPic 0, 3 and 2 give three attempts.
    app.nPopitca=1;
    app.iPopitca=0;
    for (iEdit=0;iEdit<Persons[currentPerson].Clicks.length;iEdit++)
     {
      C=Persons[currentPerson].Clicks[iEdit];
      if (C.xPic>app.nPopitca)
       app.nPopitca=C.xPic;
      app.Text[iEdit].setLocation(C.X1, app.DY0+C.Y1);
      app.Text[iEdit].setSize(C.W, C.H);
      app.Text[iEdit].setText("");
      app.Text[iEdit].setEditable(true);
      app.Text[iEdit].setEnabled(true);
      app.Text[iEdit].setVisible(true);
      app.Text[iEdit].setBackground(Color.white);
      app.Text[iEdit].setForeground(FontColor);
      // Font sizes are scaled by 100/75 in integer arithmetic, so size 12 becomes 16 and size 10
      // becomes 13.
      Font F=new Font(All.MakeFontName(FontName),All.MakeFontStyle(FontStyle),(FontSize*100)/75);
      app.Text[iEdit].setFont(F);
// The fifth click is the password: ParolText takes its rectangle, the plain field there is hidden
// and disabled, and the registration button sits 3 pixels below it, reporting to the applet's
// shared listener.
if (iEdit==4)
 {
  app.LogRegistrate.setSize(C.W,C.H);
  app.LogRegistrate.setLocation(C.X1,app.DY0+C.Y1+C.H+3);
  app.LogRegistrate.setFont(F);
  app.LogRegistrate.setForeground(FontColor);
  app.LogRegistrate.addActionListener(app.Common_ActionListener);
  app.add(app.LogRegistrate);
  app.ParolText.setEchoChar('*');
  app.ParolText.setSize(C.W, C.H);
  app.ParolText.setLocation(C.X1, app.DY0+C.Y1);
  app.ParolText.setText("");
  app.ParolText.setEditable(true);
  app.ParolText.setEnabled(true);
  app.ParolText.setVisible(true);
  app.ParolText.setBackground(Color.white);
  app.ParolText.setForeground(FontColor);
  app.ParolText.setFont( F);
  app.add(app.ParolText);
  app.Text[iEdit].setEnabled(false);
  app.Text[iEdit].setVisible(false);
 }
     app.LoginLabel[iEdit]=new Label();
     app.LoginLabel[iEdit].setSize(C.W,getLabelHeight(QuestionFontSize));
     // Each caption sits above its field with a 3-pixel gap: question font size 10 gives a
     // 14-pixel label whose top is 17 pixels above the field.
     app.LoginLabel[iEdit].setLocation(C.X1,app.DY0+C.Y1-getLabelHeight(QuestionFontSize)-3);
     // A click with an empty caption still gets a label added, just hidden.
     if (C.AnswerStringn.length()==0) app.LoginLabel[iEdit].setVisible(false);
     else app.LoginLabel[iEdit].setText(C.AnswerStringn);
     app.LoginLabel[iEdit].setBackground(Color.white);
     app.LoginLabel[iEdit].setForeground(QuestionFontColor);
     F=new Font(All.MakeFontName(QuestionFontName),All.MakeFontStyle(QuestionFontStyle),(QuestionFontSize*100)/75);
     app.LoginLabel[iEdit].setFont( F);
     app.add(app.LoginLabel[iEdit]);
     }
   }
  /**
   * Label height is 140% of the font size, truncated: 15 gives 21.
   */
  public static int getLabelHeight(int H)
   {
    return (H*140)/100;
   }
  /** Takes the login labels, the password field and the registration button off the applet. */
  void removeControls()
   {
    int iLabel;
    for (iLabel=0;iLabel<app.LoginLabel.length;iLabel++)
     app.remove(app.LoginLabel[iLabel]);
    app.LoginLabel=null;
    app.remove(app.LogRegistrate);
    app.remove(app.ParolText);
   }
  /**
   * Compares the typed surname, name, parent name and login (fields 0 to 3) and the password field
   * against each record in order; the first match wins.
   */
  public void Logining()
   {
    app.PopOff=false;
    app.LoginSuccess=false;
    int iPerson;
    final String []RezS=new String[1];
    for (iPerson=0;iPerson<Persons.length;iPerson++)
     {
      LogFamily=Persons[iPerson].FamilyClick.PicFile;
      LogName=Persons[iPerson].NameClick.PicFile;
      LogParentName=Persons[iPerson].ParentNameClick.PicFile;
      LogLogin=Persons[iPerson].LoginClick.PicFile;
      LogParol=Persons[iPerson].ParolClick.PicFile;
      // A record field left empty matches anything; typed text is trimmed before comparing, stored
      // text is not, and comparison is case-sensitive.
      if ((  (LogFamily.length()==0)||(LogFamily.equals(app.Text[0].getText().trim())))
   &&(  (LogName.length()==0)||(LogName.equals(app.Text[1].getText().trim())))
   &&(  (LogParentName.length()==0)||(LogParentName.equals(app.Text[2].getText().trim())))
   &&(  (LogLogin.length()==0)||(LogLogin.equals(app.Text[3].getText().trim())))
   &&(  (LogParol.length()==0)||(LogParol.equals(app.ParolText.getText().trim())))
         )
       {//Логин завершен удачно
        All.glbGUID=Persons[iPerson].GUID;
        app.LoginSuccess=true;
        // PopOff is set only in stand-alone mode when updateZip fails; success is then withdrawn
        // and the message returned in RezS[0] is shown on the button.
        app.PopOff=app.standAlone&&(!app.updateZip(iPerson,RezS));
        if (app.PopOff) app.LoginSuccess=false;
        break;
       }
     }
    // Matched or not, the fields hold what was typed, never a record's names
    LogFamily=new String(app.Text[0].getText());
    LogName=new String(app.Text[1].getText());
    LogParentName=new String(app.Text[2].getText());
    LogLogin=new String(app.Text[3].getText());
    LogParol=new String(app.Text[4].getText());
    // After a failed update nothing is removed and no attempt is counted.
    if (app.PopOff)
     {
      app.LogRegistrate.setLabel(RezS[0]);
      return;
     }
    if( !app.LoginSuccess )
    {// Неудачная попытка: считаем попытки
      app.iPopitca++;
      // With three attempts allowed, the third failed match reaches the limit: the controls are
      // removed and TimeOver ends the step.
      if (app.iPopitca>=app.nPopitca)
       {
        removeControls();
        app.TimeOver();
        app.timer=null;
       }
      else
       app.LogRegistrate.setLabel("Повторить регистрацию");
    }
    else
    {//Переход к следующему на LoginSuccess
    // Controls are removed before NextQuestion so the next question starts without the login
    // widgets.
    removeControls();
    // продолжение теста
    app.LoginSuccess = true;
    app.NextQuestion(1);
    //Записываем логин в exchangeBuffer
    if (LogFamily.length()>0) unTestApplet.exchangeBuffer+="\nФ.И.О.   "+LogFamily;
    if (LogName.length()>0) unTestApplet.exchangeBuffer+="  "+LogName;
    if (LogParentName.length()>0) unTestApplet.exchangeBuffer+="  "+LogParentName;
    unTestApplet.exchangeBuffer+="\nРезультаты тестирования:";
   } 
   } 
 }
