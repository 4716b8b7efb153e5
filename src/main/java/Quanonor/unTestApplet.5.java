package Quanonor;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.AdjustmentListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public 

class unTestApplet extends Applet implements Runnable , AdjustmentListener
{
   public static 
   int extProcent = 0;
   
   
   public 
   boolean standAlone = false;// Автономное использование
   
   public 
   static 
   unTestApplet TestApplet = null;  // Для внешних подпрограмм
   
   int sleepTime = 200;

   unTest Test; // Определение теста   

   Thread timer; // Таймер показа времени выполнения теста

   int Error = 0; // 0 - инициализация успешна

   boolean getClearColorPR = false;

   int DY0; // Вертикальный отступ всех размещаемых компонентов

   public int GlbNAnswer;
   public int curRazdel;    // Текущий раздел
   public int curQuestion;  // Текущий вопрос   

   TextArea QuestionNameEdit; // Имя контролируемого вопроса
   TextArea QuestionTextMemo; // Текст вопроса 

   Checkbox Radio[] , Check[]; // 20 элементов
   TextArea Text[]; // 20 элементов

   Image Bitmapsn[];

   int FonBitmapHeight; // Высота фоновой встроенной картинки
   Image FonBitmap;

   boolean BigFonBitmap = false;

   public static String exchangeBuffer = null; // Буфер обмена

   boolean TestDone = false; // Тестирование завершено
   
   Label LDebug; // Сообщение об ошибке при тестировании
   
   boolean MultiplicationPR = false; // Сейчас выполняется умножение
   
   Button theEnd;    // Кнопка завершения тестирования
   Button btMultiplication; // Кнопка выполнения умножения псевдовопроса
   Button notSure;   // Кнопка "не уверен"
   
   int TimerLeft = 8;      // Размещение таймера 
   int TimerTop = 52; 
   int TimerWidth = 60;
   
   static 
   Frame fMain = null;

   Vector SoundBut0       = new Vector();
   Vector SoundBut        = new Vector();
   Vector SoundButHelp    = new Vector();

   TSoundBut MainSound        = null; 
   AudioClip MainAudioClip    = null;

   String GlbAddress = null;
   
   
   Label LoginLabel[] = null; // Надписи (имя, пароль)
   boolean LoginSuccess = false; // Успешная регистрация
   
   
   TNavigator UpNavigator   = null; // Навигационная линейка
   TNavigator DownNavigator = null; 

   boolean RequestFocusPR = false; // Требуется после размещения управляющих элементов 
                                   // дополнительно добиться фокуса
   
   public 
   boolean WaitResult = true; // Задержка после прохождения вопроса
   
   boolean repeatPR = false; // Флажек завершения

