/*
 * Holds the settings shared by every test question, along with default behaviour that is mostly
 * empty. ReadFromDisk fills the fields from the sequential reader unInetFile in a fixed order.
 * Along the way it converts an older packed jump target into the "section.question" strings
 * YesGoto and NoGoto. Assign copies another question, rebuilding its help windows, click areas and
 * move object, and PlaceAllControls loads the background picture into the applet. AnswerFormulaRez
 * rewrites the tag-style AnswerFormula as an arithmetic expression over the answer values,
 * publishes those values in All's shared variable arrays, and judges the answer from the parser's
 * result.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class unBaseQuestion {
    /**
     * Applet this question reads its background colour from, draws its background picture into and
     * passes to every help window it creates.
     */
    unTestApplet app;
    public int QuestionType;        // Тип Вопроса
    public int FonPictureType;      // Вид фона
    public Color FonColor;          // Цвет фона
    public String FonPicture = "";  // Имя файла с фоновым рисунком
    public int xPic;                // Смещение по X для фонового рисунка
    public int yPic;                // Смещение по Y для фонового рисунка
    /**
     * Either the All.Yes_No_Goto marker, meaning the targets live in YesGoto and NoGoto, or an
     * older value with both targets packed into bit fields; ReadFromDisk always leaves the marker
     * here.
     */
    public int YesNoGoto;           // Куда перейти, если вопрос отвечен удовлетворительно
    public String Metka;
    /**
     * Jump targets as "section.question" text, or empty when none was given.
     */
    public String YesGoto,NoGoto;
    public String FonSound = "";
    public String QuestionName = ""; // Имя вопроса
    public int QuestionWeight;      // Вес вопроса при тестировании
    public boolean IsHomeWork;      // Флаг для вопроса о домашней работе
    public String HomeWorkFile = ""; // Имя файла домашней работы (Без пути)

    public String QuestionSt;     // Сам вопрос
    public byte QuestionState;    // 0-нет ответа, 1-плохо, 2-удовлетворительно
    Color FontColor;                // Цвет символов
    Color QuestionFontColor;        // Цвет символов самого вопроса
    byte FontStyle;                 // Стиль шрифта
    byte QuestionFontStyle;         // Стиль шрифта самого вопроса
    byte FontSize;                  // Размер символов
    byte QuestionFontSize;          // Размер символов самого вопроса
    byte FontName;                  // Имя шрифта
    byte QuestionFontName;          // Имя шрифта самого вопроса
    /**
     * Not read or written anywhere in this class.
     */
    int TecCount;                   // Позиция, куда надо вставить
