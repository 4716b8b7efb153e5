package Quanonor;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.event.AdjustmentListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import netscape.javascript.JSObject;

public class unTestApplet extends Applet implements Runnable,AdjustmentListener
{
//###################################################
// переменные
//***************************************************
 private JSObject browser=null;// Объект браузера
 public boolean Scorm_12 = false; // Флаг использования протокола Scorm_12
 public boolean browserPR = false; // Флаг наличия параметра Scorm12
//***************************************************
 public static String extMessage = "Инициализация";
 public static String		LMSName  = "";
 public static String		LMSValue = "";
 public static TOneLMS      OneLMS   = new TOneLMS(0, "", "");// Текущая запись для обмена с LMS
 public static unTestApplet TestApplet = null;
 int sleepTime=200;
 int OldSleepTime=200;
 String TestFileName;
 Thread timer;
 int Error=0;
 int DY0;//сдвиг тестов по высоте
 public int curRazdel;
 public int curQuestion;
 public static String exchangeBuffer =null;
 public static String exchangeBuffer0=null;
 public static String doorwayState=null;
 public boolean doorwayNo = true;// начать сначала
 boolean TestDone=false;

 Label LTimer; //Отображаем остающееся время

 boolean MultiplicationPR=false;
 long MaxTime;
 long TecTime;
 static Frame  fMain = null;
 Image SoundImage = null;

 unResultPanel ResultPanel=null;
 unResultPanel[] RazdelPanel=null;
 String ResultMessage = new String("");

 TLogin Login=null;

 TNavigator UpNavigator=null;
 TNavigator DownNavigator=null;
 List VocabsList=null;
 String[] VocabsGoto=null;