   public  
   void ExecuteCurrentQuestion()
   {
      All.YellowEveryTime = true;

      DY0 = getDY0();
      UnVisibleAllControls();

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;

      // Служебные вопросы пропускаются
      if (Q.QuestionType==18) {NextQuestion(+1); return;}

      if (LoginSuccess && Q.QuestionType==19) {NextQuestion(+1); return;}

      // Закрашивание фона в исходный цвет
      Graphics g = getGraphics();
      if (g!=null)
      {
        // The large background image is drawn only once and then dropped, so later questions fill
        // the area with the plain background colour.
        if (FonBitmap!=null && BigFonBitmap) {g.drawImage(FonBitmap,0,DY0,null); FonBitmap=null;}
        else 
        {
          if (Q!=null) g.setColor(Q.FonColor); else g.setColor(Color.white); 
          if (TestApplet!=null && TestApplet.Test!=null)
	  {
	    g.fillRect(0, DY0, getBounds().width, TestApplet.Test.MaxDY);
	  }
        }
      }
      // In autonomous mode a failed initialisation stops here, after the background has been
      // cleared but before controls are placed.
      if (TestApplet.standAlone && Error!=0) return;

      PlaceAllControls();
      if (Q.QuestionType==5) requestFocus();
      if (Q.QuestionType==7 || Q.QuestionType==20) requestFocus();

      if (Q.QuestionType==14) getClearColorPR = true;
         
      requestFocus();

      MultiplicationPR = false;   
      if (btMultiplication!=null)
      {
        if (Q.Move!=null)
        {
          btMultiplication.setVisible(true);
        }
        else 
         btMultiplication.setVisible(false);
      }
         
      DrawAll(getGraphics());
         
      if (Q.FonSound.length()!=0)
      {
        MainSound = null;
        MainAudioClip = All.LoadSound(TestApplet, Test.SoundSubDirectory+Q.FonSound);
        if (MainAudioClip!=null) 
        {
          MainAudioClip.play();
          MainSound = new TSoundBut(TimerLeft+TimerWidth, TimerTop, Q.FonSound);
        }
      }
      else MainSound = null;
         
      if (Q.QuestionType==6)
      {
        RequestFocusPR = true;
        All.FocusLostPR = true;
      }
         
      if (Q.QuestionType==15) Q.RS_PlaceControls(getDY0()); 
         
      if (Q.QuestionType==10) GlbNAnswer = -1;
         
      // The scrollbar is enabled only for the question types that use radio buttons, checkboxes or
      // text fields, the same list PlaceAllControls uses to set fonts.
      if (Q.YellowPR)
      {
        // Вопросы с переключателями, флажками и полями ввода
        boolean RadioQuestionPR = 
            Q.QuestionType==1  ||
            Q.QuestionType==2  ||
            Q.QuestionType==9  ||
            Q.QuestionType==10 ||
            Q.QuestionType==3  ||
            Q.QuestionType==4  ||
            Q.QuestionType==16 ||
            Q.QuestionType==11 ||
            Q.QuestionType==7  ||
            Q.QuestionType==20  
            ;     
        Q.YW.setScrollBar(RadioQuestionPR);
      }
   }

   public 
   void UnVisibleAllControls()
   {
      QuestionNameEdit.setVisible(false);
      QuestionTextMemo.setVisible(false);
      
      // Each control array is expected to hold exactly 20 elements, indexes 0..19.
      for (int iControl=0; iControl<=19; iControl++)
      {
         Radio [iControl].setVisible(false);
         Check [iControl].setVisible(false);
         Text[iControl].setVisible(false);
      }
   }
  
   public
   void SetAllFonts
   
    ( Color   FontColor, int FontStyle, int FontSize, int FontName, 
      Color   QuestionFontColor, int QuestionFontStyle, 
              int QuestionFontSize, int QuestionFontName,  TextArea QuestionTextMemo, TextArea Text[]
    )
   {
     // The size is scaled by 100/75, so a size of 12 becomes 16; integer division truncates, so 10
     // becomes 13.
     Font F = new Font(All.MakeFontName(FontName), All.MakeFontStyle(FontStyle), FontSize*100/75); 
     
     if (Text!=null)
     for (int iText=0; iText<=19; iText++)
     {
       if (Text!=null)
       {
          Text[iText].setFont(F);
          Text[iText].setForeground(FontColor);
       }
     }

     Font QuestionF = 
     new Font(All.MakeFontName(QuestionFontName), 
              All.MakeFontStyle(QuestionFontStyle), 
              QuestionFontSize*100/75); 
     
     QuestionTextMemo.setFont(QuestionF);     
     QuestionTextMemo.setForeground(QuestionFontColor);     
   }
     