//                                      новый символ
    int MaxHelp;
    int curHelp;
    /**
     * Help windows read when the stored weight is -1; null when the question has none.
     */
    TYellowWindow HelpArray[] = null;
    /**
     * TOneClick click areas read in the newer jump format and deep-copied by Assign.
     */
    Vector gotoButtons = null;
    TMove Move;
    TYellowWindow YW=null;
    /**
     * When true, Assign and PlaceAllControls both use YW, so YW must be non-null then.
     */
    boolean YellowPR;                // Опускать ли желтое окошко
    boolean CursorOnScreen;
    /**
     * Starts true; getPass reports 2 only once this is false.
     */
    boolean NoAnswer;

    public String StateString=null;  // Сохраняются индексы случайных ответов
    public boolean restorePR;

    public String AnswerFormula="";

    //------------------------------------------------------------------------
    String base_VarName[]=new String[51];
    /**
     * Slot 0 holds REZ and the rest hold up to 50 answer values V0..V49, so AnswerFormulaRez
     * accepts at most 50 tokens.
     */
    double base_VarValue[]=new double[51];
    String base_VarCommentary[]=new String[51];
    /**
     * Number of filled slots, that is the answer tokens plus one for REZ.
     */
    int base_VarTop;

    /**
     * Sets defaults only; fonts, HelpArray and Move stay unset until ReadFromDisk or Assign fills
     * them.
     */
    public unBaseQuestion(unTestApplet _app, int _QuestionType,String _QuestionSt) {
        app=_app;
        QuestionType = _QuestionType;
        FonPictureType = 0; // DEFAULT
        FonColor = All.GlbFonColor;
        FonPicture = "";
        xPic = 0;
        yPic = 0;
        YesNoGoto = 0x00020000; // Следующий вопрос
        Metka="";
        YesGoto="";
        NoGoto="";
        FonSound = "";
        QuestionName = ""; // Имя вопроса
        QuestionWeight = 50;  // Вес вопроса при тестировании
        IsHomeWork = false;
        HomeWorkFile = ""; // Имя файла домашней работы (Без пути)
        QuestionSt = _QuestionSt;
        QuestionState = 0;

        HelpArray = null;
        gotoButtons = new Vector();
        Move = null;
        MaxHelp = 0;
        curHelp = 0;
        YW=null;
        YellowPR = false;
        CursorOnScreen = false;
        NoAnswer = true;
        restorePR = false;
    }
    //------------------------------------------------------------------------
    boolean ReadFromDisk(unTest Test)
    {
        // Every value comes from the static reader unInetFile in exactly this order, so each read
        // must match the file layout. The first failed read returns false at once, leaving earlier
        // fields set and later ones at their previous values. The Test argument is only handed on
        // to each help window's ReadFromDisk.
        boolean Result;
        byte bytes[]=new byte[1];
        String SBuffer[]=new String[1];
        int ints[]=new int[1];
        Result = true;
        Result =  unInetFile.ReadByte(bytes);
        if(!Result)return Result;
        FonPictureType=bytes[0];
        Result = unInetFile.MyReadInteger(ints);
        if(!Result)return Result;
        FonColor=Color.white;
        if(ints[0]==0x202020)
            app.getBackground();
        else if(ints[0]==0x8000000F)
            FonColor=app.getBackground();
        else
            FonColor=new Color(All.MakeJavaColor(ints[0]));
        Result = unInetFile.MyReadString(SBuffer);
        if(!Result)return Result;
        FonPicture=SBuffer[0];
        Result = unInetFile.MyReadInteger(ints);
        if(!Result)return Result;
        xPic=ints[0];
        Result = unInetFile.MyReadInteger(ints);
        if(!Result)return Result;
        yPic=ints[0];
        Result = unInetFile.MyReadInteger(ints);
        if(!Result)return Result;
        YesNoGoto=ints[0];
        // Newer layout: explicit click areas, an optional move, an optional formula and the three
        // label and target strings.
        if(YesNoGoto==All.Yes_No_Goto)
        {
            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;
            int nButtons = 0;
            // A count byte of at least 1 means an integer button count follows; otherwise there
            // are no buttons.
            if(bytes[0]>=1)
            {
                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                nButtons=ints[0];
            }

            gotoButtons = new Vector();
            // Each button is stored as six integers, a picture name, two bytes and a wide string,
            // read in this order.
            for(int iHelp=0;iHelp<=nButtons-1;iHelp++)
            {
                TOneClick gotoButton=new TOneClick();

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.X1=ints[0];

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.Y1=ints[0];

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.W=ints[0];

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.H=ints[0];

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.xPic=ints[0];

                Result = unInetFile.MyReadInteger(ints);
                if(!Result)return Result;
                gotoButton.yPic=ints[0];

                Result = unInetFile.MyReadString(SBuffer);
                if(!Result)return Result;
                gotoButton.PicFile=SBuffer[0];

                Result = unInetFile.ReadByte(bytes);
                if(!Result)return Result;
                gotoButton.Direction=bytes[0];

                Result = unInetFile.ReadByte(bytes);
                if(!Result)return Result;
                gotoButton.picType=bytes[0];

                Result = unInetFile.ReadWideString(SBuffer);
                if(!Result)return Result;
                gotoButton.AnswerStringn=SBuffer[0];

                gotoButton.Points=null;
                gotoButtons.addElement(gotoButton);
            }

            // A flag byte of 1 means move data follows; it is loaded by TMove itself.
            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;
            if(bytes[0] == 1)
            {
                Move = new TMove(1);
                Move.LoadFromDisk();
            }
            else
            {
                Move = null;
            }
            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;
            if(bytes[0] == 1)
            {
                Result = unInetFile.ReadWideString(SBuffer);
                if(!Result)return Result;
                AnswerFormula=SBuffer[0];
            }

            // Seven bytes follow here that this method reads only to step past them; dropping any
            // one shifts every later field.
            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.ReadByte(bytes);
            if(!Result)return Result;

            Result = unInetFile.MyReadString(SBuffer);
            // Metka is assigned only after a successful read, and the same holds for the two
            // target strings below.
            if(Result)Metka=SBuffer[0];
            if(!Result)return Result;

            Result = unInetFile.MyReadString(SBuffer);
            if(Result)YesGoto=SBuffer[0];
            if(!Result)return Result;

            Result = unInetFile.MyReadString(SBuffer);
            if(Result)NoGoto=SBuffer[0];
            if(!Result)return Result;
        }
        else
        {
            if(YesNoGoto == 0)
            {
                YesGoto="";
                NoGoto="";
            }
            else
            {
                // Older layout: the "yes" target sits in the low 16 bits, with section in bits
                // 9..15 and question in bits 0..8. For example 0x405 gives section 2 and question
                // 5, so YesGoto becomes "2.5"; a section of 0 leaves the target empty.
                int Razdel_Yes = (YesNoGoto&0xFE00)>> 9;
                int Question_Yes = (YesNoGoto&0x01FF);
                if(Razdel_Yes > 0)
                    YesGoto=
                        Razdel_Yes+"."+Question_Yes;
                else
                    YesGoto="";

                // Legacy packed target for the "no" branch: bits 25..31 hold the section and bits
                // 16..24 the question, as the "yes" branch's 9..15 and 0..8.
                int Razdel_No = (YesNoGoto&0xFE000000)>>>25;
                int Question_No = (YesNoGoto&0x01FF0000)>>16;
                // The unsigned shift keeps the section non-negative when bit 31 is set, so
                // 0xFE000000 gives 127; for the constructor default 0x00020000 the section is 0
                // and NoGoto stays empty.
                if(Razdel_No > 0)
                    NoGoto=
                        Razdel_No+"."+Question_No;
                else
                    NoGoto="";
            }
            // After conversion the targets live only in the strings, matching questions read in
            // the newer layout.
            YesNoGoto = All.Yes_No_Goto;
        }
        Result = unInetFile.MyReadString(SBuffer);
        if(Result)
        {
            FonSound=SBuffer[0];
            // Every question with a non-empty sound adds one to the global sound counter.
            if(FonSound.length()>0) All.SoundFileNumber++;
            Result = unInetFile.MyReadString(SBuffer);
            if(Result)
            {
                QuestionName=SBuffer[0];
                Result = unInetFile.MyReadInteger(ints);
                if(Result)
                {
                    QuestionWeight=ints[0];

                    HelpArray = null;
                    // A weight of -1 marks that help windows follow, and after them the real
                    // weight.
                    if(QuestionWeight == -1)
                    {
                        int HelpLength=0;
                        Result = unInetFile.MyReadInteger(ints);
                        if(!Result)return Result;
                        HelpLength=ints[0];
                        HelpArray = new TYellowWindow[HelpLength];
                        for(int iHelp=0;iHelp<HelpLength;iHelp++)
                        {
                            // Each window starts at 400 by 100; for the listed question types its
                            // Y position is then shifted down by the applet's DY0.
                            HelpArray[iHelp] = new TYellowWindow(app,0,0,400,100);
                            HelpArray[iHelp].ReadFromDisk(Test);
                            if(
                                (QuestionType==All.RadioQuestion)     ||
                                (QuestionType==All.CheckBoxQuestion)     ||
                                (QuestionType==All.OrdSelectQuestion)     ||
                                (QuestionType==All.SetRelivanceQuestion)    ||
                                (QuestionType==All.EtalonString)     ||
                                (QuestionType==All.ModelString)     ||
                                (QuestionType==All.TextSelect)    ||
                                (QuestionType==All.WordInText)    ||
                                (QuestionType==All.NumberQuestion))
                                HelpArray[iHelp].YW_Y+=app.getDY0();
                        }
                        Result = unInetFile.MyReadInteger(ints);
                        if(!Result)return Result;
                        QuestionWeight=ints[0];
                    }
                    Result = unInetFile.ReadByte(bytes);
                    if(Result)
                    {
                        // Any positive byte marks a homework question.
                        IsHomeWork=(bytes[0]>0);
                        Result = unInetFile.MyReadString(SBuffer);
                        if(Result)
                        {
                            HomeWorkFile=SBuffer[0];
                            Result = unInetFile.ReadBigString(SBuffer);
                            if(Result)
                            {
                                QuestionSt=SBuffer[0];
                                Result = unInetFile.MyReadInteger(ints);
                                boolean NewFont=false;
                                if(Result)
                                {
                                    int iFontColor = ints[0];
                                    // A font colour of -1 marks the newer font block, where each
                                    // general value is followed by a separate value for the
                                    // question text; without it the question-text font copies the
                                    // general one.
                                    if(iFontColor == -1)
                                    {
                                        NewFont=true;
                                        Result = unInetFile.MyReadInteger(ints);
                                        if(!Result)return Result;
                                        iFontColor = ints[0];
                                        Result = unInetFile.MyReadInteger(ints);
                                        if(!Result)return Result;
                                        QuestionFontColor=new Color(All.MakeJavaColor(ints[0]));
                                    }
                                    FontColor=new Color(All.MakeJavaColor(iFontColor));
                                    if(!NewFont)QuestionFontColor=FontColor;
                                    Result = unInetFile.MyReadInteger(ints);
                                    if(Result)
                                    {
                                        // Integers are narrowed to byte here, so values outside
                                        // -128..127 wrap.
                                        FontStyle=(byte)ints[0];
                                        if(NewFont)
                                        {
                                            Result = unInetFile.MyReadInteger(ints);
                                            if(!Result)return Result;
                                            QuestionFontStyle=(byte)ints[0];
                                        }
                                        else
                                            QuestionFontStyle=FontStyle;

                                        Result = unInetFile.MyReadInteger(ints);
                                        if(Result)
                                        {
                                            FontSize=(byte)ints[0];
                                            if(NewFont)
                                            {
                                                Result = unInetFile.MyReadInteger(ints);
                                                if(!Result)return Result;
                                                QuestionFontSize=(byte)ints[0];
                                            }
                                            else
                                                QuestionFontSize=FontSize;

                                            Result = unInetFile.MyReadInteger(ints);
                                            if(Result)
                                            {
                                                FontName=(byte)ints[0];
                                                if(NewFont)
                                                {
                                                    Result = unInetFile.MyReadInteger(ints);
                                                    if(!Result)return Result;
                                                    QuestionFontName=(byte)ints[0];
                                                }
                                                else
                                                    QuestionFontName=FontName;
                                                // Reaching this point means every field was read;
                                                // each else branch below passes on the failure from
                                                // the read just before it.
                                                return Result;
                                            }
                                            else
                                                return Result;
                                        }
                                        else
                                            return Result;
                                    }
                                    else
                                        return Result;
                                }
                                else
                                    return Result;
                            }
                            else
                                return Result;
                        }
                        else
                            return Result;
                    }
                    else
                        return Result;
                }
                else
                    return Result;
            }
            else
                return Result;
        }
        else
            return Result;
    }
    //------------------------------------------------------------------------
    void BeforeExecution() {          // Начальные установки перед началом тестирования
      // Clears the answer state and help counters so the question can be run again.
      QuestionState=0;
      MaxHelp=0;
      curHelp=0;
    }
    //------------------------------------------------------------------------
    boolean TestAnswer() {        // Тест На правильность ответа
        // The base question accepts any answer.
        return true;
    }
    //------------------------------------------------------------------------
    public void Assign(unBaseQuestion Question) {
      // Strings and Colors are shared with the source question, while help windows, click areas
      // and the move get fresh objects filled by their own Assign.
      QuestionType=Question.QuestionType;
      FonPictureType=Question.FonPictureType;
      FonColor=Question.FonColor;
      FonPicture=Question.FonPicture;
      xPic=Question.xPic;
      yPic=Question.yPic;
      YesNoGoto=Question.YesNoGoto;
      FonSound=Question.FonSound;
      Metka=Question.Metka;
      YesGoto=Question.YesGoto;
      NoGoto=Question.NoGoto;
      QuestionName=Question.QuestionName;
      QuestionWeight=Question.QuestionWeight;
      IsHomeWork=Question.IsHomeWork;
      HomeWorkFile=Question.HomeWorkFile;
      QuestionSt=Question.QuestionSt;
      FontColor=Question.FontColor;
      QuestionFontColor=Question.QuestionFontColor;
      FontStyle=Question.FontStyle;
      QuestionFontStyle=Question.QuestionFontStyle;
      FontSize=Question.FontSize;
      QuestionFontSize=Question.QuestionFontSize;
      FontName=Question.FontName;
      QuestionFontName=Question.QuestionFontName;

      HelpArray=null;
      if(Question.HelpArray!=null)
      {
        HelpArray = new TYellowWindow[Question.HelpArray.length];
        for(int iHelp=0;iHelp<Question.HelpArray.length;iHelp++)
        {
            HelpArray[iHelp] = new TYellowWindow(app,0,0,400,100);
            HelpArray[iHelp].Assign(Question.HelpArray[iHelp]);
        }
      }

      gotoButtons = new Vector();
      for(int iClick=0;iClick<Question.gotoButtons.size();iClick++)
      {
        TOneClick click = new TOneClick();
        click.Assign((TOneClick)Question.gotoButtons.elementAt(iClick));
        gotoButtons.addElement(click);
      }

      if(Question.Move==null)
      {
        Move=null;
      }
      else
      {
        Move=new TMove(0);
        Move.Assign(Question.Move);
      }
      YellowPR=Question.YellowPR;
      if(YellowPR)
      {
        // An existing YW is reused and overwritten; the source's YW must be non-null whenever its
        // YellowPR is true.
        if(YW==null)
            YW=new TYellowWindow(app,300,20,300,400);
        YW.Assign(Question.YW);
      }
      else
      {
        YW=null;
      }
      CursorOnScreen=Question.CursorOnScreen;
    }
    //------------------------------------------------------------------------
    public void Execute() {
    }
    //------------------------------------------------------------------------
    public boolean InComplex() {
    // An information question with weight 0 always counts. Any other question counts only when its
    // weight lies in the inclusive range minComplex..maxComplex.
    if(QuestionType==All.Information && QuestionWeight==0)
      return true;
    else
      if((QuestionWeight<All.minComplex) || (QuestionWeight>All.maxComplex))
        return false;
      else
        return true;
    }
    //------------------------------------------------------------------------
    public String CurrentString(String _Str) { // Рассчитать текущую строку(убрать курсор)
    String Str=_Str;
    int i;
    if(Str==null)return null;
    i=0;
    while(i<Str.length())
     if(Str.charAt(i)<30)
         Str=Str.substring(0,i)+Str.substring(i+1);
        else
         i++;
    Str=Str.substring(1,Str.length());
    return Str;
    }
    //------------------------------------------------------------------------

    public void FormMouseDown(MouseEvent me,int X,int Y) {};
    /**
     * These input, drawing and save hooks are empty in this class, so a question that does not
     * override them ignores the event.
     */
    public void FormMouseUp(MouseEvent me, int X,int Y) {};
    public void onMouseMove(MouseEvent me) {};
    public void DrawAll(Graphics g) {}
    public void SaveCurrentQuestion() {}

    public void DrawCursor(Graphics g) {};
    public void onKeyDown(KeyEvent ke) {}
    public void onKeyPress(KeyEvent ke) {}

    public void PlaceAllControls() {
      // A navigator screen keeps the applet's current background.
      if(QuestionType==All.NavigatorScr)return;
      // The old bitmap is always released and its height zeroed, so a question without a picture
      // shows none.
      app.FonBitmapHeight = 0;
      if(app.FonBitmap!=null)                                  // Уничтожает FonBitmap
      {
        app.FonBitmap=null;
      }
      if(FonPicture.length()>0)
      {
        app.FonBitmap=All.LoadBMP_or_RAR2(app,FonPicture);
        if(app.FonBitmap!=null)
        {
          app.FonBitmapHeight=app.FonBitmap.getHeight(null);
          // When the yellow window is not redrawn every time, it is painted once into the
          // background bitmap here, along with the applet's sound button.
          if((!All.YellowEveryTime)&&(YellowPR))
            YW.YellowWindow(app.FonBitmap.getGraphics(),app.SoundBut);
        }
        else
        {
          app.FonBitmapHeight=0;
        }
      }
    }