 boolean RequestFocusPR=false;//Запрос перехвата у другого вопроса
 boolean restorePR=false;
//###################################################
//функции управления программой******************************************
 public void init()
 {
         JavaClassLoader jcl=new JavaClassLoader();
         String[] names={"All","Creator","unBaseQuestion","unRazdel","unTest","unResultPanel",
           "unSectionPanel","HelpClass","HelpClass$1","HTMLView","TMove" };
         // The listed classes are loaded before anything else here uses them.
         jcl.loadClassFromFile(names,TestApplet);

        All.FromZip=false;

              // Applet parameters are read only when running inside a page. Standalone runs keep
              // the defaults.
              if(!TestApplet.standAlone)
              {
              String StZip		= getParameter("FromZip");
		      if(StZip 	== null)	StZip		= getParameter("usezipbase");
		      if(StZip 	!= null)	All.FromZip		= true		;

        TestFileName= getParameter("FileName");
     if(TestFileName==null)TestFileName= getParameter("project");
              }//if(!TestApplet.standAlone)

     if(TestFileName==null)
        {
        System.err.println("Не задано имя теста. Параметр аплета - FileName ");
        return;
        }

     if(All.Debug>10)System.err.println("init "+TestFileName);
     extMessage="Сценарий "+TestFileName;

     if(initTest())
     {

     // Error is held at 1 while initialisation continues and is set back to 0 only at the end of
     // this branch. A failure on the way leaves start() inactive.
     Error=1;
     All.curOperation=0;
 if(TestApplet.standAlone && fMain != null)fMain.setTitle("init Error = 1 "+TestFileName);

 if(!TestApplet.standAlone)
 {
try {String StRazdel		= getParameter("CurrentRazdel");
      if(StRazdel!=null)	curRazdel		= Integer.parseInt(StRazdel);
    }
catch(Exception e) {System.err.println("CurrentRazdel parameter Error: "+e.toString());}

try {String StQuestion	= getParameter("CurrentQuestion");
      if(StQuestion!=null)	curQuestion		= Integer.parseInt(StQuestion);
    }
catch(Exception e) {System.err.println("CurrentQuestion parameter Error: "+e.toString());}

try {String StProtocol	= getParameter("Protocol");
      if(StProtocol!=null)		TestApplet.Test.Protocol	= Integer.parseInt(StProtocol);
    }
catch(Exception e) {System.err.println("Protocol parameter Error: "+e.toString());}

try {String StFrameName	= getParameter("FrameName");
      if(StFrameName!=null)		TestApplet.FrameName	=StFrameName;
    }
catch(Exception e) {System.err.println("FrameName parameter Error: "+e.toString());}

try {String StFullStudName= getParameter("FullStudName");
      if(StFullStudName!=null)	TestApplet.FullStudName=StFullStudName;
    }
catch(Exception e) {System.err.println("FullStudName parameter Error: "+e.toString());}

try {String StHTMLName	= getParameter("HTMLName");
      if(StHTMLName!=null)		TestApplet.HTMLName		=StHTMLName;
    }
catch(Exception e) {System.err.println("HTMLName parameter Error: "+e.toString());}

try {String StmaxComplex= getParameter("maxComplex");
      if(StmaxComplex!=null)	All.maxComplex=Integer.parseInt(StmaxComplex);
    }
catch(Exception e) {System.err.println("maxComplex parameter Error: "+e.toString());}

try {String StminComplex= getParameter("minComplex");
      if(StminComplex!=null)	All.minComplex=Integer.parseInt(StminComplex);
    }
catch(Exception e) {System.err.println("minComplex parameter Error: "+e.toString());}
    // The limits are clamped first and swapped after, so minComplex never ends up above
    // maxComplex.
    if(All.maxComplex>100)All.maxComplex=100;
if(All.minComplex<0)All.minComplex=0;
if(All.maxComplex<All.minComplex)
{
//поменять
int temp=All.maxComplex;All.maxComplex=All.minComplex;All.minComplex=temp;
}

try {String StFinalMessage= getParameter("FinalMessage");
      if(StFinalMessage!=null) ResultMessage=StFinalMessage;
    }
catch(Exception e) {System.err.println("FinalMessage parameter Error: "+e.toString());}
try {String St_doorwayState= getParameter("doorwayState");
      if(St_doorwayState!=null) doorwayState=St_doorwayState;
    }
catch(Exception e) {System.err.println("doorwayState parameter Error: "+e.toString());}

try {String St_addExchangeInfo= getParameter("addExchangeInfo");
      if(St_addExchangeInfo!=null)
      {
        int iChar=0;
        for(iChar=0;iChar<St_addExchangeInfo.length();iChar++)
        {if(St_addExchangeInfo.charAt(iChar)=='#')break;}

        // The split happens only when a '#' exists and is not the last character, so "page#frame"
        // gives HTMLName "page" and FrameName "frame". With no '#', iChar equals the length and
        // both names stay as set earlier.
        if(iChar<St_addExchangeInfo.length()-1)
        {
        TestApplet.HTMLName=St_addExchangeInfo.substring(0,iChar);
        TestApplet.FrameName=St_addExchangeInfo.substring(iChar+1);
        }
      }
    }
catch(Exception e) {System.err.println("addExchangeInfo parameter Error: "+e.toString());}

try {String St_Scorm		= getParameter("Scorm12");
      if(St_Scorm!=null) Scorm_12=(St_Scorm.equals("true"));
      // browserPR is true whenever the Scorm12 parameter is present, whatever its value. Scorm_12
      // is true only for the exact text "true".
      browserPR=(St_Scorm!=null);
    }
catch(Exception e) {System.err.println("addExchangeInfo parameter Error: "+e.toString());}

 }//if(!TestApplet.standAlone)
     else//standAlone
     {
     //Создаём фоновое изображение

     if(TestApplet.GlbMemBitmap==null)
        {
        try
        {TestApplet.GlbMemBitmap = fMain.createImage(TestApplet.Test.MaxDX, TestApplet.Test.MaxDY);
        }
        catch(Exception e)
        {
        if(fMain!=null)
     fMain.setTitle("Недостаточно памяти для создания фонового изображения.\n"+e.getMessage());
     System.out.println("Недостаточно памяти для создания фонового изображения.\n"+e.getMessage());
        }
        }
     }//standAlone

Login=TestApplet.Test.getLogin();
if(Login!=null){}

UpNavigator=TestApplet.Test.getNavigator(0);
if(UpNavigator!=null)UpNavigator.getFonImage();
DownNavigator=TestApplet.Test.getNavigator(1);
if(DownNavigator!=null)DownNavigator.getFonImage();

// doorwayState is restored only when it holds non-blank text.
restorePR=false;
if(doorwayState!=null && doorwayState.trim().length()>0)
{
restorePR= TestApplet.Test.restoreState(doorwayState,TestApplet);
}//if(doorwayState!=null && doorwayState.trim().length()>0)

// Selection and reordering happen only on a fresh start at section 1, question 1. A restored state
// or a start at another position keeps the stored order.
if(!restorePR && curRazdel==1 && curQuestion==1)
{
//Отобрать и упорядочить
makeComplex();
reOrd();
}

if(TestApplet.Test.Vocabs_st!=null)
{
int nVocabs=TestApplet.Test.Vocabs_st.size();
VocabsGoto=new String[nVocabs];

String S=null;
VocabsList=new List();

for(int iLine=0;iLine<nVocabs;iLine++)
{
S=(String)TestApplet.Test.Vocabs_st.elementAt(iLine);
int iPoint = S.lastIndexOf("#");
// The last '#' is used, and only when it is neither the first nor the last character. So "Term#12"
// shows "Term" and jumps to "12", while "#12" or "Term#" is shown whole with an empty jump target.
if(iPoint>0 && iPoint<S.length()-1)
{
VocabsGoto[iLine]=new String(S.substring(iPoint+1) );
VocabsList.add(S.substring(0,iPoint));
}
else
{VocabsGoto[iLine]="";
VocabsList.add(S);
}

}//for(int iLine=0;iLine<nVocabs;iLine++)

}//if(TestApplet.Test.Vocabs_st!=null)

if(All.Debug>10)System.err.println("initForm();");

if(TestApplet.standAlone && fMain != null)
{
// The frame gets 8 px of width and 24 px of height beyond the test area plus the top offset DY0.
fMain.setSize(TestApplet.Test.MaxDX+8,TestApplet.Test.MaxDY+TestApplet.getDY0() + 24);
initForm();
}
else
{
initForm();
}

AssignAllControls();
if(All.Debug>10)System.err.println("Test.BeforeExecution();");
// BeforeExecution runs only when no saved state was restored, so a restored session is not reset.
if(!restorePR)TestApplet.Test.BeforeExecution();
doorwayNo=false;

//начало автоматич сценария
SetTestName(TestApplet.Test.TestName);

if(All.Debug>10)System.err.println("ExecuteCurrentQuestion();");

if(All.SoundFileNumber>0)
SoundImage = All.LoadBMP_or_RAR(TestApplet,"SND.gif");

ExecuteCurrentQuestion();//Обработчик конкретного вопроса

//начало событийн сценария
enableEvents(	      AWTEvent.KEY_EVENT_MASK
	              | AWTEvent.MOUSE_EVENT_MASK
	              | AWTEvent.MOUSE_MOTION_EVENT_MASK
	              | AWTEvent.WINDOW_EVENT_MASK );

    TestApplet.requestFocus();

if(All.Debug>10)System.err.println("PlaceServisControls();");
// Result panels are created only when statistics are enabled for the test.
if(TestApplet.Test.Statistics) createRezPanels();

PlaceServisControls();

DY0=getDY0();

if(All.Debug>10)System.err.println("DrawRazdels();");
DrawRazdels();

Date beginDate = new Date();
SimpleDateFormat formatter =  new SimpleDateFormat ("MMM dd hh:mm:ss yyyy", Locale.getDefault());
exchangeBuffer = "Тема: "+TestApplet.Test.TestName +'\n';
String S="тестирования";
if(All.AnketaPR)S="анкетирования";
exchangeBuffer=         exchangeBuffer+"Дата "+S+": "+formatter.format(beginDate)+'\n';
if(Login==null)
         exchangeBuffer=exchangeBuffer+" \n"+ "Результаты "+S+":" +'\n';

if(TestApplet.standAlone && fMain != null)
fMain.setTitle("Начало выполнения "+TestFileName);

Error = 0;
     }
     else
        {
        System.out.println("Error: cann't load file  '"+TestFileName+"' with tests");
        Error=1;
        }

if(All.Debug>10)System.err.println("init - done");
// The timer label is hidden only after a successful start.
if(Error==0 && TestApplet.Test!=null && LTimer!=null)LTimer.setVisible(false);
// exchangeBuffer0 keeps the header as it stood at the end of init.
exchangeBuffer0=exchangeBuffer;
}

//-------------------------------------------------------------
public void createRezPanels()
{
try{
// Panels from an earlier call are removed first, so repeated calls do not pile up panels.
if(ResultPanel!=null)
{
TestApplet.remove(ResultPanel);
 for(int i=0;i< RazdelPanel.length;i++)
  {
  TestApplet.remove(RazdelPanel[i]);
  }
}

ResultPanel=new unResultPanel();
ResultPanel.Caption="Result";
ResultPanel.setSize(400,20);
ResultPanel.setLocation(100,80);
ResultPanel.setVisible(false);
add(ResultPanel);

int RazNumber=1;//Кол-во разделов
// With no test loaded, a single section panel is still created.
if(TestApplet.Test!=null)RazNumber=TestApplet.Test.Razdels.length;
RazdelPanel=new unResultPanel[RazNumber];
 for(int iR=0;iR< RazdelPanel.length;iR++)
  {
  RazdelPanel[iR]=new unResultPanel();
  RazdelPanel[iR].Caption=""+iR;
  RazdelPanel[iR].setSize(200,20);
  // Each section panel is shifted 10 px right and 40 px down; for example, section 2 sits at
  // (20,160).
  RazdelPanel[iR].setLocation(iR*10,80+iR*40);
  RazdelPanel[iR].setVisible(false);
  TestApplet.add(RazdelPanel[iR]);
  }

} catch(Exception ex){System.err.println("Error in createRezPanels "+ex.getMessage());}
}

public void start()
{

  // If init failed, no timer thread is started.
  if(Error==0)
  {
  if(!restorePR)TecTime=0;
  	timer=new Thread(this);
	timer.start();
SetTestName(TestApplet.Test.TestName);
  }//if(Error==0)
  else
   System.out.println("Error: cann't load file with tests");

}//-----------------------------------------------------------------APPLET START

//---------------------------------------------------------------------------------------------
public void stop()
{
timer = null;
}
//---------------------------------------------------------------------------------------------
public void run()
{
Thread me = Thread.currentThread();
int step=0;
// maxStep is 4, so elapsed time is recomputed on every fourth pass. At the default 200 ms sleep
// that is about every 800 ms.
int maxStep=8/2;
unBaseQuestion Q=null;

Graphics Canvas=getGraphics();

int iPopitka=0;
Date     Dat;
long     BeginTimeInSec;
Dat = new Date();
  BeginTimeInSec = Dat.getTime()/1000;

if(!TestApplet.standAlone)
{
try{
browser = JSObject.getWindow(TestApplet);
 }catch(Exception ex){browser = null;}
try{
// The LMS is initialised through the page only when the window object was obtained and Scorm12 was
// given. Otherwise a local log is seeded with the start, total time and version entries.
if(browser!=null && browserPR)
{
System.err.println("browser != null && browserPR");
execEval("doLMSInitialize();");//До цикла
}
else
{//1 - локальный log
 TOneLMS LMS;
 LMS    = new TOneLMS(1, "", "");All.LMS_log.addElement(LMS);
 LMS    = new TOneLMS(4, "cmi.core.total_time", "0000:00:00.00");
 All.LMS_log.addElement(LMS);
 LMS    = new TOneLMS(3, "cmi._version", ""); All.LMS_log.addElement(LMS);
}
}catch(Exception ex) { 	System.err.println("error in doLMSInitialize();"+ex.getMessage());}
}//if(!TestApplet.standAlone)

// The loop runs only while this thread is the one stored in timer. stop() clears timer, and
// start() replaces it, which ends the old loop.
while(timer == me)
    {
    try
	{

// One LMS log entry is taken only when no operation is pending (curOperation 0) and a later entry
// exists. Entries are therefore handed over strictly one at a time and in order.
if(!TestApplet.standAlone && All.curOperation==0 && All.LMS_log.size()>0 &&
All.curLog < All.LMS_log.size()-1)
{
All.curLog++;

OneLMS.Assign((TOneLMS)All.LMS_log.elementAt(All.curLog));

LMSName      = OneLMS.LMSName;
LMSValue     = OneLMS.LMSValue;

All.curOperation=OneLMS.Oper;
}//if(All.curOperation==0)

if(RequestFocusPR || All.FocusLostPR)
{
// Focus is requested up to 10 times. After that, both request flags are cleared and the counter is
// reset.
if(iPopitka<10)
{
TestApplet.requestFocus();
iPopitka++;
} else
{
RequestFocusPR=false;
All.FocusLostPR=false;
iPopitka=0;
}
}//if(RequestFocusPR || All.FocusLostPR)

		if(++step >= maxStep)
		{
		TecTime =(new Date().getTime())/1000-BeginTimeInSec;
		}
        Thread.currentThread();
        Thread.sleep(sleepTime);

        // A MaxTime of zero or less means there is no time limit. Once the limit is reached, the
        // thread ends itself after TimeOver().
        if(MaxTime>0.001 && TecTime >= MaxTime) //Время истекло
        {
        TimeOver();
        timer = null;
        return;
        }

		if(step >= maxStep)
		{
		step = 0;
        }//if(step >= maxStep)
        if(TestApplet.Test==null){timer = null;return;}

        Q=TestApplet.Test.getCurrentQuestion();
if(Q==null)continue;

// For question type 19 the start time is reset on every pass, so TecTime does not advance while
// that question is current.
if(Q.QuestionType==19){
//Фиксируем
   synchronized (Q)
   {
Dat = new Date();
  BeginTimeInSec = Dat.getTime()/1000;
   }//synchronized (Q)
}

 if(MultiplicationPR == true)//Обрабатываем
     {
     //Выполним шаг перемещения
     synchronized (Q)
     {
   	   try{
   	   // With no move object there is nothing to step, so the pass ends there.
   	   if(Q.Move==null)continue;

        // When the move reports it has finished, the normal sleep time is restored and focus is
        // taken back.
        if(Q.Move.OneStep(TestApplet,Canvas,TestApplet.GlbMemBitmap,DY0)==true)
        	{
        	if(MultiplicationPR==true)
        	{
            Q.Move.ShowEnd();
            }

        	MultiplicationPR = false;
			   sleepTime=OldSleepTime;
              //Перехват фокуса
            TestApplet.requestFocus();
        	}

	   	  	   }
   	  	catch(Exception e){}
	   }//synchronized (Q)
     }

if(Q.QuestionType==5){
   synchronized (Q)
   {
   		   try{
        if(Q.QuestionType==5)
        {
		// getGraphics can return null while the applet is not displayed. In that case the pass is
		// skipped and retried next time.
		if(Canvas==null)Canvas=getGraphics();
		if(Canvas==null)continue;

        Q.DrawCursor(Canvas);
        }

    	   	   }
   	  	catch(Exception e){System.err.println("unTestApplet - run - formula - cursor"+e.getMessage());}
   }//synchronized (Q)
}//if(Q.QuestionType==5)
if(Q.QuestionType==6){
   synchronized (Q)
   {
     		   try{
        if(	Q.QuestionType==6)
        {
            if(Canvas==null)Canvas=getGraphics();
    		if(Canvas==null)continue;
            Q.DrawCursor(Canvas);
        }

   	  	   }
   	  	catch(Exception e){System.err.println("unTestApplet - run - WaitClick - Cursor"+e.getMessage());}
   	  }//synchronized (Q)
}//if(Q.QuestionType==6)

    	}
	catch(InterruptedException e){};

if(TestDone==false)
   drawTimer();

    }//while

}//-----------------------------------------------------------------APPLET RUN
//---------------------------------------------------------------------------------------------

public boolean initTest()
{
try{if(TestApplet.standAlone)
        {
        return TestApplet.Test.LoadFromFile(TestApplet.standAlone,null,TestFileName,fMain);
        }
      else
        {
        // The directory part is taken up to and including the last '/' or '\', so "tests/a/t.zip"
        // gives "tests/a/". A bare file name leaves ZipDirectory unchanged.
        for(int iChar=TestFileName.length()-1;iChar>=0;iChar--)
        {
            if(TestFileName.charAt(iChar)=='/' || TestFileName.charAt(iChar)=='\\')
            {All.ZipDirectory=TestFileName.substring(0,iChar+1);break;}
        }//for(int iChar=TestFileName
        return  TestApplet.Test.LoadFromFile(TestApplet.standAlone,getCodeBase(),TestFileName,fMain);
        }
   }
catch(Exception e){
    if(TestApplet.standAlone && fMain != null)
    fMain.setTitle("unTestApplet - initTest - "+e.getMessage());
    System.err.println("unTestApplet - initTest - "+e.getMessage());
    Error=1;
    return false;}
}//eof public boolean initTest()

}