   public
   void GotoQuestion(int newRazdel, int newQuestion)
   {
      // The background sound of the question being left is stopped before moving on; a failure to
      // stop it is ignored.
      if (MainAudioClip!=null) {try {MainAudioClip.stop();} catch (Exception e) {}}
      System.gc();

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;

      // Read here only so that the current section is validated before saving; it is reassigned
      // after the target section is clamped.
      unRazdel Razdel = TestApplet.Test.Razdels[curRazdel-1];
      
      SaveCurrentQuestion();

      if (All.Debug>5) System.out.println("Переход по адресу: раздел = "+newRazdel+", вопрос = "+newQuestion);
      
      // Контроль в пределах теста
      if (newRazdel<1) newRazdel = 1;
      // An index past the last section wraps to section 1 rather than clamping to the last one,
      // while a question index past the end clamps to the last question of the section.
      if (newRazdel>unTestApplet.TestApplet.Test.Razdels.length) newRazdel = 1;

      curRazdel = newRazdel;
      Razdel = TestApplet.Test.Razdels[curRazdel-1];

      if (newQuestion<1) newQuestion=1;
      if (newQuestion>Razdel.Questions.length) curQuestion = Razdel.Questions.length;
      else                                     curQuestion = newQuestion;

      if (UpNavigator!=null) UpNavigator.corrPageNavigator();
      if (DownNavigator!=null) DownNavigator.corrPageNavigator();

      // Sound buttons belong to a single question and are cleared before the next one is drawn.
      // Type 10 questions start with GlbNAnswer set to -1 instead of 0.
      GlbNAnswer = 0;
      SoundBut0.removeAllElements();
      SoundBut.removeAllElements();
      SoundButHelp.removeAllElements();
      MainSound = null; 
      
      Q = getCurrentQuestion();
      if (Q==null) return;
      if (Q.QuestionType==10) GlbNAnswer = -1;

      DrawRazdels();
      DrawCurrentQuestions();
      ExecuteCurrentQuestion();

      requestFocus();
   }