//------------------------------------------------------------------------
    public void addProtocol(boolean TestResult) {
    }

    /**
     * The base question saves the state "N", and restoreState accepts any state without change.
     */
    public String getState() {
        return "N";
    }

    public boolean restoreState(String state) {
        return true;
    }
    //------------------------------------------------------------------------
    public boolean isOperation(String t) {
        // Comparison ignores case, so "and", "Or" and "NOT" all count as operators.
        return t.equalsIgnoreCase("AND") || t.equalsIgnoreCase("OR") || t.equalsIgnoreCase("NOT");
    }
    //------------------------------------------------------------------------
    public boolean isCompare(String t) {
        return t.equalsIgnoreCase("VARINSIDE") || t.equalsIgnoreCase("VAREQUAL");
    }
    //------------------------------------------------------------------------
    public String ConvertOper(String oper) {
        // Maps a tag to the parser's infix form: AND to "*", OR to "+", NOT to ")*NOT(", and
        // anything else to "+".
        if(oper.equalsIgnoreCase("AND")) return "*";
        else if(oper.equalsIgnoreCase("OR")) return "+";
        else if(oper.equalsIgnoreCase("NOT")) return ")*NOT(";
        return "+";
    }
    //------------------------------------------------------------------------
    public boolean AnswerFormulaRez(String Vars) {
        // Vars holds the answer values separated by spaces; an empty or all-space string gives
        // false before any parsing.
        StringTokenizer tk=new StringTokenizer(Vars," ",false);
        String t;

        if(!tk.hasMoreTokens()) return false;

        base_VarTop=tk.countTokens()+1;

        int iVar=0;
        base_VarName[iVar]="REZ";
        base_VarValue[iVar]=0;
        // Token k becomes variable V(k) in slot k+1, and any token that is not an integer counts
        // as 0. For example "1 0 3" gives REZ=0, V0=1, V1=0, V2=3 and a VarTop of 4.
        while(tk.hasMoreTokens())
        {
            t=tk.nextToken();
            iVar++;
            base_VarName[iVar]="V"+(iVar-1);
            try {
                base_VarValue[iVar]=Integer.parseInt(t);
            }
            catch(Exception ex) {
                base_VarValue[iVar]=0;
            };
        }

        // Parentheses, commas and line breaks are separators, so the formula is read as a flat
        // stream of tags, variable indexes and closing tags beginning with '/'.
        tk=new StringTokenizer(AnswerFormula," (),\n\r",false);
        String formula="";
        // Operators open nested groups; more than 10 open at once overflows this array.
        String oper_stack[]=new String[10];
        boolean FirstOperand=true;
        int stack=-1;
        boolean FirstANDPR=false;

        while(tk.hasMoreTokens()) {
            t=tk.nextToken();
            if(stack==-1 && isOperation(t)) {
                stack++;
                oper_stack[stack]=t;
            } else if(stack==-1){
               stack++;
               oper_stack[stack]="AND";
               FirstANDPR=true;
               t=tk.nextToken();
               if(FirstOperand)
                   formula=formula+"(V"+t;
                   else
                   formula=ConvertOper(oper_stack[stack])+"V"+t;
               FirstOperand=false;
            } else if(isOperation(t)) {
               // A nested operator joins the enclosing group with the enclosing operator's symbol,
               // unless it is the group's first operand, in which case it opens a parenthesis.
               if(FirstOperand)
                   formula=formula+"(";
                   else
                   formula=formula+ConvertOper(oper_stack[stack]);
               stack++;
               oper_stack[stack]=t;
               FirstOperand=true;
            } else if(t.length()>0 && t.charAt(0)=='/') {
               // закрытие текущей операции
               formula=formula+")";
               stack--;
               // Closing the outermost group ends the conversion, and any later tokens are
               // ignored.
               if(stack<0) break;
            } else if(isCompare(t) && tk.hasMoreTokens() && stack>=0) {
               t=tk.nextToken();
               if(FirstOperand && oper_stack[stack].equalsIgnoreCase("NOT"))
                  formula=formula+"NOT(V"+t;
               else if(FirstOperand)
                  formula=formula+"(V"+t;
               else
                  formula=formula+" "+
                          ConvertOper(oper_stack[stack])+" V"+t;
               FirstOperand=false;
            }
        }
        // Closes the parenthesis opened for the implied AND.
        if(FirstANDPR)
            formula=formula+")";
        MCParser pars=new MCParser();
        All.VarTop=base_VarTop;
        // Overwrites the first VarTop entries of All's shared variable arrays with this question's
        // table before parsing.
        for(iVar=0;iVar<All.VarTop;iVar++) {
            All.VA_VarName[iVar]=new String(base_VarName[iVar]);
            All.VA_VarValue[iVar]=base_VarValue[iVar];
        }
        int Att[]=new int[1];
        pars.FormulaTesting=false;
        double Rez=pars.Parse(formula,Att);
        // A result equal to 191919 is treated as a parse failure: the message and both formulas
        // are printed, and the answer is accepted.
        if(191919==Rez) {
            System.err.println("Error  "+pars.Message2);
            System.err.println(formula);
            System.err.println(AnswerFormula);
            return true;
        }
        // Any result whose magnitude exceeds 0.1 passes; with the values above, "(V0+(V1 * V2))"
        // gives 1 and returns true.
        return Math.abs(Rez)>0.1;
    }
    //------------------------------------------------------------------------
    public int getPass(int N) {
        // N is not used; the result is 2 once an answer exists and 0 otherwise.
        int Rez=0;
        if(!NoAnswer)
            Rez=2;
        return Rez;
    }

    public void _focusGained() {
    }

    /**
     * Empty here; DY0 is ignored.
     */
    public void RS_PlaceControls(int DY0) {
    }
};
