package Quanonor;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

public class unTestApplet extends Applet
                          implements Runnable,
                             		 AdjustmentListener
{
    public boolean standAlone = false;              // запуск как приложение (из main)
    public static unTestApplet TestApplet = null;  		// Указатель на тестовый апплет

    unTest Test;                                // текущий тест
    String TestFileName;             			// Имя файла сценария
    int Error = 0;



 	public int     curRazdel,curQuestion;     	//  номер текущих раздела и вопроса
    boolean TestDone = false;           //  Закончен ли тест

    Label LTestName,LDebug;				// Метки названия теста и Debug

    Button notSure;                     // Кнопка неуверен
	Button Sure;	               	   	// Кнопка уверен

    Button HelpUp;                     	//  Кнопка листания клеток хэлпа
	Button HelpDown;	               	// Кнопка листания хэлпа
	Button HelpCom;	               	   	//  Кнопка перехода от хэлпа к комментарию

    Label TestName;		       				// Заголовок теста
    Label RazdelName = null;                // заголовок раздела

	int TimerLeft 	=  8;						//  параметры таймера
	int TimerTop  	= 52;
	int TimerWidth  = 60;
	int TimerHeight = 17;
	int RazdelLeft  = 115;							//  левый край поля названия раздела
	int RazdelWidth = 449;							//  ширина поля реального названия раздела
	int X_RazdelEnd = 0;						//  Конец имени раздела(последнее значение RazdelLeft+...) 
	long MaxTime;								//  максимальное время
	long TecTime;								//  текущее время

	unSectionPanel RazdLine = null;					// строка помощи разделов
	unSectionPanel QuestLine = null;				// строка помощи вопросов

	Image FonImage;                             //  Вспомогательная картинка панели

  	static Frame fMain = null;                              // главное окно, если отсюда(из main) запущено

    Vector SoundButHelp = new Vector();        // кнопки наговоренного хэлпа текущего вопроса
    TSoundBut MainSound = null;                // кнопка основного файла звука

	Image SoundImage = null;				   	// картинка кнопки звука
	Image LogoImage = null;				   		// картинка логотипа

	TLogin Login = null;                       // панель логина



    //    ==============  работа со строкой помощи раздела/вопроса    ==================
	TNavigator UpNavigator = null;                        // строка помощи раздела    вверху
	TNavigator DownNavigator = null;                        // строка помощи внизу
    //  =============================================================================

	// запущенный внешний процесс
	Process GlbProcess = null;
	// объект запуска внешнего процесса
	myExec Exec = null;

	public int PanelIndex = 0;            // индекс прорисовщика верхней панели

	boolean NavTimerPR = false;         // признак рисования таймера при наличии строки навигации раздела

	boolean repeatPR = false;         //    при последнем вопросе



// 	==========================  Процедуры запуска выполняемой программы по типу #bat
				
	public void ComHelp(String fName)
	{	
		// Resolving the path needs TestApplet and its Test to be set.
		String stURL = getURL_St(fName, unTestApplet.TestApplet);
    	try 
    	{   	
			if (unTestApplet.TestApplet.standAlone)
			{
				// Only one external process is kept alive; the previous one is destroyed before a
				// new one starts.
				if (GlbProcess != null) GlbProcess.destroy();
				if (Exec != null) Exec = null;
				
				Exec = new myExec(stURL);
				Exec.run();
				GlbProcess = Exec.getProcess();
			}

			else
			{
		    	// In applet mode the path is taken relative to the code base and opened in a
		    	// browser window named "Help".
		    	URL url = new URL(unTestApplet.TestApplet.getCodeBase(),stURL);
	   	   		if (url != null) 
					unTestApplet.TestApplet.getAppletContext().showDocument(url,
																	   	   "Help");
	   	   	}
    	}
 		catch (Exception ex)
		{
			System.err.println("Неверная внешняя ссылка: " +stURL  
													+ '\n' + ex.toString());
	
	    }
	}

    public String getURL_St(String fName,unTestApplet app)
    {
        // When an exception occurs, stURL still holds whatever value it had for the error message.
        String stURL = new String();
        try
        {
			if (app.standAlone)
			{
             // получение пути сценария
            stURL = (new File(TestFileName)).getCanonicalPath().toString();           
            // Keeps the directory of the scenario file including its trailing separator; both '\\'
            // and '/' are accepted. If neither is present, the full path is kept.
            int iChar = 0;
            for (iChar = stURL.length()-1 ; iChar >= 0 ; iChar--)
             if (stURL.charAt(iChar) == '\\' || stURL.charAt(iChar) == '/')
             {  stURL = stURL.substring(0,iChar+1);    break;  }

            stURL += TestApplet.Test.CommentSubDirectory + fName;
            return stURL;
            }
            else
            {
                stURL = "";
                // When running from a zip, the zip directory becomes the prefix of the relative
                // path.
                if (All.FromZip) stURL = All.ZipDirectory;

                stURL += app.Test.CommentSubDirectory + fName;
                return stURL;
            }
        }
        catch(Exception ex)
        {
            System.err.println
								("Неверная внешняя ссылка: " +stURL  + '\n' + ex.toString());
            return null;
        }
    }


	public void SetTestName(String _TestName)
	{
		if (TestName == null) return;

		// Font shrinks with title length: under 40 characters bold 14, under 60 plain 14, under 90
		// plain 12, otherwise plain 10 and the LTestName label is hidden.
		int xLeft = RazdelLeft;
		int yTop  = -3;
		int Len = _TestName.length();
		if (Len < 40)		TestName.setFont(new Font(All.SansS, Font.BOLD,   14));
		else if (Len < 60)  TestName.setFont(new Font(All.SansS, Font.PLAIN, 14));
		else if (Len < 90)  TestName.setFont(new Font(All.SansS, Font.PLAIN, 12));
		else
		{ 		TestName.setFont(new Font(All.SansS, Font.PLAIN, 10));
				if (LTestName != null) LTestName.setVisible(false);
		}
		TestName.setText(_TestName);

		    //  Расчет размеров метки названия теста


		int factLen = TestName.getFontMetrics(TestName.getFont()).charsWidth
															   (_TestName.toCharArray(),0,_TestName.length());
		// Width gets one extra 'W' of slack so the rendered text is not clipped.
		TestName.setSize(factLen +
						 TestName.getFontMetrics(TestName.getFont()).charWidth('W'),
						 TestName.getFontMetrics(TestName.getFont()).getHeight());


		switch (PanelIndex)
		{
			case 1:
				xLeft = RazdelLeft + (RazdelWidth - TestName.getSize().width)/2  ;
				TestName.setLocation(xLeft,1);
			break;

			case 2:
				xLeft = RazdelLeft + (RazdelWidth - TestName.getSize().width)/2  ;
				TestName.setLocation(xLeft,1);
			break;

			default:

				//   центрирование по всей ширине панели или зоны названия раздела
			    if (factLen > RazdelWidth)  // Если даже в более шир.поле не помещается,
			    {							//          центрируем во всю ширину




					// This centres within 0..RazdelLeft+RazdelWidth, that is, the whole panel.
					// LTestName must be non-null on this default path.
					xLeft = (RazdelLeft + RazdelWidth - TestName.getSize().width)/2;
					yTop  = 2;

					LTestName.setVisible(false);
		    	}

				else
				{									// центрирование в зоне названия раздела

					xLeft = RazdelLeft + (RazdelWidth - TestName.getSize().width)/2;
					LTestName.setVisible(true);

				}

				TestName.setLocation(xLeft,yTop);
		}
	}


	public void drawTimer()
	{
		// While a navigation line is shown, the timer is drawn only when NavTimerPR is set.
		if (UpNavigator != null || DownNavigator != null)
		if (!NavTimerPR)
		return;


		// Находим размер шкал [  ].. (##.. ) до и по текущему времени

		Graphics graph = getGraphics();
		if (graph == null) return;


		// Fraction of the time bar already used, scaled to TimerWidth pixels. With TimerWidth 60,
		// TecTime 30 and MaxTime 120, PosX is 15. When MaxTime is 0 the float division yields NaN
		// or infinity, and Math.round turns that into 0 or Integer.MAX_VALUE.
		int PosX = Math.round(((float) TimerWidth * ((float) TecTime / (float) MaxTime)));

		Graphics g;
		int dx = 0;			//  соответственно смещение шкалы таймра в 0,0 для FonImage
		int dy = 0;

		// Без картинки FonImage рисуем прямо на апплете
		if (FonImage == null)
        {
			g = getGraphics();
			dx = TimerLeft;
			dy = TimerTop;
        }
		else
		{
				// With a background image the bar is drawn into FonImage at 0,0 and copied to
				// TimerLeft,TimerTop at the end. This copy happens only when MaxTime is positive.
				g = FonImage.getGraphics();
				dx = 0;
				dy = 0;
		}

		if (g == null) return;


		// Рисование шкалы заполнения [  \\\\\\\      .. ]

		g.setColor(All.AllColor);
		g.fillRect(dx, dy, PosX, TimerHeight);

		g.setColor(All.RestColor);
		g.fillRect(dx + PosX, dy, TimerWidth - PosX, TimerHeight);

        //   Рисуем еще оставшееся время  [  23:12  ]
		String S;

		// Remaining seconds split into hours, minutes and seconds. For 3725 seconds left, Clock is
		// 1, Min 2 and Sec 5, so the hour branch draws "1: 02: 05".
		int Sec = (int)(MaxTime - TecTime);
		int Min = Sec/60;
		int Clock = Min/60;

		Min = Min - Clock*60;
		Sec = Sec - Min*60 - Clock*3600;

		S = ""; String Ch = "";

		if (Clock == 0)
		{
			Ch = "";
			if (Min < 10) Ch = "0";
			S += Ch + Integer.toString(Min) + ":";

			Ch = "";
			if (Sec < 10) Ch = "0";
			S += Ch + Integer.toString(Sec);

		}
		else
		{

			Ch = "";
			// Inside this branch Clock is never 0, so the hour value never gets a leading zero.
			if (Clock == 0) Ch = "0";
			S += Ch + Integer.toString(Clock) + ":";

			Ch = " ";
			if (Min < 10) Ch = " 0";
			S += Ch + Integer.toString(Min) + ":";

			Ch = " ";
			if (Sec < 10) Ch = " 0";
			S += Ch + Integer.toString(Sec);
		}

		g.setColor(Color.black);


		int yText = 0;



		// подбираем размер шрифта рисунка времени так, чтобы влез в TimerWidth
		int TextLen = 100;
		// Font height steps down from TimerHeight (at 10/10) to 4/10 of it until the text fits
		// TimerWidth. If nothing fits, the smallest size is kept and TextLen can exceed
		// TimerWidth, which makes xText fall left of the bar.
		for (int FontSize = 10 ; FontSize > 3 ; FontSize--)
		{
			g.setFont(new Font(All.SansS, Font.BOLD, TimerHeight*FontSize/10));

			// Baseline is set at the middle of the bar plus 28% of the font height, which roughly
			// centres the digits vertically.
			yText = dy + TimerHeight/2  + g.getFontMetrics().getHeight()*28/100;
			TextLen = g.getFontMetrics().charsWidth
										  (S.toCharArray(),0,S.length());

			if (TextLen <= TimerWidth)
				break;

		}

		// без строк навигации текст опускается ниже
		if (UpNavigator == null && DownNavigator == null) yText += 3;

		int xText = dx + (TimerWidth - TextLen)/2;
		g.drawString(S, xText, yText);
		// ------------------------------------------------------  /.


		//  перенос картинки таймера на апплет, если таймер задан
		if (MaxTime > 0.001 && FonImage != null)
		{
				// FonImage is blitted only after all bar and text drawing into it is complete.
				graph.drawImage(FonImage, TimerLeft, TimerTop, null);
		}

		if (MainSound != null && SoundImage != null)
						graph.drawImage(SoundImage, TimerLeft + TimerWidth + 4, TimerTop,null );

	}



	public void drawTopPanel()
	{
		try
		{

		Graphics graph = getGraphics();     	if (graph == null) return;

		// With any navigation line present the navigators replace the whole classic panel, and the
		// method returns before anything else is drawn. curRazdel is 1-based, so it must be at
		// least 1 here.
		if (UpNavigator != null || DownNavigator != null)
		{

			unRazdel Razdel =
							  unTestApplet.TestApplet.Test.Razdels[curRazdel-1];

         		if (UpNavigator != null)
                {
					   UpNavigator.corrPageNavigator();
                       UpNavigator.drawNavigator(graph,0,Razdel.RazdelName);
                }

         		if (DownNavigator != null)
                {
					   DownNavigator.corrPageNavigator();
                   	   // The lower navigator sits below the question area, at Test.MaxDY plus the
                   	   // top panel height.
                   	   DownNavigator.drawNavigator(graph, unTestApplet.TestApplet.Test.MaxDY + getDY0(),
                                									Razdel.RazdelName);
                }

             return;
		}

		int PosX = Math.round(((float) TimerWidth * ((float) TecTime / (float) MaxTime)));


		Graphics g;
		int dx = 0;			//  соответственно смещение шкалы таймра в 0,0 для FonImage
		int dy = 0;

		// Без картинки FonImage рисуем прямо на апплете
		if (FonImage == null)
        {  g = getGraphics();  dx = TimerLeft;  dy = TimerTop;  }
		else
		{
			g = FonImage.getGraphics();  dx = 0;  dy = 0;
		}

		if (g == null) return;



      	{
      		boolean HelpIs = false;
        	unBaseQuestion Q = getCurrentQuestion();

	      	if (Q != null && Q.HelpArray != null)    		     // Если есть Текст хэлп
	      	  if (Q.HelpArray.length > 0)					 // И массив полей
	      	       HelpIs = true;
      	   	// Q is dereferenced here even when it is null. The resulting exception is caught by
      	   	// the outer catch and stops the rest of the panel drawing.
      	   	HelpUp.setVisible(HelpIs && Q.curHelp < Q.HelpArray.length);
      	   	HelpDown.setVisible(HelpIs && Q.curHelp > 0);

      	   	HelpCom.setVisible(Q.HomeWorkFile.length() > 0);
      	}


		graph.setColor(Color.white);
		graph.fillRect(0, 0, 20, getDY0());



		//  Рисование светлой подложки для обоих кнопок

		 graph.fillRect(Sure.getLocation().x - 20, 0, 200,20);
		 graph.fillRect(Sure.getLocation().x - 10, 20, 200,getDY0()-40);
		 graph.fillRect(Sure.getLocation().x - 20,  getDY0()-20, 200, 20);

		graph.setColor(All.GlbBlue);
		graph.fillRoundRect(0, 0,X_RazdelEnd + 60,  getDY0(), 20, 20);

		graph.setColor(All.GlbTBlue);
		int xLine = X_RazdelEnd + 10;
		graph.fillRect(xLine, 0, 40, getDY0());
		graph.fillRoundRect(X_RazdelEnd + 20, 0, Sure.getLocation().x - X_RazdelEnd - 30,
														getDY0(), 20, 20);
        //   Рисование черточек
	    int yLine = 3;
	    int d = 3;
	    graph.setColor(Color.white);
	    // Dashes of length d, with a 2d+2 step, are drawn down the separator until the next dash
	    // would pass the panel height.
	    while (yLine + d < getDY0())
	    {
		    graph.drawLine(xLine, yLine, xLine, yLine + d);
		    graph.drawLine(xLine - 1, yLine, xLine - 1, yLine + d);
		    yLine = yLine + 2*d + 2;
	    }

		drawTimer();

        if (RazdLine != null)  RazdLine.drawPanel();
        if (QuestLine != null) QuestLine.drawPanel();

        graph.setColor(Color.black);
        if (LDebug != null && All.Debug > 0)
            graph.drawRect(LDebug.getBounds().x - 1, LDebug.getBounds().y - 1,
                            LDebug.getBounds().width + 1,LDebug.getBounds().height + 1);

	    graph.drawRect(TimerLeft - 1, TimerTop - 1, TimerWidth + 2, TimerHeight + 2);

  		if (MainSound != null && SoundImage != null)
						graph.drawImage
										(SoundImage,
        								TimerLeft + TimerWidth + 4, TimerTop,
         											null );

		
		int AllQuest = 0;		// всего вопросов
		int curQuest = 0;		// текущее кол во вопросов
		// Counts the real questions and how many come before the current one. Types 0, 17, 18 and
		// 19 are skipped in both counts. curQuestion is treated as the number of questions already
		// passed inside the current section.
		for (int iR = 0; iR < unTestApplet.TestApplet.Test.Razdels.length; iR++)
		{
			for (int iQ = 0; iQ < unTestApplet.TestApplet.Test.Razdels[iR].Questions.length; iQ++)
			{
				unBaseQuestion curQ =  unTestApplet.TestApplet.Test.Razdels[iR].Questions[iQ];
	    		if (curQ.QuestionType == 0 ||	curQ.QuestionType == 17 ||	
	    			curQ.QuestionType == 18 ||
		        	curQ.QuestionType == 19) continue;

				AllQuest++;
				if (iR < curRazdel-1)
					curQuest++;
				else if (iR == curRazdel-1 && iQ <  curQuestion)
					curQuest++;
			}
		}
		if (PanelIndex == 1 || PanelIndex == 2)
			  RazdelName.setText("Вопрос " + curQuest + "  из " + AllQuest);


        if (PanelIndex == 2)   if (LogoImage != null)
							graph.drawImage
									(LogoImage,
									0, 0,
									null );

		// At the last question in Debug mode -2, repeatPR is set and the "not sure" button is
		// hidden.
		if (curQuest == AllQuest && All.Debug == -2)
		{
			repeatPR = true;
			notSure.setVisible(false); 
		}
	 	
		
		}
		catch (Exception ex)
		{
			System.err.println("Error.drawTopPanel " + ex.getMessage());
		}	
		
	}
	public void SetRazdelName(String _RazdelName)
	{
		if (RazdelName == null) return;
		// Panel 1 uses RazdelName for the "Question N of M" counter, so section names are ignored
		// there.
		if (PanelIndex == 1) return;

        RazdelName.setText(_RazdelName);

        if (PanelIndex == 0)
        {
		RazdelName.setSize(RazdelName.getFontMetrics(RazdelName.getFont()).charsWidth
						 (_RazdelName.toCharArray(),0,_RazdelName.length()) +
						  RazdelName.getFontMetrics(RazdelName.getFont()).charWidth('W'),
						  RazdelName.getFontMetrics(RazdelName.getFont()).getHeight());
		// The label is centred in the section-name zone while its current y position is kept.
		RazdelName.setLocation(RazdelLeft +
							   (RazdelWidth - RazdelName.getSize().width)/2,
							    RazdelName.getLocation().y);
		}
	}

	public void SetRazdelCount(int _Count)
	{
		if (RazdLine != null) RazdLine.setCount(_Count);
	}

	public void SetQuestCount(int _Count)
	{
		if (QuestLine != null) QuestLine.setCount(_Count);
	}

    //   включение тестира через main с параметрами имени файла сценария
    
	 public static void main(String[] args) 
	 {
         // The frame is shown first so that messages can appear in its title before the scenario
         // is loaded.
         fMain = new Frame("main function executed!");
         fMain.pack();
         fMain.setLocation(0, 0);
         fMain.setSize(640, 200);
         fMain.show();
         System.out.println("");

		if (args.length < 1)
		{
			System.out.println("Имя файла сценария не указано для приложения!");
			fMain.setTitle("Имя файла сценария не указано для приложения!");
			return;
		}

        TestApplet = new unTestApplet();

         fMain.addWindowListener(new WindowAdapter() {
             public void windowClosing(WindowEvent e) {
            	 // Closing the window before the test is finished is treated as time running out,
            	 // and then the process exits.
            	 if (!TestApplet.TestDone) 
            		 TestApplet.TimeOver();
            	 System.exit(0);
             }
         });
         


		TestApplet.standAlone = true;
		TestApplet.TestFileName = args[0];

        fMain.setTitle("Считывание сценария " + TestApplet.TestFileName );

		// init() must run before the optional arguments are applied, because it creates Test and
		// may create Login. Section and question from the command line are applied only when there
		// is no login panel.
		TestApplet.init();


		if (args.length > 1)
		{
			try
			{
				String StRazdel = args[1];
				if (StRazdel != null && TestApplet.Login == null)
		   			TestApplet.curRazdel = Integer.parseInt(StRazdel);
			}
			catch (Exception e)
			{
				System.err.println("CurrentRazdel parameter Error: " + e.toString());
			}
		}
    	else
		{ TestApplet.curRazdel   = 1; }


		if (args.length > 2)
		{
			try
			{
				String StQuestion = args[2];
				if (StQuestion != null && TestApplet.Login == null)
		   			TestApplet.curQuestion = Integer.parseInt(StQuestion);
			}
			catch (Exception e)
			{
				System.err.println("CurrentQuestion parameter Error: " + e.toString());
			}
		}
    	else
		{ TestApplet.curQuestion = 1; }

 		if (args.length > 3)
    	{
		  try
		  {
			String StProtocol = args[3];
			if (StProtocol != null)
			 TestApplet.Test.Protocol = Integer.parseInt(StProtocol);
		   }
		   catch (Exception e)
		   {
			 System.err.println("Protocol parameter Error: " + e.toString());
		   }
	   }
       else
       {     TestApplet.Test.Protocol = 1;  }
       
       
       if (args.length > 4)
       {
       	try
       	{
       	String StmaxComplex = args[4];
       		if (StmaxComplex != null)
       			All.maxComplex = Integer.parseInt(StmaxComplex);
       		
       			// Complexity bounds are clamped to 0..100. If they end up inverted, the full range
       			// is restored below.
       			if (All.maxComplex > 100) All.maxComplex=100;
       	}
       	catch (Exception e)
       	{
       		System.err.println("maxComplex parameter Error: " + e.toString());
       	}
       }
       else
       {	All.maxComplex = 100;  }
       
       if (args.length > 5)
       {
       	try
       	{
       	String StminComplex = args[5];
       		if (StminComplex != null)
       			All.minComplex = Integer.parseInt(StminComplex);
       		
       		if (All.minComplex < 0) All.minComplex=0;
       	}
       	catch (Exception e)
       	{
       		System.err.println("minComplex parameter Error: " + e.toString());
       	}
       }
       else
       {	All.maxComplex = 100;  }

       // при несогласованных уровнях трудности берем полный диапазон
       if (All.minComplex > All.maxComplex)
       {
       	All.maxComplex = 100;
       	All.minComplex = 0;
       }



       // A failed load stops startup with Error set to 1, and the empty frame stays open.
       if (TestApplet.Test == null || TestApplet.Error > 0)
       {  TestApplet.Error = 1; return;}



	// 	===============================	


     TestApplet.SetTestName(TestApplet.Test.TestName);


     // The window height covers the question area, the top panel, and the lower navigator image if
     // there is one.
     int AllHeight = TestApplet.Test.MaxDY + TestApplet.getDY0();
     if (TestApplet.DownNavigator != null)
	     if (TestApplet.DownNavigator.NavImage != null)
			AllHeight += TestApplet.DownNavigator.NavImage.getHeight(null);

	 fMain.setSize(TestApplet.Test.MaxDX + 8, AllHeight);


	   				// включение событий клавиатуры и мыши
     TestApplet.enableEvents(AWTEvent.KEY_EVENT_MASK |
					   		 AWTEvent.MOUSE_EVENT_MASK |
					   		 AWTEvent.MOUSE_MOTION_EVENT_MASK);

     fMain.add("Center",TestApplet);
     fMain.pack();
     fMain.setLocation(0, 0);
     fMain.show();
     
     if (TestApplet.Login != null)
     {
     }

     // The order matters: controls are placed, then the applet starts, then the questions are
     // drawn and the current one is run.
     TestApplet.PlaceServisControls();
     TestApplet.start();
     TestApplet.DrawCurrentQuestions();

     TestApplet.ExecuteCurrentQuestion();

     if (TestApplet.standAlone)
     	TestApplet.deleteZipFile();
     
     fMain.setTitle(TestApplet.Test.TestName);
     
     TestApplet.requestFocus();

	}                                //   Конец Main


	//===============================   получение текущего вопроса
	unBaseQuestion getCurrentQuestion()
	{
	   unBaseQuestion Q = null;


        if (unTestApplet.TestApplet.standAlone)
		{
    		// This null check comes after TestApplet has already been dereferenced on the line
    		// above.
    		if (unTestApplet.TestApplet == null) return null;
			if (unTestApplet.TestApplet.Test == null) return null;

         	Q = unTestApplet.TestApplet.Test.getCurrentQuestion();
		}
        else
		{
			if (unTestApplet.TestApplet.Test == null) return null;
			Q = unTestApplet.TestApplet.Test.getCurrentQuestion();
        }

		return Q;
	}
	public Graphics getGlbGraphics()
	{
		if (TestApplet != null)
		{
		
			// When drawing goes into the memory bitmap, the y offset is 0. Otherwise the top panel
			// height is used, since drawing then goes directly on the applet.
			if (TestApplet.GlbMemBitmap != null)
			{
				All.glbDY = 0;
				return TestApplet.GlbMemBitmap.getGraphics();
			}
			else
			{
				All.glbDY = TestApplet.getDY0();
				return TestApplet.getGraphics();
			}
		}	
		
		return null;
	}
	public void reOrd()
	{
		if (TestApplet != null)
			if (TestApplet.Test != null)
				TestApplet.Test.reOrd();
	}
	
	public void makeComplex()
	{
		if (TestApplet != null)
			if (TestApplet.Test != null)
				TestApplet.Test.makeComplex();
	}	


	public boolean drawHelp(Graphics g,
							unBaseQuestion Q,
							int dy)
	//  рисование хэлп
	{

     	if (Q.HelpArray != null)
              	  if (Q.curHelp > 0 && Q.curHelp <= Q.HelpArray.length)
              	  {
						// The help item's y is temporarily shifted by dy for drawing and then
						// restored. The lock on Q keeps other users of Q from seeing the shifted
						// value. curHelp is 1-based, and 0 means no help is shown.
						synchronized (Q)
						{
							int old_YW_Y = Q.HelpArray[Q.curHelp-1].YW_Y;
							Q.HelpArray[Q.curHelp-1].YW_Y -= dy;
							
							
							Q.HelpArray[Q.curHelp-1].YellowWindow(g, SoundButHelp);
							Q.HelpArray[Q.curHelp-1].YW_Y = old_YW_Y;
						}
						
						return true;
              	  }

	    return false;
	}

}