   public
   void NextQuestion(int Step)
   {
      if (LoginLabel!=null) return;
      if (Step==0) return;
      
      // Отладка
      if (All.Debug!=-2 && All.Debug<0 && Step!=1) return; // Отладка
      // In debug mode, reaching the last question of the last section ends the walk instead of
      // wrapping to the start, and repeatPR is raised.
      if (All.Debug<0 && curRazdel==unTestApplet.TestApplet.Test.Razdels.length && 
                         curQuestion==TestApplet.Test.Razdels[curRazdel-1].Questions.length)
      {
        notSure.setVisible(false);
        repeatPR = true;
        return; 
      }
 
      if (MainAudioClip!=null) {try {MainAudioClip.stop();} catch (Exception e) {}}
      System.gc();

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;
      
      unRazdel Razdel = TestApplet.Test.Razdels[curRazdel-1];
      
      if (MultiplicationPR) Q.Move.ShowEnd();
      MultiplicationPR = false; 
      
      sleepTime = 200;
      
      SaveCurrentQuestion();
      
      // The answer is saved before this check, so an unanswered question in this debug mode keeps
      // its saved state but is not left.
      if (All.Debug!=-2 && All.Debug<0 && Step==1 && Q.NoAnswer) return; // Отладка
      if (TestDone) return;

      if (All.DynamicProtocol==1)
      {
        boolean TestResult = Q.TestAnswer();

        // Service, login and untyped questions are never written to the protocol; others are
        // written when they are wrong at level 2 and above, or always at level 4 and above.
        if (Q.QuestionType != 19 &&
            Q.QuestionType != 0 &&
            Q.QuestionType != 18 &&
            Q.QuestionType != 17 &&
            ((TestApplet.Test.Protocol>=2 && !TestResult) || TestApplet.Test.Protocol>=4))           
        { // Показ протокола текущего вопроса
          // exchangeBuffer is static and starts as null, so appending before it is set would
          // produce the text "null" at the start.
          exchangeBuffer+="\n"+"----------------------------------------------------------------------";

          if (Q.QuestionWeight==50 && Q.QuestionName.length()<=0) exchangeBuffer+="\n";
          else 
            exchangeBuffer+="\n"+"В_о_п_р_о_с: "+Q.QuestionName+" вес="+Q.QuestionWeight+" - ";

          if (TestResult) exchangeBuffer+="п_р_а_в_и_л_ь_н_о.\n";
          else            exchangeBuffer+="н_е_п_р_а_в_и_л_ь_н_о.\n";
 
          if (TestApplet.Test.Protocol>=2) Q.addProtocol(TestResult);
        }
      }
      
      // Выбор следующего вопроса
      boolean TrueAddress = false;

      int new_curQuestion = 1;
      int new_curRazdel   = 1;

      // A conditional jump is taken only when the label is found and both indexes fall within the
      // test; otherwise TrueAddress stays false and the plain Step move below applies.
      if (Q.YesGoto.length()>0 || Q.NoGoto.length()>0)
      {
         new_curQuestion = 0; // Ошибка
         new_curRazdel   = 0;

         int curR[] = new int[1];
         int curQ[] = new int[1];
         if (Q.TestAnswer())
         {
            if (Q.YesGoto.length()>0)
            {
              // IsLabel returns zero-based indexes through the one-element arrays, hence the +1
              // conversion to the one-based curRazdel and curQuestion.
              if (Test.IsLabel(Q.YesGoto, curR, curQ /* 0 - первый */))
              {
                 new_curQuestion = curQ[0]+1;
                 new_curRazdel   = curR[0]+1;
              }
            }
         }
         else
         {
            if (Q.NoGoto.length()>0)
            {
              if (Test.IsLabel(Q.NoGoto, curR, curQ /* 0 - первый */))
              {
                 new_curQuestion = curQ[0]+1;
                 new_curRazdel   = curR[0]+1;
              }
            }
         }
         
         if (new_curRazdel>0 && new_curRazdel<=TestApplet.Test.Razdels.length) 
         {
           unRazdel newRazdel = TestApplet.Test.Razdels[new_curRazdel-1];
           if (new_curQuestion>0 && new_curQuestion<=newRazdel.Questions.length)
           {
             TrueAddress = true;
             curQuestion = new_curQuestion;
             curRazdel   = new_curRazdel;
           }
         }
      }
      
      if (!TrueAddress)
      {
         // Ordinary move inside the section when the target index stays in 1..length; for example,
         // at question 3 of 5 with Step +1 the result is question 4.
         if (curQuestion+Step<=Razdel.Questions.length &&
             curQuestion+Step>0)
                     curQuestion += Step;
         else
         {
           if (Step>0)
           {
             // A forward step larger than 1 first lands on the last question of the section; only
             // a further step leaves the section.
             if (Step>1 && curQuestion<Razdel.Questions.length) curQuestion=Razdel.Questions.length; // Завершение раздела
             else
             {
	       // Moving forward past the last question of the last section wraps to question 1 of
	       // section 1.
	       if (curRazdel<TestApplet.Test.Razdels.length) {curRazdel++; curQuestion=1;}  // Переход к первому вопросу следующего раздела 
	       else                                          {curRazdel=1; curQuestion=1;}  // Переход в начало
	     }  
           }
           else
           {
             // A backward step larger than 1 first lands on question 1 of the section.
             if (Step<-1 && curQuestion>1)                curQuestion=1; // В начало раздела
             else
             {
	       // Moving back from the first section wraps to the last question of the last section.
	       if (curRazdel==1)
	       {
	          curRazdel = TestApplet.Test.Razdels.length;
	          Razdel = TestApplet.Test.Razdels[curRazdel-1];
	          curQuestion = Razdel.Questions.length;
	       }  // Переход к последнему вопросу последнего раздела 
	       else                                          
	       {
	         curRazdel--;
	         Razdel = TestApplet.Test.Razdels[curRazdel-1];
                 curQuestion = Razdel.Questions.length;      // Переход на конец предыдущего раздела
	       }
	     }  
           }
	 }
      }

      if (UpNavigator!=null) UpNavigator.corrPageNavigator();
      if (DownNavigator!=null) DownNavigator.corrPageNavigator();

      GlbNAnswer = 0;
      SoundBut0.removeAllElements();
      SoundBut.removeAllElements();
      SoundButHelp.removeAllElements();
      MainSound = null; 
      
      Q = getCurrentQuestion();
      if (Q==null) return;
      // Service questions (type 18) are skipped by recursing with the same Step, so a run of them
      // is passed in the direction of travel; a test made only of such questions would recurse
      // without end.
      if (Q.QuestionType==18) {NextQuestion(Step); return;}
      // After a successful login, questions of type 19 are skipped the same way as type 18.
      if (LoginSuccess && Q.QuestionType==19) {NextQuestion(Step); return;}
      if (Q.QuestionType==10) GlbNAnswer = -1;

      DrawRazdels();
      DrawCurrentQuestions();
      ExecuteCurrentQuestion();

      // Процент пройденных вопросов
      extProcent=0; int AllQ = 0;
      // Counts questions with a positive state over the whole test; for example, 7 visited out of
      // 20 gives 100*7/20 = 35 percent. Multiplying before dividing keeps integer division from
      // rounding to zero.
      for (int iRazdel=0; iRazdel<Test.Razdels.length; iRazdel++)
      {
         unRazdel R = Test.Razdels[iRazdel];
         AllQ += R.Questions.length;
         for (int iQ=0; iQ<R.Questions.length; iQ++)
         if (R.Questions[iQ].QuestionState>0) extProcent++;
      }
      // An empty test leaves the percentage at 0 instead of dividing by zero.
      if (AllQ>0) extProcent= (100*extProcent)/AllQ;
   }

   public 
   boolean PlaceAllControls()
   {
      boolean Result = true;

      if (TestApplet.Test==null) return false;

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return false;

      if (Q.QuestionType!=1 &&
          Q.QuestionType!=2 &&
          Q.QuestionType!=9 &&
          Q.QuestionType!=10 &&
          Q.QuestionType!=3 &&
          Q.QuestionType!=4 &&
          Q.QuestionType!=16 &&
          Q.QuestionType!=11 &&
          Q.QuestionType!=7 &&
          Q.QuestionType!=20
      )     
          UnVisibleAllControls();  
      else  
          SetAllFonts(Q.FontColor, Q.FontStyle, Q.FontSize, Q.FontName, Q.QuestionFontColor, Q.QuestionFontStyle, Q.QuestionFontSize, Q.QuestionFontName, QuestionTextMemo, Text);    

      Q.PlaceAllControls();

      return Result;
   }

   public 
   void SaveCurrentQuestion()
   {
      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;

      // The scrollbar of the highlighted area is removed before saving and set again in
      // ExecuteCurrentQuestion through setScrollBar.
      if (Q.YellowPR) Q.YW.removeScrollbar();
      
      // Запоминание ответа на вопросы
      Q.SaveCurrentQuestion();

      // An unanswered question keeps state 1 but otherwise falls back to 0; a newly answered
      // question moves from 0 to 3, while other states are left as they are.
      if (Q.NoAnswer && Q.QuestionState!=1) Q.QuestionState = 0; // Остался неисследованим
      if (!Q.NoAnswer && Q.QuestionState ==0) Q.QuestionState = 3; // Отвечено
      
      FonBitmapHeight = 0;
      if (FonBitmap!=null)
      {
      }

      for (int iControl=0; iControl<=Bitmapsn.length-1; iControl++)
      {
        Bitmapsn[iControl] = null;
      }

      DebugMessage(Q.TestAnswer()); // Отображение отладочных сообщений
   }

   public 
   void DebugMessage(boolean Rez) // Отображение отладочных сообщений
   {
      if (All.AnketaPR) return;
      
      if (LDebug==null) return;
      LDebug.setVisible(true);

      if (All.Debug<=0 && UpNavigator==null && DownNavigator==null) { LDebug.setText(""); LDebug.setBackground(All.GlbTBlue); }
      else
      if (Rez) 
      {
         LDebug.setBackground(All.YesColor); 
         LDebug.setText("правильно");
      }
      else     
      {
         LDebug.setBackground(All.NoColor); 
         LDebug.setText("неправильно");
      }
   }

   public 
   void DrawRazdels()
   {
      SetTestName(TestApplet.Test.TestName);

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;
      
      unRazdel Razdel = TestApplet.Test.Razdels[curRazdel-1];
      SetRazdelName(Razdel.RazdelName);

      int nRazdel   = TestApplet.Test.Razdels.length;
      SetRazdelCount(nRazdel);

      int nQuestion = Razdel.Questions.length;
      SetQuestCount(nQuestion);
      
      drawTopPanel();
   }

   public 
   void DrawCurrentQuestions()
   {
      GlbAddress = null;
      
      // The off-screen image is created once for the maximum test size and reused for every
      // question; if creation fails it stays null and is tried again on the next call.
      if (TestApplet.GlbMemBitmap==null) // Однократная
      try
      {
        TestApplet.GlbMemBitmap = fMain.createImage(TestApplet.Test.MaxDX, TestApplet.Test.MaxDY); 
      }
      catch (Exception e)
      {
        System.out.println("Недостаточно памяти для создания фонового изображения.\n"+e.getMessage());
      }

      getGlbGraphics();
   }

   public 
   void GetPicsImages(Image AllImage, Vector Pictures)
   {
      for (int iPic = 0; iPic<=Pictures.size() - 1; iPic++)
      {
        TOnePic P = (TOnePic) Pictures.elementAt (iPic); 
        // Each picture is cut from the shared image only once; pictures that already have an image
        // are kept.
        if (P.Pic==null) P.Pic = All.GetImage(this, AllImage, P.X1, P.Y1, P.W, P.H);
      }
   }

   public 
   void TimeOver()
   {
     // TestDone is set before NextQuestion so that NextQuestion saves the answer and returns
     // before moving on.
     TestDone  = true;
     WaitResult = true;

     repaint();
     
     timer=null;

     NextQuestion(+1);

     repaint();

     TestApplet.Test.TestAnswer();

     FonBitmapHeight = 0;
     FonBitmap       = null;

     Date endDate = new Date ();
     // The time is written in the default locale with a 12-hour clock and no AM/PM marker.
     SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd hh:mm:ss yyyy",Locale.getDefault());

     exchangeBuffer+="\n"+"----------------------------------------------------------------------";

     String S = "тестирование";
     if (All.AnketaPR) S = "анкетирование";

     exchangeBuffer+="\n"+"Завершено "+S+" '"+TestApplet.Test.TestName+"'."+formatter.format(endDate)+'\n';

     theEnd();
   }
   
   public 
   void destroy()
   {
     if (Error==0)
     {
       // In autonomous mode closing the applet also finishes the test and writes the final
       // protocol entry.
       if (standAlone) TimeOver();
       
       if (All.Debug>10) System.out.println(exchangeBuffer);
       
       if (TestApplet.Test!=null)
       {
         if (TestApplet.GlbMemBitmap!=null) TestApplet.GlbMemBitmap.flush();
         TestApplet.GlbMemBitmap = null;

         if (FonBitmap!=null) FonBitmap.flush();
         FonBitmap = null;
         
         for (int i=0; i<Bitmapsn.length; i++) 
         {
           if (Bitmapsn[i]!=null) Bitmapsn[i].flush();
           Bitmapsn[i]=null;
         }

         TestApplet.Test = null;
       }
     }
     removeAll();
     // The stream holders are closed even when initialisation failed, and errors from closing are
     // only printed.
     try
     {
       if (unInetFile.zip_is!=null) unInetFile.zip_is.close();
       if (unInetFile.is!=null) unInetFile.is.close();
       if (standAlone) deleteZipFile();
     }
     catch(Exception e)
     {System.out.println("Error: "+e);}

     System.gc();
   }
}
