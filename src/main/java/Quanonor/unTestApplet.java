/*
 * An AWT applet, also started as a desktop program through main, that loads a test scenario, shows
 * its questions section by section and ends with a grade. init reads page parameters, loads the
 * scenario, builds the top band and the pooled answer controls, then shows the first question;
 * start launches run() on a timer thread that tracks elapsed time, animates cursors and movement
 * steps, and hands queued LMS records to the page one at a time. Moving between questions always
 * goes SaveCurrentQuestion, then DrawRazdels, DrawCurrentQuestions and ExecuteCurrentQuestion. The
 * static TestApplet, its Test, curRazdel/curQuestion and the growing protocol text in
 * exchangeBuffer are shared by every method. theEnd grades the run, reports it through JavaScript
 * LMS calls or a local log, and in standalone mode writes a protocol file.
 */
package Quanonor;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import netscape.javascript.JSObject;

/**
 * Besides being the applet, it is the Runnable whose run() drives the timer thread and the
 * AdjustmentListener for the scrollbar of the current question's highlighted area; a nested
 * scenario can be opened and returned from through a stack of saved states.
 */
public class unTestApplet extends Applet implements Runnable, AdjustmentListener {
    /**
     * JavaScript window of the page, looked up at the start of run(); it stays null standalone or
     * when the lookup fails. execEval and execCall dereference it, so they may only run while it
     * is set.
     */
    private JSObject browser = null;
    /**
     * True only when the Scorm12 parameter is "true". It makes execEval and execCall drop the
     * first two characters of each function name, so "doLMSSetValue" becomes "LMSSetValue", and
     * makes theEnd write the cmi.core.* elements instead of cmi.score.scaled and the objectives.
     */
    public boolean Scorm_12 = false;

    /**
     * Set whenever the Scorm12 parameter is present, whatever its value; together with a non-null
     * browser it makes run() call doLMSInitialize instead of queuing local log records.
     */
    public boolean browserPR = false;

    //-------------------------------------
    public static String extMessage = "Инициализация";
    /**
     * Recomputed at the end of each NextQuestion as the share of all questions whose QuestionState
     * is above zero, and reported by getAppletInfo.
     */
    public static int extProcent = 0; // процент прохождения
    /**
     * Name of the LMS record that run() handed over last; static so the page script can read it
     * together with LMSValue.
     */
    public static String LMSName = ""; // name для LMS
    public static String LMSValue = ""; // значение для LMS
    /**
     * Copied by setResult into the log record that was just completed.
     */
    public static String LMS_Error = ""; // ошибка SCORM

    /**
     * Reused holder: run() copies each queued record into it with Assign instead of replacing the
     * object.
     */
    public static TOneLMS OneLMS = new TOneLMS(0, "", "");
    //-------------------------------------

    public boolean standAlone = false;

    /**
     * Last scrollbar position drawn; -99 cannot be a position, so the first adjustment event
     * always redraws.
     */
    int ScrollOldValue = -99;

    /**
     * The one live instance. The constructor stores it, and most code, including the static
     * IsAddress, reaches the test through it rather than through this.
     */
    public static unTestApplet TestApplet = null;

    /**
     * Pause between passes of the run loop in milliseconds; NextQuestion sets it back to 200, and
     * the end of a movement animation restores it from OldSleepTime.
     */
    int sleepTime = 200;
    int OldSleepTime = 200;
    /**
     * When FrameName is not empty, theEnd opens HTMLName, placed next to the applet's page, in
     * that frame; addExchangeInfo can set both at once.
     */
    String FrameName = "";
    String FullStudName = "";
    String HTMLName = "";

    /**
     * Scenario being executed; ExecuteNewScenari replaces it with a nested one and ReturnFromTest
     * brings the saved one back.
     */
    unTest Test;
    unTest Test2;

    Frame GreesFrame = null;
    GreesLets fmGreesLets;

    Frame YesNoFrame = null;
    YesNo fmYesNo;

    Frame HelpFrame; // рабочая форма Help
    HelpClass fmHelp;

    Frame CalcFrame; // это рабочая форма калькулятора
    CalcAppl fmCalculator;

    /**
     * Scenario name: from the FileName or project parameter in a page, from args[0] standalone; a
     * nested scenario sets it to its own address, and updateZip rewrites the file under this name.
     */
    String TestFileName;
    /**
     * Thread running run(); the loop keeps going only while this field still holds that thread, so
     * clearing or replacing it ends the loop.
     */
    Thread timer;
    /**
     * Non-zero makes paint show only an error message: 2 gives the file-not-found text, any other
     * value the read-error text.
     */
    int Error = 0;
    boolean getClearColorPR = false;

    /**
     * Height of the band above the question area, cached from getDY0(); mouse Y minus DY0 gives
     * coordinates inside the question area.
     */
    int DY0;

    /**
     * Set to 0 on every change of question and to -1 when the new question is a
     * SetRelivanceQuestion.
     */
    public int GlbNAnswer; // текущее количество ответов
    /**
     * Section and question numbers are 1-based; the arrays are indexed with curRazdel-1 and
     * curQuestion-1.
     */
    public int curRazdel; // current razdel number
    public int curQuestion; // current Question number

    /**
     * Single-element arrays, so the value can be handed around and changed in place.
     */
    int AllControlsCurY_left[], AllControlsCurY_right[]; // current Answer Y-corner
    /**
     * Only carried through the scenario stack: saved in ExecuteNewScenari and put back on failure
     * or in ReturnFromTest.
     */
    int TestTimeMS;
    int RestTime;
    TextArea QuestionNameEdit; // имя вопроса
    TextArea QuestionTextMemo; // Вопрос

    /**
     * Pools of 20 controls each, created by AssignAllControls and reused for every question;
     * UnVisibleAllControls hides all of them, so indexes 0..19 must all be filled.
     */
    Checkbox Radio[];
    Checkbox Check[];
    CheckboxGroup Group;
    TextArea Text[]; // текстовые ответы
    int PicWidths[];
    int PicHeights[];

    /**
     * Fifty picture slots, emptied on every SaveCurrentQuestion and flushed in destroy.
     */
    Image Bitmapsn[];

    int FonBitmapHeight;
    /**
     * Background picture of the question area. With BigFonBitmap it covers the area from 0,0;
     * otherwise DrawAll places it below the question name field.
     */
    Image FonBitmap;
    boolean BigFonBitmap = false;
    int GlbMinDX;

    //--------------------------
    public static String exchangeBuffer = null;
    /**
     * Copy of the protocol text as it stood when init finished.
     */
    public static String exchangeBuffer0 = null;
    //--------------------------

    public static String doorwayState = null; // Строка, связанная с кнопкой Распутья
    /**
     * True until init has set everything up; getDoorwayState returns an empty string while it
     * holds.
     */
    public boolean doorwayNo = true;

    /**
     * Set by theEnd and TimeOver; it stops the timer drawing, changes what paint shows and makes
     * NextQuestion return after saving.
     */
    boolean TestDone = false; // true - Тест выполнен

    /**
     * Top of the result area; theEnd fixes it at 100 and paint draws the boxes from it.
     */
    int ResultPanelY;
    String ResultCaption;
    /**
     * Pass flag: it chooses the green or red caption and the passed or failed LMS status.
     */
    boolean ResultPR = true; // по-умолчанию выводим Результаты теста

    Label LTestName, LRazdCount, LRazdName, LRazdQuest, LTimer, LDebug;

    /**
     * While true, each pass of run() advances the current question's Move by one step.
     */
    boolean MultiplicationPR = false; // если true - готовим компоненты для теста с Умножением
    Button theEnd, btCalculator, btMultiplication, btGrees;

    Button ShutDown, notKnow, notSure, Sure, HelpUp, HelpDown, HelpCom;
    Label TestName;
    Label RazdelName = null;

    /**
     * Timer rectangle in applet coordinates; taTop_Constructor or a navigator timer element
     * replaces these defaults.
     */
    int TimerLeft = 8;
    int TimerTop = 52;
    int TimerWidth = 60;
    int TimerHeight = 17;
    int ResultLeft = 0;
    int ResultTop = 0;
    int ResultWidth = 200;
    int ResultHeight = 15;
    int RazdelLeft = 115;
    int RazdelWidth = 449;
    int X_RazdelEnd = 0;
    final int RazdelHeight = 18;
    int paTop_MaxDX = 800;

    int MetkiLeft = 5;
    int KnopkiMinus = 74;
    int KnopkaWidth = 67;
    int KnopkaHeight = 22;

    /**
     * Both in seconds: MaxTime is the limit, TestTime minutes times 60, and TecTime the time spent
     * so far, restored from a saved state when there is one.
     */
    long MaxTime, TecTime;

    unSectionPanel RazdLine = null; // раздел
    unSectionPanel QuestLine = null; // вопрос
    Image FonImage;

    static Frame fMain = null;

    /**
     * Off-screen image of the question area, MaxDX by MaxDY; drawing goes into it at y 0 and
     * DrawAll copies it to the applet at DY0.
     */
    Image GlbMemBitmap; // Изображение, куда рисуется весь тест

    Vector SoundBut0 = new Vector(); // вектор картинок, которые надо нарисовать
    Vector SoundBut = new Vector(); // буфер вектора, чтобы в него быстро слазить
    Vector SoundButHelp = new Vector(); // вектор картинок, которые надо нарисовать для HELP
    /**
     * Button for the current question's background sound, placed right of the timer; a press
     * inside it plays the sound again.
     */
    TSoundBut MainSound = null;
    Image SoundImage = null; // это будет полоска кнопок
    Image CalculatorImage = null; // это Калькулятор
    Image LogoImage = null;

    unResultPanel ResultPanel = null;
    /**
     * One result panel per section, created by createRezPanels and placed by theEnd.
     */
    unResultPanel[] RazdelPanel = null;

    int LeftResult = 0;
    int WidthResult = 100;

    AudioClip MainAudioClip = null; /// переменная для звукового файла

    /**
     * Address last taken from a link, a goto button or a question, kept for the goto code.
     */
    String GlbAddress = null;
    int OlddragClick = 0;

    Vector ScenaryState = null;    // Состояния для Шаблона

    String ResultMessage = new String("");

    /**
     * Index in the current question's gotoButtons of the button held down, or -1; set on press and
     * cleared on release.
     */
    int curButton = -1;

    TLogin Login = null; // Пароль на уровне RAZDELS

    /**
     * While non-null, mouse presses, NextQuestion and theEnd return at once.
     */
    Label LoginLabel[] = null;
    /**
     * Once true, questions of type LoginScr are skipped when moving through the test.
     */
    boolean LoginSuccess = false;
    boolean PopOff = false;
    Button LogRegistrate = null;
    TextField ParolText = null;
    boolean LoginYes = false;

    int nPopitca = 1; // число попыток ввода пароля
    int iPopitca = 0; // счетчик попыток ввода пароля

    TNavigator UpNavigator = null; // навигатор вверху
    TNavigator DownNavigator = null; // навигатор внизу

    /**
     * While true, motion events are ignored and the next mouse release only clears it.
     */
    boolean NavigatorMouseDown = false;

    List VocabsList = null;
    /**
     * Runs parallel to the items of VocabsList: the text after the last '#' of each entry, or an
     * empty string.
     */
    String VocabsGoto[] = null;
    Button btVocabsGoto = null, btVocabsExit = null;
    TextArea VocabsText = null;
    Panel VocabsPanel = null;
    Label lbVocabs;

    Panel BookMarkPanel = null;
    List BookMarkList = null;
    Vector BookMarkGoto = null;
    Button btBookMarkGoto = null, btBookMarkExit = null, btBookMarkInsert = null;
    Button btBookMarkDelete = null;
    TextArea BookMarkText = null;
    Label lbBookMark;

    /**
     * Makes run() retry requestFocus for up to 10 passes; paint also consumes it with one request.
     */
    boolean RequestFocusPR = false;

    /**
     * Label and position recorded by setContinueScreen.
     */
    String ContinueMetka = "";
    int ContinueRazdel = 0;
    int ContinueQuestion = 0;
    /**
     * Process started by ComHelp in standalone mode; the next ComHelp destroys it first.
     */
    Process GlbProcess = null;
    myExec Exec = null;

    /**
     * Layout of the top band: 1 and 2 are the compact one-row layouts, anything else the full
     * layout; getDY0 gives them heights of 40, 50 and 75.
     */
    public int PanelIndex = 0;

    /**
     * True while results are being computed; paint then shows the waiting message instead of the
     * results.
     */
    public boolean WaitResult = true;

    ActionListener Common_ActionListener = new CommonActionListener(this); // все кнопки
    FocusListener Control_FocusListener = new ControlFocusListener(this); // фокус для WaitClick

    boolean restorePR = false; // был ли restore для mode = 1

    /**
     * Set when a navigator defines a timer element; with navigators and no such element drawTimer
     * draws nothing.
     */
    boolean NavTimerPR = false;

    /**
     * Counter value left after updateZip took one attempt.
     */
    public int PopNumber = -1;

    /**
     * Set when the last question is reached in the debug modes that stop there.
     */
    boolean repeatPR = false;

    /**
     * Three lines: a fixed first line, the current status message and the percentage of questions
     * visited.
     */
    public String getAppletInfo() {
        return ("Petrenko\r\n" + extMessage + "\r\n" + extProcent + "\r\n");
    }

    /**
     * Builds the dictionary panel only when init filled VocabsList from the scenario's vocabulary.
     * The panel covers the question area below the band and starts hidden. For MaxDX 800 the
     * search field runs from x 20 to 500, the goto button from 520 to 600 and the close button
     * from 620 to 780, each row 20 px high at y 30.
     */
    public void setVocabs() // создаёт панель словаря
    {
        if (VocabsList != null) {
            Font font = new Font(All.Helvetica, Font.BOLD, 14);
            final int GotoWidth = 80;
            final int SkipWid = 20;

            VocabsPanel = new Panel();
            VocabsPanel.setLayout(null);
            VocabsPanel.setLocation(0, getDY0());
            VocabsPanel.setSize(TestApplet.Test.MaxDX, TestApplet.Test.MaxDY);
            VocabsPanel.setBackground(All.GlbBlue);
            VocabsList.setLocation(SkipWid, 55);
            VocabsList.setSize(TestApplet.Test.MaxDX - 2 * SkipWid, TestApplet.Test.MaxDY - SkipWid - 50);
            VocabsList.setFont(font);
            VocabsPanel.add(VocabsList);

            lbVocabs = new Label("Поиск термина или понятия в словаре");
            lbVocabs.setFont(font);
            lbVocabs.setBackground(All.GlbBlue);
            lbVocabs.setLocation(TestApplet.Test.MaxDX / 2 - 150, 5);
            lbVocabs.setSize(TestApplet.Test.MaxDX / 2, 20);
            VocabsPanel.add(lbVocabs);

            btVocabsExit = new Button("Закрыть словарь");
            btVocabsExit.setFont(font);
            btVocabsExit.setLocation(TestApplet.Test.MaxDX - SkipWid - 2 * GotoWidth, 30);
            btVocabsExit.setSize(2 * GotoWidth, 20);
            btVocabsExit.setBackground(All.GlbBlue);
            btVocabsExit.addMouseListener(new VocabsExitListener(this));
            VocabsPanel.add(btVocabsExit);

            btVocabsGoto = new Button("Перейти");
            btVocabsGoto.setFont(font);
            btVocabsGoto.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 3 * GotoWidth, 30);
            btVocabsGoto.setSize(GotoWidth, 20);
            btVocabsGoto.setBackground(All.GlbBlue);
            btVocabsGoto.addMouseListener(new VocabsGotoListener(this));
            VocabsPanel.add(btVocabsGoto);

            VocabsText = new TextArea("", 1, 65, 3); // 3 - SCROLLBARS_NONE
            VocabsText.setLocation(20, 30);
            VocabsText.setSize(TestApplet.Test.MaxDX - 4 * SkipWid - 3 * GotoWidth, 20);
            VocabsText.setFont(font);
            VocabsText.addTextListener(new VocabsTextListener(this));
            VocabsPanel.add(VocabsText);

            VocabsPanel.setVisible(false);
            add(VocabsPanel);
        }
    }

    /**
     * Builds the bookmark panel, always with a new list and a new target vector. For MaxDX 800,
     * Add and Close sit at x 700 on rows 5 and 30, Delete and Go at x 600, and the text field runs
     * from 20 to 580.
     */
    public void setBookMark() // создаёт панель закладок
    {
        BookMarkList = new List();
        BookMarkGoto = new Vector();

        Font font = new Font(All.Helvetica, Font.BOLD, 14);
        final int GotoWidth = 80;
        final int SkipWid = 20;

        BookMarkPanel = new Panel();
        BookMarkPanel.setLayout(null);
        BookMarkPanel.setLocation(0, getDY0());
        BookMarkPanel.setSize(TestApplet.Test.MaxDX, TestApplet.Test.MaxDY);
        BookMarkPanel.setBackground(All.GlbBlue);

        BookMarkList.setLocation(SkipWid, 55);
        BookMarkList.setSize(TestApplet.Test.MaxDX - 2 * SkipWid, TestApplet.Test.MaxDY - SkipWid - 50);
        BookMarkList.setFont(font);
        BookMarkPanel.add(BookMarkList);

        lbBookMark = new Label("Список закладок");
        lbBookMark.setFont(font);
        lbBookMark.setBackground(All.GlbBlue);
        lbBookMark.setLocation(TestApplet.Test.MaxDX / 2 - 200, 5);
        lbBookMark.setSize(TestApplet.Test.MaxDX / 4, 20);
        BookMarkPanel.add(lbBookMark);

        btBookMarkExit = new Button("Закрыть");
        btBookMarkExit.setFont(font);
        btBookMarkExit.setLocation(TestApplet.Test.MaxDX - SkipWid - GotoWidth, 30);
        btBookMarkExit.setSize(GotoWidth, 20);
        btBookMarkExit.setBackground(All.GlbBlue);
        btBookMarkExit.addMouseListener(new BookMarkExitListener(this));
        BookMarkPanel.add(btBookMarkExit);

        btBookMarkGoto = new Button("Перейти");
        btBookMarkGoto.setFont(font);
        btBookMarkGoto.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 2 * GotoWidth, 30);
        btBookMarkGoto.setSize(GotoWidth, 20);
        btBookMarkGoto.setBackground(All.GlbBlue);
        btBookMarkGoto.addMouseListener(new BookMarkGotoListener(this));
        BookMarkPanel.add(btBookMarkGoto);

        btBookMarkDelete = new Button("Удалить");
        btBookMarkDelete.setFont(font);
        btBookMarkDelete.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 2 * GotoWidth, 5);
        btBookMarkDelete.setSize(GotoWidth, 20);
        btBookMarkDelete.setBackground(All.GlbBlue);

        btBookMarkDelete.addMouseListener(new BookMarkDeleteListener(this));
        BookMarkPanel.add(btBookMarkDelete);

        btBookMarkInsert = new Button("Добавить");
        btBookMarkInsert.setFont(font);
        btBookMarkInsert.setLocation(TestApplet.Test.MaxDX - SkipWid - GotoWidth, 5);
        btBookMarkInsert.setSize(GotoWidth, 20);
        btBookMarkInsert.setBackground(All.GlbBlue);
        btBookMarkInsert.addMouseListener(new BookMarkInsertListener(this));
        BookMarkPanel.add(btBookMarkInsert);

        BookMarkText = new TextArea("", 1, 65, 3); // 3 - SCROLLBARS_NONE
        BookMarkText.setLocation(20, 30);
        BookMarkText.setSize(TestApplet.Test.MaxDX - 4 * SkipWid - 2 * GotoWidth, 20);
        BookMarkText.setFont(font);
        BookMarkText.addTextListener(new BookMarkTextListener(this));
        BookMarkPanel.add(BookMarkText);

        BookMarkPanel.setVisible(false);

        add(BookMarkPanel);
    }

    /**
     * Rebuilds the whole form: removeAll drops every component, including the pooled answer
     * controls, so AssignAllControls must follow each call. The height adds the bottom navigator
     * picture, if any, to the band and the question area.
     */
    public void initForm() {
        removeAll();
        setLayout(null);

        int AllHeight = TestApplet.Test.MaxDY + getDY0();

        if (DownNavigator != null) {
            if (DownNavigator.NavImage != null) {
                AllHeight += DownNavigator.NavImage.getHeight(null);
            }
        }

        setSize(TestApplet.Test.MaxDX, AllHeight);

        taTop_Constructor();

// Создать словарь
        setVocabs();

// Создать закладки
        setBookMark();
    }

    /**
     * Stores this instance in the static TestApplet before creating Test, so the static already
     * points here when the new test is built.
     */
    public unTestApplet() //constructor
    {
        timer = null;
        standAlone = false;
        GlbMemBitmap = null;

        ScenaryState = new Vector();
        All.glbDY = 0;

        TestApplet = this;
        if (All.Debug > 10) {
            System.err.println("unTestApplet - Begin");
        }
        TestFileName = new String("noFileName");

        Error = 0;
        getClearColorPR = false;

        AllControlsCurY_left = new int[1]; // current Answer Y-corner
        AllControlsCurY_right = new int[1]; // current Answer Y-corner
        Radio = new Checkbox[20];
        Check = new Checkbox[20];
        Text = new TextArea[20]; // текстовые ответы
        PicWidths = new int[20];
        PicHeights = new int[20];

        Bitmapsn = new Image[50];

        // The background height ends at 0 a few lines below; only the zero value is left after
        // construction.
        FonBitmapHeight = 480;
        BigFonBitmap = false;
        FonBitmap = null;

        GlbMinDX = 3;

        if (All.Debug > 10) {
            System.err.println("unTestApplet - 1");
        }

        Test = new unTest(this);
        if (All.Debug > 10) {
            System.err.println("unTestApplet - 2");
        }

        QuestionNameEdit = new TextArea("", 1, 65, 3); // имя вопроса
        QuestionTextMemo = new TextArea("", 1, 65, 3); // Вопрос

        AllControlsCurY_left[0] = 0;
        AllControlsCurY_right[0] = 0;

        for (int iAnswer = 0; iAnswer <= 19; iAnswer++) {
            PicWidths[iAnswer] = 0;
            PicHeights[iAnswer] = 0;
        }

        for (int iAnswer = 0; iAnswer <= Bitmapsn.length - 1; iAnswer++) {
            Bitmapsn[iAnswer] = null;
        }

        FonBitmapHeight = 0;
        if (FonBitmap != null) {
            FonBitmap = null;
        }

        curRazdel = 1; // current Razdel
        curQuestion = 1; // current Question

        // The help frame is created once here; the calculator is left null.
        HelpFrame = new Frame(); // рабочая форма Help
        HelpFrame.setSize(610, 125);
        fmHelp = new HelpClass(HelpFrame);

        CalcFrame = new Frame(); // рабочая форма Calculator
        CalcFrame.setSize(640, 300);
        fmCalculator = null;

        setBackground(All.AppletFonColor);

        // Computed from the applet size at construction time; theEnd later sets it to 100.
        ResultPanelY = getSize().height * 15 / 100;

        ResultCaption = new String("");

        TestApplet.doorwayState = null;
        TestApplet.doorwayNo = true;

        if (All.Debug > 10) {
            System.err.println("unTestApplet - Done");
        }
    }

//###################################################
//функции управления программой******************************************
 public void init()
 {
         // Loads the listed classes through JavaClassLoader before anything else in init runs.
         JavaClassLoader jcl=new JavaClassLoader();
         String[] names={"All","Creator","unBaseQuestion","unRazdel","unTest","unResultPanel",
           "unSectionPanel","HelpClass","HelpClass$1","HTMLView","TMove" };
         jcl.loadClassFromFile(names,TestApplet);

        // Zip loading is off by default and switched on when either FromZip or usezipbase is
        // present, whatever its value.
        All.FromZip=false;

              if(!TestApplet.standAlone)
              {
              String StZip		= getParameter("FromZip");
		      if(StZip 	== null)	StZip		= getParameter("usezipbase");
		      if(StZip 	!= null)	All.FromZip		= true		;

        TestFileName= getParameter("FileName");
     if(TestFileName==null)TestFileName= getParameter("project");
              }//if(!TestApplet.standAlone)

     // Without a scenario name init stops before loading or building anything.
     if(TestFileName==null)
        {
        System.err.println("Не задано имя теста. Параметр аплета - FileName ");
        return;
        }

     if(All.Debug>10)System.err.println("init "+TestFileName);
     extMessage="Сценарий "+TestFileName;

     // The whole setup runs only when the scenario loaded; otherwise Error is set to 1, so paint
     // shows the read error and start does not launch the timer.
     if(initTest())
     {

     // Error stays 1 until the last step of setup, so paint shows the error text if setup stops
     // part way.
     Error=1;
     // No LMS operation is pending, so run() may hand over the first queued record.
     All.curOperation=0;
 if(TestApplet.standAlone && fMain != null)fMain.setTitle("init Error = 1 "+TestFileName);

 if(!TestApplet.standAlone)
 {
// Each parameter has its own try, so a bad number only logs and keeps the previous value.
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
    // Clamps the complexity bounds to 0..100 and swaps them when reversed: min 70 and max 30
    // become min 30 and max 70, and max 150 becomes 100.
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

// Format is "page#frame", split at the first '#', and applied only when '#' is not the last
// character: "res.html#main" gives HTMLName "res.html" and FrameName "main"; without '#' nothing
// changes.
try {String St_addExchangeInfo= getParameter("addExchangeInfo");
      if(St_addExchangeInfo!=null)
      {
        int iChar=0;
        for(iChar=0;iChar<St_addExchangeInfo.length();iChar++)
        {if(St_addExchangeInfo.charAt(iChar)=='#')break;}

        if(iChar<St_addExchangeInfo.length()-1)
        {
        TestApplet.HTMLName=St_addExchangeInfo.substring(0,iChar);
        TestApplet.FrameName=St_addExchangeInfo.substring(iChar+1);
        }
      }
    }
catch(Exception e) {System.err.println("addExchangeInfo parameter Error: "+e.toString());}

// browserPR follows the mere presence of Scorm12, while Scorm_12 needs the value "true".
try {String St_Scorm		= getParameter("Scorm12");
      if(St_Scorm!=null) Scorm_12=(St_Scorm.equals("true"));
      browserPR=(St_Scorm!=null);
    }
catch(Exception e) {System.err.println("addExchangeInfo parameter Error: "+e.toString());}

 }//if(!TestApplet.standAlone)
     else//standAlone
     {
     //Создаём фоновое изображение

     if(TestApplet.GlbMemBitmap==null)
        {
        // main shows fMain before calling init, so the frame can create the off-screen image here.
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

// The navigators are taken before the form is built, because getDY0 and the band layout depend on
// them.
getNavigators();

restorePR=false;
// A non-blank doorwayState is handed to the test to restore; restorePR records whether that
// worked.
if(doorwayState!=null && doorwayState.trim().length()>0)
{
restorePR= TestApplet.Test.restoreState(doorwayState,TestApplet);
}//if(doorwayState!=null && doorwayState.trim().length()>0)

// Selection by complexity and reordering happen only on a fresh start at section 1, question 1; a
// restored state or a start deeper in the test keeps the scenario's order.
if(!restorePR && curRazdel==1 && curQuestion==1)
{
//Отобрать и упорядочить
makeComplex();
reOrd();
}

// Each entry is "term#target", split at its last '#': "Atom#p3" lists "Atom" with target "p3".
// When '#' is first, last or absent, the whole line is listed and its target is empty.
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

// Standalone, the frame gets 8 px more width and 24 px more height than the content.
if(TestApplet.standAlone && fMain != null)
{
fMain.setSize(TestApplet.Test.MaxDX+8,TestApplet.Test.MaxDY+TestApplet.getDY0() + 24);
initForm();
}
else
{
initForm();
}

// Must follow initForm, whose removeAll dropped the pooled controls.
AssignAllControls();
if(All.Debug>10)System.err.println("Test.BeforeExecution();");
// A restored state skips BeforeExecution, so its answers and order are kept.
if(!restorePR)TestApplet.Test.BeforeExecution();
// From here on getDoorwayState returns the real state.
doorwayNo=false;

//начало автоматич сценария
SetTestName(TestApplet.Test.TestName);

if(All.Debug>10)System.err.println("ExecuteCurrentQuestion();");

// The strip of sound buttons is loaded only when the scenario has sound files.
if(All.SoundFileNumber>0)
SoundImage = All.LoadBMP_or_RAR(TestApplet,WordFormulaType.SoundPicFile);

ExecuteCurrentQuestion();//Обработчик конкретного вопроса

//начало событийн сценария
enableEvents(	      AWTEvent.KEY_EVENT_MASK
	              | AWTEvent.MOUSE_EVENT_MASK
	              | AWTEvent.MOUSE_MOTION_EVENT_MASK
	              | AWTEvent.WINDOW_EVENT_MASK );

    TestApplet.requestFocus();

if(All.Debug>10)System.err.println("PlaceServisControls();");
// Result panels are needed only when statistics are shown at the end.
if(TestApplet.Test.Statistics) createRezPanels();

PlaceServisControls();

DY0=getDY0();

if(All.Debug>10)System.err.println("DrawRazdels();");
DrawRazdels();

// Starts the protocol text with the topic and the start date; the results header is added only
// when there is no login screen.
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
// Once setup succeeded the timer label is hidden.
if(Error==0 && TestApplet.Test!=null && LTimer!=null)LTimer.setVisible(false);
exchangeBuffer0=exchangeBuffer;
}

//-------------------------------------------------------------
public void createRezPanels()
{
try{
// Panels from an earlier call are removed before new ones are made, one per section, all hidden
// until theEnd sizes and shows them.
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
if(TestApplet.Test!=null)RazNumber=TestApplet.Test.Razdels.length;
RazdelPanel=new unResultPanel[RazNumber];
 for(int iR=0;iR< RazdelPanel.length;iR++)
  {
  RazdelPanel[iR]=new unResultPanel();
  RazdelPanel[iR].Caption=""+iR;
  RazdelPanel[iR].setSize(200,20);
  // Temporary places only; theEnd gives every panel its final size and position.
  RazdelPanel[iR].setLocation(iR*10,80+iR*40);
  RazdelPanel[iR].setVisible(false);
  TestApplet.add(RazdelPanel[iR]);
  }

} catch(Exception ex){System.err.println("Error in createRezPanels "+ex.getMessage());}
}

/**
 * Each call starts a new timer thread, which ends any old loop because timer changes. A restored
 * state keeps its TecTime so the clock goes on from where it stopped.
 */
public void start()
{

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
// Clearing timer ends the run loop at its next check, apart from the tail that hands over the
// final LMS records.
timer = null;
}
//---------------------------------------------------------------------------------------------
public void run()
{
Thread me = Thread.currentThread();
int step=0;
// maxStep is 4, so elapsed time is recomputed every fourth pass: at the default 200 ms sleep,
// about every 800 ms.
int maxStep=8/2;
unBaseQuestion Q=null;

// Graphics is taken once and fetched again only if it was null.
Graphics Canvas=getGraphics();

int iPopitka=0;
Date     Dat;
long     BeginTimeInSec;
Dat = new Date();
  // A restored test goes on from the time already spent (TecTime is 0 on a fresh start)
  BeginTimeInSec = Dat.getTime()/1000 - TecTime;

// In a page, LMS start-up goes through doLMSInitialize when the Scorm12 parameter was given;
// otherwise three records are queued locally with operation codes 1, 4 and 3, which setResult
// labels as Initialize, setValue and getValue.
if(!TestApplet.standAlone)
{
try{
browser = JSObject.getWindow(TestApplet);
 }catch(Exception ex){browser = null;}
try{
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

// The loop runs while this thread is the one stored in timer. stop() clears timer, and start()
// replaces it, which ends the old loop; after the test it runs on, while the page keeps the applet
// active, until the LMS records queued at its end are handed over.
while(timer == me || (TestDone && isActive() && All.curLog < All.LMS_log.size()-1))
    {
    try
	{

// A record is handed over only while no operation is pending. Its name and value go into the
// static fields and curOperation takes its code; setResult sets curOperation back to 0, which
// frees the next pass to take the following record, so the page sees one record at a time.
if(!TestApplet.standAlone && All.curOperation==0 && All.LMS_log.size()>0 &&
All.curLog < All.LMS_log.size()-1)
{
All.curLog++;

OneLMS.Assign((TOneLMS)All.LMS_log.elementAt(All.curLog));

LMSName      = OneLMS.LMSName;
LMSValue     = OneLMS.LMSValue;

All.curOperation=OneLMS.Oper;
}//if(All.curOperation==0)

// Focus is requested on up to 10 passes; after that both flags are cleared and the counter reset.
if(RequestFocusPR || All.FocusLostPR)
{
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
        // thread ends itself after TimeOver(), once the records queued at the end are handed over.
        if(MaxTime>0.001 && TecTime >= MaxTime && !TestDone) //Время истекло
        {
        TimeOver();
        timer = null;
        continue;
        }

		if(step >= maxStep)
		{
		step = 0;
        }//if(step >= maxStep)
        // Without a test there is nothing to time, so the thread ends.
        if(TestApplet.Test==null){timer = null;return;}

        Q=TestApplet.Test.getCurrentQuestion();
// With no question or a finished test nothing is drawn, but the loop goes on to hand over queued
// LMS records.
if(Q==null || TestDone)continue;

// For question type 19 the start time moves on with every pass, so TecTime does not advance while
// that question is current.
if(Q.QuestionType==All.LoginScr){
//Фиксируем
   synchronized (Q)
   {
Dat = new Date();
  BeginTimeInSec = Dat.getTime()/1000 - TecTime;
   }//synchronized (Q)
}

 // A movement runs one step per pass; when OneStep reports the end, the final picture is shown,
 // the flag cleared and the normal sleep time restored. A question without Move skips the rest of
 // the pass, including drawTimer.
 if(MultiplicationPR == true)//Обрабатываем
     {
     //Выполним шаг перемещения
     synchronized (Q)
     {
   	   try{
   	   if(Q.Move==null)continue;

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

// Formula and WaitClick questions redraw their cursor on each pass, under the question's lock,
// which drawHelp also takes.
if(Q.QuestionType==All.FormulaQuestion){
   synchronized (Q)
   {
   		   try{
        if(Q.QuestionType==All.FormulaQuestion)
        {
		if(Canvas==null)Canvas=getGraphics();
		if(Canvas==null)continue;

        Q.DrawCursor(Canvas);
        }

    	   	   }
   	  	catch(Exception e){System.err.println("unTestApplet - run - formula - cursor"+e.getMessage());}
   }//synchronized (Q)
}//if(Q.QuestionType==All.FormulaQuestion)
if(Q.QuestionType==All.WaitClick){
   synchronized (Q)
   {
     		   try{
        if(	Q.QuestionType==All.WaitClick)
        {
            if(Canvas==null)Canvas=getGraphics();
    		if(Canvas==null)continue;
            Q.DrawCursor(Canvas);
        }

   	  	   }
   	  	catch(Exception e){System.err.println("unTestApplet - run - WaitClick - Cursor"+e.getMessage());}
   	  }//synchronized (Q)
}//if(Q.QuestionType==All.WaitClick)

    	}
	catch(InterruptedException e){};

// The timer bar is redrawn on every pass until the test is done.
if(TestDone==false)
   drawTimer();

    }//while

}//-----------------------------------------------------------------APPLET RUN
//---------------------------------------------------------------------------------------------

/** Takes the loaded scenario's navigators, above and below, with their background pictures. */
void getNavigators()
{
UpNavigator=TestApplet.Test.getNavigator(0);
if(UpNavigator!=null)UpNavigator.getFonImage();
DownNavigator=TestApplet.Test.getNavigator(1);
if(DownNavigator!=null)DownNavigator.getFonImage();
}

public boolean initTest()
{
// Standalone loads straight from the path. In a page, All.ZipDirectory first becomes the part of
// the name up to and including its last slash, so "tests/a/quiz.zip" gives "tests/a/", and the
// file is then loaded relative to the code base. Any exception sets Error to 1 and returns false.
try{if(TestApplet.standAlone)
        {
        return TestApplet.Test.LoadFromFile(TestApplet.standAlone,null,TestFileName,fMain);
        }
      else
        {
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


    //Результаты тестирования....................................................
    public void theEnd() {
        // Default score strings, used as they are for a questionnaire, where no grade is computed.
        String rawScore = "0";
        String minScore = "0";
        String maxScore = "1.0";
        double WeightProc = 0;

        // Finishing is refused while the login screen is shown.
        if (LoginLabel != null) {
            return;
        }
        // Both flags are set first so that paint shows the waiting message during the computation.
        TestDone = true;
        WaitResult = true;

        int Mark = 0;
        try {
            exchangeBuffer = exchangeBuffer + "\n" + "----------------------------------------------------------------------";
            String S = "тестирование";
            if (All.AnketaPR) {
                S = "анкетирование";
            }
            extMessage = "Завершено " + S + " '" + TestApplet.Test.TestName + "'";
            if (TestApplet.standAlone) {
                fMain.setTitle(extMessage);
            }
            if (MainAudioClip != null) {
                try {
                    MainAudioClip.stop();
                } catch (Exception e) {
                }
            }
//Убираем все старые компоненты
            if (VocabsPanel != null) {
                this.remove(VocabsPanel);
            }
            if (BookMarkPanel != null) {
                this.remove(BookMarkPanel);
            }
            if (ShutDown != null) {
                this.remove(ShutDown);
            }
            if (LDebug != null) {
                this.remove(LDebug);
            }
            if (TestName != null) {
                this.remove(TestName);
            }
            if (theEnd != null) {
                this.remove(theEnd);
            }
            if (btCalculator != null) {
                this.remove(btCalculator);
            }
            if (btGrees != null) {
                this.remove(btGrees);
            }
            if (Sure != null) {
                this.remove(Sure);
            }
            if (btMultiplication != null) {
                this.remove(btMultiplication);
            }
            if (HelpUp != null) {
                this.remove(HelpUp);
            }
            if (HelpDown != null) {
                this.remove(HelpDown);
            }
            if (HelpCom != null) {
                this.remove(HelpCom);
            }
            if (LTestName != null) {
                this.remove(LTestName);
            }
            if (TestName != null) {
                this.remove(TestName);
            }
            if (LRazdCount != null) {
                this.remove(LRazdCount);
            }
            if (LRazdName != null) {
                this.remove(LRazdName);
            }
            if (RazdelName != null) {
                this.remove(RazdelName);
            }

            if (LRazdQuest != null) {
                this.remove(LRazdQuest);
            }
            if (LTimer != null) {
                this.remove(LTimer);
            }
            if (notKnow != null) {
                this.remove(notKnow);
            }
            if (notSure != null) {
                this.remove(notSure);
            }
            if (RazdLine != null) {
                this.remove(RazdLine);
            }
            if (QuestLine != null) {
                this.remove(QuestLine);
            }
            this.UnVisibleAllControls();

            // One paint with TestDone set shows the waiting message; the whole area is then
            // cleared to white.
            Graphics g = this.getGraphics();
            TestApplet.paint(g);
//Заполняем суммарное поле
            Rectangle rect = this.getBounds();
            int W = rect.width;
            int H = rect.height;
            g.setColor(Color.white);
            g.clearRect(0, 0, W, H);

            // Thresholds are percentages turned into weights: with a total weight of 200 and Mark5
            // at 90, Weight5 is 180.
            double AllWeight = TestApplet.Test.AllRazdWeigth();
            double Weight = TestApplet.Test.ResultTest();
            double Weight5 = AllWeight * TestApplet.Test.Mark5 / 100;
            double Weight4 = AllWeight * TestApplet.Test.Mark4 / 100;
            double Weight3 = AllWeight * TestApplet.Test.Mark3 / 100;
            double Weight2 = AllWeight * TestApplet.Test.Mark2 / 100;
            int TextMemoY = 60;

            ResultPanelY = 100;

// Создаем кнопку завершения
            if ((ScenaryState.size() > 0) || (TestApplet.standAlone)) {
                int ShutDownW = 210;
                int ShutDownH = 24;

                if (All.AnketaPR) {
                    ShutDown = new Button("Завершить анкетирование");
                } else {
                    ShutDown = new Button("Завершить тестирование");
                }
                ShutDown.setLocation((getSize().width - ShutDownW) / 2, 60);
                ShutDown.setSize(ShutDownW, ShutDownH);
                ShutDown.setBackground(All.GlbBlue);
                ShutDown.addActionListener(this.Common_ActionListener);
                ShutDown.addFocusListener(this.Control_FocusListener);
                ShutDown.setFont(new Font(All.SansS, Font.BOLD, 14));
                ResultMessage = "";
                this.add(ShutDown);
                TextMemoY = ShutDown.getBounds().y + ShutDown.getBounds().height;
            }

            boolean Stat = TestApplet.Test.Statistics;
            // Without statistics, or for a questionnaire, the result panels stay hidden; without
            // statistics the protocol text is shown read-only instead.
            if ((!Stat) || (All.AnketaPR)) {
                if (ResultPanel != null) {
                    ResultPanel.setVisible(false);
                    for (int i = 0; i < RazdelPanel.length; i++) {
                        RazdelPanel[i].setVisible(false);
                    }
                }
            }
//Создаем поле для результатов
            if (!Stat) {
                QuestionTextMemo = new TextArea("", 1, 65, TextArea.SCROLLBARS_VERTICAL_ONLY);
                QuestionTextMemo.setLocation(20, TextMemoY);
                QuestionTextMemo.setSize(getSize().width - 40, getSize().height - 85);
                QuestionTextMemo.setBackground(All.GlbFonColor);
                QuestionTextMemo.setFont(new Font(All.SansS, Font.BOLD, 14));
                QuestionTextMemo.setEditable(false);
                QuestionTextMemo.setEnabled(true);
                QuestionTextMemo.setText(exchangeBuffer);
                this.add(QuestionTextMemo);
            }

            int dW = 5;
            // Row height per section: with H 600 and ResultPanelY 100 there are 400 px, so 4
            // sections give 100, capped at 60; rows are 3 px apart, touching when there are more
            // than 8 sections.
            int DY = (H - ResultPanelY - 60 - 40) / TestApplet.Test.RazdNumb;
            if (DY > 60) {
                DY = 60;
            }
            int delta = 3;
            if (TestApplet.Test.RazdNumb > 8) {
                delta = 0;
            }
//Вывод результатов прохождения теста
            double YesProc;
            if (TestApplet.Test.QuestNumb > 0) {
                YesProc = 100 * TestApplet.Test.YesQuestNumb / TestApplet.Test.QuestNumb;
            } else {
                YesProc = 0;
            }
            // Share of the earned weight in percent; a total weight near zero gives 0.
            if (TestApplet.Test.AllWeight > 0.000001) {
                WeightProc = 100 * TestApplet.Test.YesWeight / TestApplet.Test.AllWeight;
            } else {
                WeightProc = 0;
            }
            Mark = (int) (WeightProc / 20.0 + 1);
            Mark = 1;
            // The grade is the highest threshold reached: with Mark2 30, Mark3 50, Mark4 70 and
            // Mark5 90, a share of 75 gives 4 and a share below 30 gives 1.
            if (WeightProc >= TestApplet.Test.Mark2) {
                Mark = 2;
            }
            if (WeightProc >= TestApplet.Test.Mark3) {
                Mark = 3;
            }
            if (WeightProc >= TestApplet.Test.Mark4) {
                Mark = 4;
            }
            if (WeightProc >= TestApplet.Test.Mark5) {
                Mark = 5;
            }
            if (Mark > 5) {
                Mark = 5;
            }

            char chBall = '0';
//Оценка результатов
            if (!All.AnketaPR) {
                // BallType 1 is pass or fail against Mark5: with Mark5 80 a share of 85 passes
                // with rawScore "1.0" and minScore "0.8". The "#Ball=" line gets Z or N against
                // GoodBall instead.
                if (TestApplet.Test.BallType == 1) {
                    minScore = "" + (TestApplet.Test.Mark5 / 100.0);
                    maxScore = "1.0";
                    if (WeightProc >= TestApplet.Test.Mark5) {
                        ResultCaption = "Тест сдан!";
                        ResultPR = true;
                        rawScore = "1.0";
                    } else {
                        ResultCaption = "Тест не сдан.";
                        rawScore = "0.0";
                        ResultPR = false;
                    }

                    exchangeBuffer = exchangeBuffer + '\n' + ResultCaption + '\n';
                    if (WeightProc >= TestApplet.Test.GoodBall) {
                        chBall = 'Z';
                    } else {
                        chBall = 'N';
                    }
                    exchangeBuffer = exchangeBuffer + "#Ball=" + chBall + "\n";
                } else {
                    // BallType 0 scores on five points: a share of 75 gives rawScore "3.75", and
                    // passing needs grade 3 or more. Any other BallType reports the rounded
                    // percentage, passing at Mark3.
                    if (TestApplet.Test.BallType == 0) {
                        ResultCaption = "Ваша оценка " + Mark;
                        exchangeBuffer = exchangeBuffer + '\n' + ResultCaption + '\n';
                        exchangeBuffer = exchangeBuffer + "#Ball=" + Mark + '\n';
                        ResultPR = (Mark >= 3);
                        minScore = "" + (5.0 * TestApplet.Test.Mark3 / 100);
                        maxScore = "5.0";
                        rawScore = "" + (5.0 * WeightProc / 100);
                    } else {
                        Mark = (int) Math.round(WeightProc);
                        ResultCaption = "Ваша оценка " + Mark;
                        exchangeBuffer = exchangeBuffer + '\n' + ResultCaption + '\n';
                        exchangeBuffer = exchangeBuffer + "#Ball=" + Mark + '\n';
                        ResultPR = (Mark >= TestApplet.Test.Mark3);
                        minScore = "" + ((double) TestApplet.Test.Mark3);
                        maxScore = "100.0";
                        rawScore = "" + (WeightProc);
                    }

                }
            }
            // Standalone runs with a GUID add a "#Params=" line with it and the login's three
            // names.
            if ((TestApplet.standAlone) && (All.glbGUID != null)) {
                exchangeBuffer = exchangeBuffer + "#Params= " + All.glbGUID;
                if (Login != null) {
                    exchangeBuffer = exchangeBuffer
                            + " " + Login.LogFamily
                            + " " + Login.LogName
                            + " " + Login.LogParentName;
                }
                exchangeBuffer = exchangeBuffer + '\n';
            }

//Показываем результаты сессии прохождения теста
            if (Stat && (!All.AnketaPR)) {
                ResultPanel.setParam("Суммарные результаты",
                        AllWeight, Weight, Weight5, Weight4, Weight3, Weight2);
            }
            LeftResult = dW;
            WidthResult = W - 2 * dW;

//Показываем результаты разделов
            int PosY = 0;
            if (Stat && (!All.AnketaPR)) {
                ResultPanel.setSize(W - 2 * dW, 60);
                ResultPanel.setLocation(dW, ResultPanelY);
                ResultPanel.fonColor = All.GlbTBlue;
                ResultPanel.setVisible(true);
                PosY = ResultPanelY + 60 + 30;
            }
            // Each section gets its own row below the summary, DY apart, with its share of the
            // weight against the same thresholds.
            if ((TestApplet.Test.Razdels != null) && (!All.AnketaPR)) {
                for (int i = 0; i < TestApplet.Test.Razdels.length; i++) {
                    unRazdel Razdel = TestApplet.Test.Razdels[i];
                    AllWeight = Razdel.RazdWeight();
                    Weight = Razdel.ResultRazd();
                    Weight5 = AllWeight * TestApplet.Test.Mark5 / 100;
                    Weight4 = AllWeight * TestApplet.Test.Mark4 / 100;
                    Weight3 = AllWeight * TestApplet.Test.Mark3 / 100;
                    Weight2 = AllWeight * TestApplet.Test.Mark2 / 100;
                    if (Stat && (!All.AnketaPR)) {
                        RazdelPanel[i].setParam(Razdel.RazdelName, AllWeight, Weight, Weight5, Weight4, Weight3, Weight2);
                        RazdelPanel[i].setSize(W - 2 * dW, DY - delta);
                        RazdelPanel[i].setLocation(dW, PosY);
                        RazdelPanel[i].setVisible(true);
                        PosY += DY;
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("Error. In TheEnd() " + ex.getMessage());
            // no result was computed: nothing is reported or saved as if it were one
            WaitResult = false;
            this.repaint();
            this.stop();
            return;
        }
        WaitResult = false;
        this.repaint();
        // The result page sits beside the applet's page: the document base is cut before its last
        // '/', so "a/b/test.html" with HTMLName "res.html" gives "a/b/res.html".
        String DocumentBase = "";
        if (FrameName.length() > 0) {
            try {
                DocumentBase = this.getDocumentBase().toString();
                int lastSlesh = DocumentBase.length() - 1;
                for (; lastSlesh >= 0; lastSlesh--) {
                    if (DocumentBase.charAt(lastSlesh) == '/') {
                        break;
                    }
                }
                if (lastSlesh > 0) {
                    DocumentBase = DocumentBase.substring(0, lastSlesh);
                } else {
                    DocumentBase = "";
                }
                DocumentBase = DocumentBase + "/" + HTMLName;
                URL url = new URL(DocumentBase);
                if (url != null) {
                    this.getAppletContext().showDocument(url, FrameName);
                }
            } catch (Exception e) {
                System.out.println("Ошибка при работе с фреймом " + FrameName + "  " + DocumentBase);
            }
        }
        this.repaint();

        // Scores go to the LMS as at most 8 characters: "3.3333333333" becomes "3.333333".
        if (minScore.length() > 8) {
            minScore = minScore.substring(0, 8);
        }
        if (maxScore.length() > 8) {
            maxScore = maxScore.substring(0, 8);
        }
        if (rawScore.length() > 8) {
            rawScore = rawScore.substring(0, 8);
        }

        try {
            if (browser != null) {
                // Without Scorm_12 the scaled score, success and completion are set, then an
                // objective and a comment are written at the index returned by their _count, so
                // they are added after any existing ones; an unreadable count gives index 0.
                if (!Scorm_12) {
                    String result = "" + (WeightProc / 100.0);
                    if (result.length() > 8) {
                        result = result.substring(0, 8);
                    }
                    result = execCall("doLMSSetValue", "cmi.score.scaled", result);
                    if (ResultPR) {
                        result = execCall("doLMSSetValue", "cmi.success_status", "passed");
                    } else {
                        result = execCall("doLMSSetValue", "cmi.success_status", "failed");
                    }
                    result = execCall("doLMSSetValue", "cmi.completion_status", "completed");

                    int count = 0;
                    result = execCall("doLMSGetValue", "cmi.objectives._count", null);
                    count = 0;
                    try {
                        count = Integer.parseInt(result.trim());
                    } catch (Exception e) {
                    }
                    result = execCall("doLMSSetValue", "cmi.objectives." + count + ".id", "Successful Assessment");

                    if (ResultPR) {
                        result = execCall("doLMSSetValue", "cmi.objectives." + count + ".success_status", "passed");
                    } else {
                        result = execCall("doLMSSetValue", "cmi.objectives." + count + ".success_status", "failed");
                    }
                    result = execCall("doLMSSetValue", "cmi.objectives." + count + ".score.raw", rawScore);
                    result = execCall("doLMSSetValue", "cmi.objectives." + count + ".score.min", minScore);
                    result = execCall("doLMSSetValue", "cmi.objectives." + count + ".score.max", maxScore);

                    result = execCall("doLMSGetValue", "cmi.comments_from_learner._count", null);
                    count = 0;
                    try {
                        count = Integer.parseInt(result.trim());
                    } catch (Exception e) {
                    }
                    result = execCall("doLMSSetValue", "cmi.comments_from_learner." + count + ".location", TestApplet.Test.TestName);
                    result = execCall("doLMSSetValue", "cmi.comments_from_learner." + count + ".comment", exchangeBuffer);

                    result = execCall("doLMSSetValue", "cmi.exit", "normal");
                } else {
                    // The student id and name are read but not used further.
                    String result = execCall("doLMSGetValue", "cmi.core.student_id", null);
                    result = execCall("doLMSGetValue", "cmi.core.student_name", null);

                    if (ResultPR) {
                        result = execCall("doLMSSetValue", "cmi.core.lesson_status", "passed");
                    } else {
                        result = execCall("doLMSSetValue", "cmi.core.lesson_status", "failed");
                    }
                    // This data model takes whole numbers: "3.75" becomes "3" before the scores
                    // are sent.
                    int ind = minScore.indexOf(".");
                    if (ind > 0) {
                        minScore = minScore.substring(0, ind);
                    }
                    ind = maxScore.indexOf(".");
                    if (ind > 0) {
                        maxScore = maxScore.substring(0, ind);
                    }
                    ind = rawScore.indexOf(".");
                    if (ind > 0) {
                        rawScore = rawScore.substring(0, ind);
                    }
                    result = execCall("doLMSSetValue", "cmi.core.score.raw", rawScore);
                    result = execCall("doLMSSetValue", "cmi.core.score.min", minScore);
                    result = execCall("doLMSSetValue", "cmi.core.score.max", maxScore);
                    result = execCall("doLMSSetValue", "cmi.core.exit", "time-out");
                }
                // Commit comes before finish, so the values set above are stored before the
                // session closes.
                execEval("doLMSCommit();");
                execEval("doLMSFinish();");
            } else {
                // Without a browser the same results are queued as setValue records (code 4),
                // ending with a terminate record (code 2) that run() hands over after the test.
                TOneLMS LMS = new TOneLMS(4, "cmi.score.scaled", "" + (WeightProc / 100.0));
                All.LMS_log.addElement(LMS);
                if (!ResultPR) {
                    LMS = new TOneLMS(4, "cmi.success_status", "failed");
                } else {
                    LMS = new TOneLMS(4, "cmi.success_status", "passed");
                }
                All.LMS_log.addElement(LMS);
                LMS = new TOneLMS(4, "cmi.completion_status", "completed");
                All.LMS_log.addElement(LMS);
                LMS = new TOneLMS(4, "cmi.exit", "");
                All.LMS_log.addElement(LMS);
                LMS = new TOneLMS(2, "", "");
                All.LMS_log.addElement(LMS);
            }
        } catch (Exception e) {
        }
        // The timer stops once the final LMS records are queued, so run() still hands them over.
        this.stop();

//Сохраняем протокол
        if (TestApplet.standAlone) {
            // The protocol name is the scenario name without its last four characters plus
            // "_Protocol.txt", so "quiz.zip" gives "quiz_Protocol.txt"; a ProtocolFile setting
            // gets "txt" appended instead.
            String fName = new String(TestApplet.TestFileName);
            fName = fName.substring(0, fName.length() - 4) + "_Protocol.txt";
            if (All.ProtocolFile != null) {
                fName = All.ProtocolFile + "txt";
            }
            // With a family name from the login, the file goes into a Protocols folder, created if
            // needed, named by the three names and the date written with dots in the time.
            if ((Login != null) && (Login.LogFamily != null) && (Login.LogFamily.length() > 0)) {
                Date beginDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd hh.mm.ss yyyy", Locale.getDefault());
                fName = Login.LogFamily + " " + Login.LogName + " " + Login.LogParentName
                        + " " + formatter.format(beginDate) + ".txt";
                fName = "Protocols/" + fName;
                File zFile = new File("Protocols/");
                if (!zFile.exists()) {
                    zFile.mkdirs();
                }
                if (All.glbGUID != null) {
                    // The key is 9 plus a rounded 17 times random, so 9 to 26.
                    char shifr = (char) (9 + Math.round(17 * Math.random()));
                    StringBuffer Sbuf = new StringBuffer(exchangeBuffer);
                    int nLen = exchangeBuffer.length();
                    String Mes = "Шифрование протокола ";
                    char ch;
                    // The title shows progress every Step characters, Step being one thousandth of
                    // the text length plus one.
                    int Step = (nLen / 1000 + 1);
                    char minChar = ' ';
                    char ch_shifr = shifr;

                    for (int iChar = 0; iChar < nLen; iChar++) {
                        if (((iChar % (Step)) == 0) && (fMain != null)) {
                            int p = (iChar / (Step) / 10);
                            fMain.setTitle(Mes + p + "."
                                    + ((iChar - (p * Step * 10)) / (Step)) + " %");
                        }
                        // Each character goes through All.shifr_char twice with the same key, once
                        // for each of the two character ranges.
                        ch = All.shifr_char(Sbuf.charAt(iChar), minChar, 'z', ch_shifr);
                        ch = All.shifr_char(ch, 'А', 'я', ch_shifr);
                        Sbuf.setCharAt(iChar, ch);
                    }
                    String MaskStr = "Rar!unshifr";
                    // The encoded text gets a one-line header: the fixed marker, the lower bound
                    // of the first range, three random characters and the key shifted by 48.
                    exchangeBuffer = MaskStr + minChar
                            + (char) (32 + Math.round(17 * Math.random()))
                            + (char) (32 + Math.round(17 * Math.random()))
                            + (char) (32 + Math.round(17 * Math.random()))
                            + (char) (shifr + 48)
                            + "\n"
                            + new String(Sbuf);
                    if (fMain != null) {
                        fMain.setTitle(Mes + "100.0 %");
                    }
                }
            }
            All.WriteTextFile(TestApplet, exchangeBuffer, fName, "", All.KylixPR);
        }
    }

  public void processMouseEvent(java.awt.event.MouseEvent me) {
    // After the end, mouse events are ignored unless a nested scenario is waiting on the stack.
    if ((TestDone) && (ScenaryState.size()==0)) {
      return;
    }
    int X=me.getX(); int Y=me.getY();
    // Presses and releases go to the form handlers; every other mouse event goes to the default
    // handling.
    if ((me.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED)) {
      FormMouseDown(me,X,Y);
    }
    else
      if ((me.getID()==java.awt.event.MouseEvent.MOUSE_RELEASED)) {
        FormMouseUp(me,X,Y);
      }
      else
        super.processMouseEvent(me);
  }

  public void processMouseMotionEvent(java.awt.event.MouseEvent me) {
    // While a navigator holds the mouse, motion is ignored entirely.
    if (NavigatorMouseDown) {
      return;
    }
    int X=me.getX(); int Y=me.getY();
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    // These question types follow plain movement as well as dragging.
    if ((Q.QuestionType==All.WaitClick)||(Q.QuestionType==All.RegionsSelect)||(Q.QuestionType==All.CaptionScreen)) {
      Q.onMouseMove(me);
    }
    if (Q.QuestionType==All.NavigatorScr) {
      return;
    }
    if (Q.QuestionType==All.LoginScr) {
      return;
    }
    // Drags go to the question types that move or draw things; graphic, vector and slider
    // questions stop here after their handler.
    if (me.getID()==java.awt.event.MouseEvent.MOUSE_DRAGGED) {
      if ((Q.QuestionType==All.SborkaQuestion)||(Q.QuestionType==All.DragAndDrop)) {
        Q.onMouseMove(me);
      }

      if (Q.QuestionType==All.GraphicQuestion) {
        Q.onMouseMove(me);
        return;
      }
      if (Q.QuestionType==All.VectorQuestion) {
        Q.onMouseMove(me);
        return;
      }
      if (Q.QuestionType==All.SliderQuestion) {
        Q.onMouseMove(me);
        return;
      }
    }
    else {
      super.processMouseEvent(me);
    }
  }

  public void processKeyEvent(java.awt.event.KeyEvent ke) {
    // Typed characters go only to formula and WaitClick questions.
    if (ke.getID()==java.awt.event.KeyEvent.KEY_TYPED) {
      java.awt.Graphics g=getGraphics();
      unBaseQuestion Q=getCurrentQuestion();
      if (Q==null) {
        return;
      }
      if ((Q.QuestionType==All.FormulaQuestion)||(Q.QuestionType==All.WaitClick))
        Q.onKeyDown(ke);
    }
    else
      if (ke.getID()==java.awt.event.KeyEvent.KEY_PRESSED) {
        java.awt.Graphics Canvas=getGraphics();
        unBaseQuestion Q=getCurrentQuestion();
        if (Q==null) {
          return;
        }
        int Key=ke.getKeyCode();
        // Ctrl+F12 writes the current question's label at the top of the question area.
        if ((Key==java.awt.event.KeyEvent.VK_F12)&&
            ((ke.getModifiers()&java.awt.event.KeyEvent.CTRL_MASK)>0)) {
          Canvas.drawString(Q.Metka,0,TestApplet.getDY0()+10);
          return;
        }
        // F1 opens help for the question type; F2 and F3 step back and forward through the help
        // pages, and F3 also raises MaxHelp to the furthest page seen.
        if (Key==java.awt.event.KeyEvent.VK_F1) {
          fmHelp.InitHelp(this,Q.QuestionType);
          fmHelp.show();
          return;
        }
        if (Key==java.awt.event.KeyEvent.VK_F2) {
          if (Q.curHelp>0) {
            Q.curHelp--;
            DrawAll(getGraphics());
          }
          return;
        }
        if (Key==java.awt.event.KeyEvent.VK_F3) {
          if ((Q.HelpArray!=null)&&(Q.curHelp<Q.HelpArray.length)) {
            Q.curHelp++;
            DrawAll(getGraphics());
          }
          if (Q.MaxHelp<Q.curHelp) Q.MaxHelp=Q.curHelp;
          return;
        }
        // Other pressed keys go to the question types that read the keyboard.
        switch (Q.QuestionType) {
          case All.FormulaQuestion:
          case All.WaitClick:
          case All.NumberQuestion: Q.onKeyPress(ke); break;
          case All.SliderQuestion: Q.onKeyPress(ke);
        }
      }
    else
      if (ke.getKeyCode()==java.awt.event.KeyEvent.VK_TAB) {
        TestApplet.requestFocus();
      }
      else
        super.processKeyEvent(ke);
  }

  /**
   * Adds the question name field, the question text and 20 each of radio buttons, checkboxes and
   * text areas. All radio buttons share one CheckboxGroup, so at most one of them is on. New
   * controls are made on every call, which suits its place after initForm's removeAll.
   */
  public void AssignAllControls() {
    int iCheckbox;
    int iText;
    add(QuestionNameEdit);
    java.awt.Font QNFont=new java.awt.Font(All.SansS,0,12);
    QuestionNameEdit.setFont(QNFont);
    QuestionNameEdit.setBackground(java.awt.Color.white);
    QuestionNameEdit.setForeground(java.awt.Color.black);
    QuestionNameEdit.setSize(QuestionNameEdit.getSize().width,21);
    add(QuestionTextMemo);
    Group=new java.awt.CheckboxGroup();
    for (iCheckbox=0;iCheckbox <= 19;iCheckbox++ ) {
      add(Radio[iCheckbox]=new java.awt.Checkbox("Check" + iCheckbox,Group,false));
    }
    for (iCheckbox=0;iCheckbox <= 19;iCheckbox++ ) {
      add(Check[iCheckbox]=new java.awt.Checkbox("Check" + iCheckbox,null,false));
    }
    for (iText=0;iText <= 19;iText++ ) {
      // The fourth argument 3 means no scrollbars; the answer texts are read-only and report
      // presses through TextPressListener.
      add(Text[iText]=new java.awt.TextArea("",1,65,3));
      Text[iText].setEditable(false);
      Text[iText].addMouseListener(new TextPressListener(this));

    }
  }

  /**
   * Draws the whole question into getGlbGraphics(), the off-screen image when there is one, copies
   * that image to g at DY0 and then redraws the band. The background is filled first when there is
   * no picture or the picture is smaller than the question area.
   */
  public void DrawAll(java.awt.Graphics g) {
    java.awt.Graphics Canvas=getGlbGraphics();
    DY0=getDY0();
    if (TestApplet.Test==null) {
      return;
    }
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    java.awt.Rectangle QuestionNameEditBounds=QuestionNameEdit.getBounds();
    int YB=QuestionNameEditBounds.y;
    if (QuestionNameEdit.getText().trim().length()>0)
      YB+=QuestionNameEditBounds.height;
    int XB=QuestionNameEditBounds.x;
    if ((FonBitmap==null)||(FonBitmap.getHeight(null) < TestApplet.Test.MaxDY)||
        (FonBitmap.getWidth(null) < TestApplet.Test.MaxDX)) {
      Canvas.setColor(Q.FonColor);
      Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
    }
    // These types use the pooled controls; for them the background, the highlighted window, the
    // help page and the goto buttons are drawn here.
    boolean RadioQuestionPR=(Q.QuestionType==All.RadioQuestion)||(Q.QuestionType==All.CheckBoxQuestion)||(Q.QuestionType==All.OrdSelectQuestion)||
                          (Q.QuestionType==All.SetRelivanceQuestion)||(Q.QuestionType==All.EtalonString)||(Q.QuestionType==All.ModelString)||
                          (Q.QuestionType==All.TextSelect)||(Q.QuestionType==All.WordInText)||(Q.QuestionType==All.NumberQuestion)||(Q.QuestionType==All.SliderQuestion);
    if (RadioQuestionPR) {
      if (!BigFonBitmap) {
        Canvas.setColor(Q.FonColor);
      }
      if (FonBitmap==null) {
        Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
      }
      else {
        if (!BigFonBitmap) {
          Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
        }
      }
    }
    if (FonBitmap!=null) {
      if (RadioQuestionPR) {
        if (Q.HelpArray!=null && Q.HelpArray.length > 0 && !BigFonBitmap) {
          Canvas.setColor(Q.FonColor);
          Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
        }
        if (BigFonBitmap) {
          Canvas.drawImage(FonBitmap,0,0,null);
        }
        else {
          Canvas.drawImage(FonBitmap,XB,YB-DY0,null);
        }
      }
      else {
        if (Q.QuestionType!=All.SborkaQuestion&&Q.QuestionType!=All.DragAndDrop&&Q.QuestionType!=All.CaptionScreen&&Canvas!=null){
          Canvas.drawImage(FonBitmap,0,0,null);
        }
      }
    }
    Q.DrawAll(g);
    if (RadioQuestionPR) {
      All.glbDY=0;
      // YW_Y is raised by the band height while drawing into the off-screen image, whose top is 0,
      // and is put back afterwards.
      if (Q.YellowPR) {
        int Old_YW=Q.YW.YW_Y;
        Q.YW.YW_Y+=-getDY0();
        Q.YW.YellowWindow(getGlbGraphics(),SoundBut);
        Q.YW.YW_Y=Old_YW;
      }

      if (drawHelp(getGlbGraphics(),Q,getDY0())) {}
      All.DrawAllButtons(TestApplet,getGlbGraphics(),Q.gotoButtons,curButton,0);
    }
    // The composed image reaches the screen only through this copy.
    if ((TestApplet.GlbMemBitmap!=null)) {
      g.drawImage(TestApplet.GlbMemBitmap,0,DY0,null);
    }
    drawTopPanel();
  }

  public void paint(java.awt.Graphics g) {
    int TextLeft; java.awt.Rectangle R; String S;
    int WidthLine; java.awt.Dimension AWindowSize; int Left;
    // A load error replaces everything with a red message.
    if (Error>0) {
      g.setColor(java.awt.Color.red);
      g.setFont(new java.awt.Font(All.Helvetica,1,18));
      if (Error==2)
        g.drawString("Файл не найден: " + TestFileName,20,100);
      else
        g.drawString("Ошибка при считывании теста: " + TestFileName,20,100);
      return;
    }

    if (RequestFocusPR) {
      RequestFocusPR=false;
      requestFocus();
    }

    // During the test, paint redraws the question; after the end it shows either the waiting text
    // or the result page.
    if (!TestDone) {
      if (g!=null) {
        DrawAll(g);
      }
    }
    else
      if ((WaitResult)) {
        setBackground(java.awt.Color.white);
        R=getBounds();
        g.clearRect(R.x,R.y,R.width,R.height);
        g.setColor(All.TitleColor);
        g.setFont(new java.awt.Font(All.SansS,0,18));
        S=new String("Ждите! Идет вычисление результатов тестирования.");
        TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
        g.drawString(S,TextLeft,20);
      }
      else {
        setBackground(java.awt.Color.white);
        R=getBounds();
        g.clearRect(R.x,R.y,R.width,R.height);
        g.setColor(All.TitleColor);
        g.setFont(new java.awt.Font(All.SansS,0,18));
        if (All.AnketaPR)
          S="Анкетирование завершено.";
        else
          S="Выполнение завершено.";
        TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
        g.drawString(S,TextLeft,20);
        if (All.AnketaPR)
          return;
        g.setFont(new java.awt.Font(All.SansS,0,24));
        TextLeft=(R.width-g.getFontMetrics().charsWidth(ResultCaption.toCharArray(),0,ResultCaption.length()))/2;
        // Green for a pass and red for a fail, by ResultPR.
        if ((ResultPR))
          g.setColor(java.awt.Color.green);
        else
          g.setColor(java.awt.Color.red);
        g.drawString(ResultCaption,TextLeft,50);
        g.setColor(All.TitleColor);

        // A FinalMessage parameter takes the place of the student's name.
        if (ResultMessage.length()==0)
          S=FullStudName;
        else
          S=ResultMessage;
        if (S.length()>0){
          g.setFont(new java.awt.Font(All.SansS,0,14));
          TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
          g.drawString(S,TextLeft,80);
        }
        AWindowSize=getSize();
        int W=AWindowSize.width;
        int H=AWindowSize.height;

        int delta=4;
        // The result box is three quarters of the width and centred: for W 800 it is 600 wide from
        // x 100.
        WidthLine=(int)(0.75*W);
        Left=(W-WidthLine)/2;
        int dd=12;
        if (ResultPanel==null) {
          return;
        }
        int yLine=ResultPanelY+ResultPanel.getSize().height+15;
        g.setColor(All.GlbBlue);
        g.fillRoundRect(Left-dd,ResultPanelY-dd,WidthLine+2*dd,R.height-ResultPanelY,20,20);

        g.setColor(All.GlbTBlue);
        g.fillRoundRect(Left-dd,ResultPanelY-dd,WidthLine+2*dd,yLine-ResultPanelY,20,20);
        int xLine=Left-dd;

        g.fillRect(Left-dd,yLine-15,WidthLine+2*dd,15);
        int ddd=2*delta;
        xLine=Left-dd;
        g.setColor(java.awt.Color.white);
        while (xLine<Left+WidthLine+2*dd-ddd){
          g.drawLine(xLine,yLine,xLine+delta,yLine);
          g.drawLine(xLine,yLine+1,xLine+delta,yLine+1);
          xLine=xLine+ddd;
        }
      }
  }

  /**
   * Hit test on a 15 by 15 px button at But.X, But.Y; a hit plays the sound from the scenario's
   * sound folder and returns true even when the sound could not be loaded.
   */
  public boolean butSound(TSoundBut But,int X,int Y){
    int butSize=15;
    if ((But!=null) && (X>=But.X)&&(X<But.X+butSize)&&(Y>=But.Y)&&(Y<But.Y+butSize)) {
      AudioClip auClip=All.LoadSound(TestApplet,Test.SoundSubDirectory + But.fName);
      if (auClip!=null){
        auClip.play();
      }
    return true;
    }
    return false;
  }

  /**
   * Starts both indexes at 1 before the lookup and adds one to each on success, so callers get
   * 1-based section and question numbers.
   */
  public static boolean IsAddress(String Address,int arrCurRazdel[],int arrCurQuestion[]) {
    arrCurRazdel[0]=1;
    arrCurQuestion[0]=1;
    boolean Result=TestApplet.Test.IsLabel(Address,arrCurRazdel,arrCurQuestion);
    if (Result) {
      arrCurRazdel[0]++;
      arrCurQuestion[0]++;
    }
    return Result;
  }

  /**
   * Tries the address in a fixed order: an immediate-jump prefix, an external link, a nested .zip
   * scenario, then a label in this test; returns false only when none applies or a link is
   * malformed. With OnlyMomentGoto, an address without the prefix is accepted at once and nothing
   * happens.
   */
  public boolean gotoWEBAddress(String Address, boolean OnlyMomentGoto) {
    GlbAddress=new String(Address);
    All.MomentGoToPR=false;
    // The three-character prefix All.MomentGoTo is stripped and recorded in All.MomentGoToPR.
    if ((GlbAddress.length()>3)&&(GlbAddress.substring(0,3).equals(All.MomentGoTo))) {
      GlbAddress=GlbAddress.substring(3);
      All.MomentGoToPR=true;
    }
    else
      if (OnlyMomentGoto) {
        return true;
      }
    if (All.IsHrefAddress(GlbAddress)) {
      try {
        if (GlbAddress.length()>7 && GlbAddress.substring(0,7).equals("file://")) {
          GlbAddress=GlbAddress.substring(7);
          ComHelp(GlbAddress);
          return true;
        }
        java.net.URL url=new java.net.URL(GlbAddress);
        if (url!=null) {
          getAppletContext().showDocument(url,"_blank");
        }
        return true;
      }
      catch (Exception ex) {
        System.err.println("Неверная внешняя ссылка: " + GlbAddress + ex);
        return false;
      }
    }
    // An address ending in ".zip", in any case, is opened as a nested scenario.
    if (GlbAddress.length()>3) {
      String St=new String(GlbAddress.substring(GlbAddress.length()-4));
      if (St.equalsIgnoreCase(".ZIP")) {
        ExecuteNewScenari(GlbAddress);
        return true;
      }
    }
    // Проверка на надпись
    int arrCurRazdel[]=new int[1];
    int arrCurQuestion[]=new int[1];
    if (IsAddress(GlbAddress,arrCurRazdel,arrCurQuestion)) {
      GotoQuestion(arrCurRazdel[0],arrCurQuestion[0]);
      return true;
    }
    return false;
  }

  /**
   * Handles a press in order: sound buttons, navigators, links in the highlighted window, links in
   * the shown help page, goto buttons, and finally the question itself. Sound button positions are
   * in question-area coordinates, so Y is reduced by DY0 for them.
   */
  public void FormMouseDown(java.awt.event.MouseEvent me,int X,int Y){
    if (LoginLabel!=null) {
      return;
    }
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    int butSize=15;
    if (MainSound!=null && butSound(MainSound,X,Y))
      return;
    if (SoundBut!=null){
      for (int iBut=0;iBut<SoundBut.size();iBut++) {
        TSoundBut sBut=(TSoundBut)SoundBut.elementAt(iBut);
        // Every sound button under the pointer plays; the loop does not stop at the first hit.
        if (butSound(sBut,X,Y-DY0)){}
      }
    }
    if (SoundButHelp!=null){
      for (int iBut=0;iBut<SoundButHelp.size();iBut++) {
        TSoundBut sBut=(TSoundBut)SoundButHelp.elementAt(iBut);
        if (butSound(sBut,X,Y-DY0)){}
      }
    }
    NavigatorMouseDown=false;
    if (UpNavigator!=null && UpNavigator.NavigatorMouseClick(X,Y,0,Q))
      return;
    // The bottom navigator starts below the band and the question area.
    if (DownNavigator!=null && DownNavigator.NavigatorMouseClick(X,Y,getDY0()+TestApplet.Test.MaxDY,Q)) {
      return;
    }

    if (Q.YellowPR || Q.QuestionType==All.Information) {
      GlbAddress=Q.YW.MainText.getWEBAddress(X,Y-DY0);
      if (GlbAddress.length()>0 && gotoWEBAddress(GlbAddress,false)) {
        return;
      }
    }

    if ((Q.HelpArray!=null)&&(Q.curHelp>0)&&(Q.curHelp<=Q.HelpArray.length)) {
      GlbAddress=Q.HelpArray[Q.curHelp-1].MainText.getWEBAddress(X,Y-DY0);
      if (GlbAddress.length()>0&&gotoWEBAddress(GlbAddress,false)) {
        return;
      }
    }

    if (Q.gotoButtons!=null) {
      // Buttons are checked from last to first, so the one drawn last wins; a press only marks it
      // and redraws, and the jump happens on release.
      for (int iButton=Q.gotoButtons.size()-1;iButton>=0;iButton--) {
        TOneClick C=(TOneClick)Q.gotoButtons.elementAt(iButton);
        GlbAddress=C.AnswerStringn;
        if (GlbAddress.length()>0 && All.InRectangle(X,Y-DY0,C.X1,C.Y1,C.W,C.H)) {
          curButton=iButton;
          DrawAll(getGraphics());
          return;
        }
      }
    }
    Q.FormMouseDown(me,X,Y);
  }

  public void FormMouseUp(java.awt.event.MouseEvent me,int X,int Y) {
    // The release ending a navigator press is swallowed.
    if ((NavigatorMouseDown)) {
      NavigatorMouseDown=false;
      return;
    }
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    if (Q.gotoButtons!=null) {
      for (int iButton=Q.gotoButtons.size()-1;iButton>=0;iButton--) {
        TOneClick C=(TOneClick)Q.gotoButtons.elementAt(iButton);
        GlbAddress=C.AnswerStringn;
        // The button is unmarked on release; the address is followed only when the pointer is
        // still inside the button, and a failed jump lets the loop check the other buttons.
        if (GlbAddress.length()>0 && All.InRectangle(X,Y-DY0,C.X1,C.Y1,C.W,C.H)) {
          curButton=-1;
          DrawAll(getGraphics());
          if (gotoWEBAddress(GlbAddress,false)) {
            return;
          }
        }
      }
    }
    Q.FormMouseUp(me,X,Y);
    // Only immediate-jump addresses are followed here (OnlyMomentGoto is true); the others wait
    // for NextQuestion. More than 3 characters are needed because the prefix alone is 3.
    if (Q.YesGoto.length() > 3 && (Q.TestAnswer())) {
      gotoWEBAddress(Q.YesGoto,true);
    }
    if (Q.NoGoto.length() > 3 && (!Q.TestAnswer())) {
      gotoWEBAddress(Q.NoGoto,true);
    }
  }

  public void PlaceServisControls() {}

  /**
   * Band height: 40, 50 or 75 by PanelIndex; a top navigator replaces it with its picture height,
   * or without a picture with the height of its first menu item, so Y1 0 and Y2 59 give 60.
   */
  public int getDY0(){
    int DY;
    switch (PanelIndex) {
      case 1: DY=40; break;
      case 2: DY=50; break;
      default: DY=75;
    }
    if (UpNavigator==null) {
      return DY;
    }
    if (UpNavigator.NavImage!=null) {
      DY=UpNavigator.NavImage.getHeight(null);
    }
    else {
      DY=UpNavigator.MenuArray.Menu[0].Item.Y2 - 
        UpNavigator.MenuArray.Menu[0].Item.Y1 + 1;
    }
    return DY;
  }

   /**
    * Shows the current question: hides the pooled controls, skips service screens, clears the
    * background, places controls, sets focus and starts the question's sound. Most question
    * changes end here, after SaveCurrentQuestion and the redraw of the band.
    */
   public  
   void ExecuteCurrentQuestion()
   {
      All.YellowEveryTime = true;

      DY0 = getDY0();
      UnVisibleAllControls();

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;

      // Служебные вопросы пропускаются
      if (Q.QuestionType==All.NavigatorScr) {NextQuestion(+1); return;}

      if (LoginSuccess && Q.QuestionType==All.LoginScr) {NextQuestion(+1); return;}

      // Закрашивание фона в исходный цвет
      Graphics g = getGraphics();
      if (g!=null)
      {
        // A full-size background is drawn once onto the applet and then dropped; otherwise the
        // area is filled with the question's colour.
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
      // Standalone, a load error stops before any controls are placed.
      if (TestApplet.standAlone && Error!=0) return;

      PlaceAllControls();
      // Questions that read the keyboard need the focus on the applet.
      if (Q.QuestionType==All.FormulaQuestion) requestFocus();
      if (Q.QuestionType==All.NumberQuestion || Q.QuestionType==All.SliderQuestion) requestFocus();

      if (Q.QuestionType==All.DragAndDrop) getClearColorPR = true;
         
      requestFocus();

      // A movement never carries over to a new question; the movement button shows only when the
      // question has one.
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
         
      // A question with a background sound plays it and gets a sound button right of the timer;
      // without one the button is removed.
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
         
      // WaitClick asks run() to keep taking the focus back for up to 10 passes.
      if (Q.QuestionType==All.WaitClick)
      {
        RequestFocusPR = true;
        All.FocusLostPR = true;
      }
         
      if (Q.QuestionType==All.RegionsSelect) Q.RS_PlaceControls(getDY0()); 
         
      if (Q.QuestionType==All.SetRelivanceQuestion) GlbNAnswer = -1;
         
      if (Q.YellowPR)
      {
        // Вопросы с переключателями, флажками и полями ввода
        boolean RadioQuestionPR = 
            Q.QuestionType==All.RadioQuestion  ||
            Q.QuestionType==All.CheckBoxQuestion  ||
            Q.QuestionType==All.OrdSelectQuestion  ||
            Q.QuestionType==All.SetRelivanceQuestion ||
            Q.QuestionType==All.EtalonString  ||
            Q.QuestionType==All.ModelString  ||
            Q.QuestionType==All.TextSelect ||
            Q.QuestionType==All.WordInText ||
            Q.QuestionType==All.NumberQuestion  ||
            Q.QuestionType==All.SliderQuestion  
            ;     
        // The scrollbar of the highlighted area depends on whether the question uses the pooled
        // controls.
        Q.YW.setScrollBar(RadioQuestionPR);
      }
   }

   /**
    * Hides the question fields and all 20 controls of each pool, so AssignAllControls must have
    * run first.
    */
   public 
   void UnVisibleAllControls()
   {
      QuestionNameEdit.setVisible(false);
      QuestionTextMemo.setVisible(false);
      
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
     // Font sizes are scaled by 100/75 in integer arithmetic: 9 becomes 12 and 10 becomes 13.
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
     
   /**
    * Jumps to a given section and question after saving the current answer. Out-of-range numbers
    * are corrected: a section below 1 or above the count becomes 1, so 7 with 5 sections gives
    * section 1; a question above the count becomes the last and one below 1 the first.
    */
   public
   void GotoQuestion(int newRazdel, int newQuestion)
   {
      if (MainAudioClip!=null) {try {MainAudioClip.stop();} catch (Exception e) {}}
      System.gc();

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return;

      unRazdel Razdel = TestApplet.Test.Razdels[curRazdel-1];
      
      // The answer must be saved while curRazdel and curQuestion still point at the question being
      // left.
      SaveCurrentQuestion();

      if (All.Debug>5) System.out.println("Переход по адресу: раздел = "+newRazdel+", вопрос = "+newQuestion);
      
      // Контроль в пределах теста
      if (newRazdel<1) newRazdel = 1;
      if (newRazdel>unTestApplet.TestApplet.Test.Razdels.length) newRazdel = 1;

      curRazdel = newRazdel;
      Razdel = TestApplet.Test.Razdels[curRazdel-1];

      if (newQuestion<1) newQuestion=1;
      if (newQuestion>Razdel.Questions.length) curQuestion = Razdel.Questions.length;
      else                                     curQuestion = newQuestion;

      if (UpNavigator!=null) UpNavigator.corrPageNavigator();
      if (DownNavigator!=null) DownNavigator.corrPageNavigator();

      // Per-question state is reset before the new question is looked up and drawn.
      GlbNAnswer = 0;
      SoundBut0.removeAllElements();
      SoundBut.removeAllElements();
      SoundButHelp.removeAllElements();
      MainSound = null; 
      
      Q = getCurrentQuestion();
      if (Q==null) return;
      if (Q.QuestionType==All.SetRelivanceQuestion) GlbNAnswer = -1;

      DrawRazdels();
      DrawCurrentQuestions();
      ExecuteCurrentQuestion();

      requestFocus();
   }

   /**
    * Moves by Step: +1 and -1 to the next or previous question, a larger step to the end of the
    * section, a smaller one to its start. The answer is saved first; the question's YesGoto or
    * NoGoto label, if valid, takes priority over the step. Past either end of the test it wraps
    * around.
    */
   public
   void NextQuestion(int Step)
   {
      if (LoginLabel!=null) return;
      if (Step==0) return;
      
      // Отладка
      if (All.Debug!=-2 && All.Debug<0 && Step!=1) return; // Отладка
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
      
      // A running movement is shown at its end before leaving.
      if (MultiplicationPR) Q.Move.ShowEnd();
      MultiplicationPR = false; 
      
      sleepTime = 200;
      
      SaveCurrentQuestion();
      
      // In those debug modes an unanswered question cannot be left forward.
      if (All.Debug!=-2 && All.Debug<0 && Step==1 && Q.NoAnswer) return; // Отладка
      // After the end nothing moves; TimeOver relies on this to have the last answer saved without
      // changing question.
      if (TestDone) return;

      // With a dynamic protocol, a question's lines are added to the protocol when it was answered
      // wrongly at Protocol 2 or more, or always at 4 or more; service screens are never listed.
      if (All.DynamicProtocol==1)
      {
        boolean TestResult = Q.TestAnswer();

        if (Q.QuestionType != All.LoginScr &&
            Q.QuestionType != All.Information &&
            Q.QuestionType != All.NavigatorScr &&
            Q.QuestionType != All.CaptionScreen &&
            ((TestApplet.Test.Protocol>=2 && !TestResult) || TestApplet.Test.Protocol>=4))           
        { // Показ протокола текущего вопроса
          exchangeBuffer+="\n"+"----------------------------------------------------------------------";

          // A question at the default weight 50 and without a name gets only a blank line instead
          // of its title line.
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

      // A label jump is used only when it names an existing section and question; IsLabel gives
      // 0-based indexes, so one is added to each.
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
         // Sequential move: in a section of 4 questions, from question 2 Step +2 reaches 4
         // directly, Step +5 jumps to 4 as the section end, and from 4 any forward step goes to
         // question 1 of the next section, or of the first after the last.
         if (curQuestion+Step<=Razdel.Questions.length &&
             curQuestion+Step>0)
                     curQuestion += Step;
         else
         {
           if (Step>0)
           {
             if (Step>1 && curQuestion<Razdel.Questions.length) curQuestion=Razdel.Questions.length; // Завершение раздела
             else
             {
	       if (curRazdel<TestApplet.Test.Razdels.length) {curRazdel++; curQuestion=1;}  // Переход к первому вопросу следующего раздела 
	       else                                          {curRazdel=1; curQuestion=1;}  // Переход в начало
	     }  
           }
           else
           {
             // Backwards, a step below -1 goes to question 1 of the section; otherwise, from the
             // first question, to the last question of the previous section, and from section 1 to
             // the last question of the last section.
             if (Step<-1 && curQuestion>1)                curQuestion=1; // В начало раздела
             else
             {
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
      // Service screens are stepped over in the same direction.
      if (Q.QuestionType==All.NavigatorScr) {NextQuestion(Step); return;}
      if (LoginSuccess && Q.QuestionType==All.LoginScr) {NextQuestion(Step); return;}
      if (Q.QuestionType==All.SetRelivanceQuestion) GlbNAnswer = -1;

      DrawRazdels();
      DrawCurrentQuestions();
      ExecuteCurrentQuestion();

      // Процент пройденных вопросов
      extProcent=0; int AllQ = 0;
      // Share of visited questions over the whole test: 10 of 40 with a state above zero gives 25.
      for (int iRazdel=0; iRazdel<Test.Razdels.length; iRazdel++)
      {
         unRazdel R = Test.Razdels[iRazdel];
         AllQ += R.Questions.length;
         for (int iQ=0; iQ<R.Questions.length; iQ++)
         if (R.Questions[iQ].QuestionState>0) extProcent++;
      }
      if (AllQ>0) extProcent= (100*extProcent)/AllQ;
   }

   /**
    * Types that use the pooled controls get their fonts set; all others have the pool hidden. The
    * question then places its own controls. Returns false only when there is no test or question.
    */
   public 
   boolean PlaceAllControls()
   {
      boolean Result = true;

      if (TestApplet.Test==null) return false;

      unBaseQuestion Q = getCurrentQuestion();
      if (Q==null) return false;

      if (Q.QuestionType!=All.RadioQuestion &&
          Q.QuestionType!=All.CheckBoxQuestion &&
          Q.QuestionType!=All.OrdSelectQuestion &&
          Q.QuestionType!=All.SetRelivanceQuestion &&
          Q.QuestionType!=All.EtalonString &&
          Q.QuestionType!=All.ModelString &&
          Q.QuestionType!=All.TextSelect &&
          Q.QuestionType!=All.WordInText &&
          Q.QuestionType!=All.NumberQuestion &&
          Q.QuestionType!=All.SliderQuestion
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
      // ExecuteCurrentQuestion through setScrollBar; the page buttons are added again when it is drawn.
      if (Q.YellowPR) Q.YW.removeScrollbar();
      if (Q.YW!=null) Q.YW.deleteExplorers();
      
      // Запоминание ответа на вопросы
      Q.SaveCurrentQuestion();

      // An unanswered question goes back to state 0 unless it is in state 1; an answered one in
      // state 0 becomes 3, and other states are kept.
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

      // The label of the band shows whether the saved answer is right.
      DebugMessage(Q.TestAnswer()); // Отображение отладочных сообщений
   }

   public 
   void DebugMessage(boolean Rez) // Отображение отладочных сообщений
   {
      if (All.AnketaPR) return;
      
      if (LDebug==null) return;
      LDebug.setVisible(true);

      // Without debug and without navigators the label stays blank; otherwise it turns to the
      // right or wrong colour and text.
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

   /**
    * Refreshes the test name, section name, section count and question count, then redraws the
    * band; curRazdel must be within the section range.
    */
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
      
      // The off-screen image is made once through fMain. In a page fMain is null, the call throws
      // and the message is printed, so GlbMemBitmap stays null and drawing goes straight to the
      // applet.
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

   /**
    * Cuts each picture out of the combined image once; pictures already cut are kept.
    */
   public 
   void GetPicsImages(Image AllImage, Vector Pictures)
   {
      for (int iPic = 0; iPic<=Pictures.size() - 1; iPic++)
      {
        TOnePic P = (TOnePic) Pictures.elementAt (iPic); 
        if (P.Pic==null) P.Pic = All.GetImage(this, AllImage, P.X1, P.Y1, P.W, P.H);
      }
   }

   public 
   void TimeOver()
   {
     // Both flags are set first; NextQuestion therefore saves the current answer and returns
     // without moving.
     TestDone  = true;
     WaitResult = true;

     repaint();
     
     // the timer is stopped by theEnd, once the final LMS records are queued

     NextQuestion(+1);

     repaint();

     TestApplet.Test.TestAnswer();

     FonBitmapHeight = 0;
     FonBitmap       = null;

     Date endDate = new Date ();
     SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd hh:mm:ss yyyy",Locale.getDefault());

     exchangeBuffer+="\n"+"----------------------------------------------------------------------";

     String S = "тестирование";
     if (All.AnketaPR) S = "анкетирование";

     // The end line with the time is added to the protocol before theEnd appends the results.
     exchangeBuffer+="\n"+"Завершено "+S+" '"+TestApplet.Test.TestName+"'."+formatter.format(endDate)+'\n';

     theEnd();
   }
   
   public 
   void destroy()
   {
     // Standalone, closing always finishes the test; images are then released and the test
     // dropped.
     if (Error==0)
     {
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
     try
     {
       // The scenario streams are closed whether or not the scenario had loaded.
       if (unInetFile.zip_is!=null) unInetFile.zip_is.close();
       if (unInetFile.is!=null) unInetFile.is.close();
       if (standAlone) deleteZipFile();
     }
     catch(Exception e)
     {System.out.println("Error: "+e);}

     System.gc();
   }

  public void MakeCustomNavigator(TNavigator Navigator)
  {
    if (Navigator==null) return;
    for (int iElement=0;iElement<Navigator.MenuArray.Menu[0].SubMenu.length;iElement++)
    {
      TSubMenuItem Sub=Navigator.MenuArray.Menu[0].SubMenu[iElement];
      // element type is kept in bits 16..23 of Mark
      int ElType=(Sub.Mark & 0x00ff0000)>>>16;
      int i;
      if (ElType==All.TimerElement)
      {
        // Timer rectangle from the navigator item, moved down 2 px and narrowed by 3: X1 10 and X2
        // 110 give a width of 97.
        TimerLeft=Sub.SubItem.X1;
        TimerTop=Sub.SubItem.Y1+2;
        TimerWidth=Sub.SubItem.X2-Sub.SubItem.X1-3;
        TimerHeight=Sub.SubItem.Y2-Sub.SubItem.Y1-3;
        FonImage=createImage(TimerWidth, TimerHeight);
        NavTimerPR=true;
      }
      else if (ElType==All.ResultElement)
      {
        ResultLeft=Sub.SubItem.X1;
        ResultTop=Sub.SubItem.Y1+2;
        ResultWidth=Sub.SubItem.X2-Sub.SubItem.X1-3;
        ResultHeight=Sub.SubItem.Y2-Sub.SubItem.Y1-3;
        // A result element gets its own label; if both navigators have one, the top navigator's
        // label ends up in LDebug, as it is handled last.
        LDebug=new Label("");
        LDebug.setLocation(ResultLeft,ResultTop);
        LDebug.setSize(ResultWidth,ResultHeight);
        LDebug.setBackground(All.GlbTBlue);
        LDebug.setForeground(All.TitleColor);
        LDebug.setAlignment(Label.CENTER);
        add(LDebug);
      }
      else if (ElType==All.PageElement)
      {
        // put the page navigator into the first free slot, if any
        for(i=0;i<Navigator.PageNavigator.length;i++)
        {
          if (Navigator.PageNavigator[i]==null)
          {
            Navigator.PageNavigator[i]=new TPageNavigator(TestApplet,
                Navigator.NavImage,
                Sub.SubItem.X1,
                Sub.SubItem.Y1+2,
                Sub.SubItem.X2-Sub.SubItem.X1-3,
                Sub.SubItem.Y2-Sub.SubItem.Y1-3);
            break;
          }
        };
      }
    }
  }

public void taTop_Constructor () {
  // Limit in seconds from minutes: 30 gives 1800. A restored state keeps its elapsed time.
  MaxTime =  TestApplet.Test.TestTime*60;
  if (!restorePR)
      TecTime = 0;
  // The built-in band is built only when the scenario has no navigators; otherwise the navigators'
  // timer, result and page elements are used.
  if (  (UpNavigator==null)&&(DownNavigator==null)  ) {
    paTop_MaxDX = TestApplet.Test.MaxDX;
    Font font=new Font(All.Helvetica,Font.BOLD, 12);
    switch (PanelIndex) {
    default:
        // The name column grows with the width: MaxDX 800 gives 449 px, 1024 gives 673 px, ending
        // at x 564 and 788.
        RazdelWidth  = paTop_MaxDX-800+449;
        RazdelLeft   = 115;
        X_RazdelEnd  = RazdelLeft+RazdelWidth;
        TimerLeft    = X_RazdelEnd+30;
        TimerTop     = 52;
        TimerHeight  = 17;
        LTestName    = new Label("название:");
        LRazdCount   = new Label("разделы:"); 
        LRazdName    = new Label("название раздела:"); 
        LRazdQuest   = new Label("вопросы раздела:");
        LTimer       = new Label("таймер:");
        LDebug       = new Label("");
        theEnd       = new Button("закончить");
        btCalculator = new Button("2x2");
        btMultiplication = new Button("Д");
        btGrees      = new Button("αβ");
        notKnow      = new Button("не знаю");
        notSure      = new Button("не уверен");
        // In a questionnaire the last button reads "Next" and the not-know and not-sure buttons
        // are left out.
        if(!All.AnketaPR){
		    Sure         = new Button("уверен");
        }else{
			Sure 		 = new Button("Далее");
		}
        HelpUp		 = new Button("?>");
        HelpUp.setFont(font);
        HelpDown	 = new Button("<?");
        HelpDown.setFont(font);
        HelpCom		 = new Button("П");
        HelpCom.setFont(font);
        
        TestName     = new Label("Тест");
        LTestName.setLocation     (MetkiLeft  ,2);
        LTestName.setSize         (113        ,13);
        LTestName.setBackground   (All.GlbBlue);
        LTestName.setForeground   (All.TitleColor);
        LTestName.setAlignment    (Label.RIGHT);
        add                       (LTestName);
        TestName.setFont          (new Font(All.SansS,Font.BOLD, 14));
        TestName.setLocation      (RazdelLeft ,-3);
        TestName.setSize          (RazdelWidth,17);
        TestName.setForeground    (All.TitleColor);
        TestName.setBackground    (All.GlbBlue);
        add                       (TestName);
        LRazdCount.setLocation    (MetkiLeft  ,20);
        LRazdCount.setSize        (113        ,13);
        LRazdCount.setBackground  (All.GlbBlue);
        LRazdCount.setForeground  (All.TitleColor);
        LRazdCount.setAlignment   (Label.RIGHT);
        add                       (LRazdCount);
        LRazdName.setLocation     (MetkiLeft  ,38);
        LRazdName.setSize         (113        ,13);
        LRazdName.setBackground   (All.GlbBlue);
        LRazdName.setForeground   (All.TitleColor);
        LRazdName.setAlignment    (Label.RIGHT);
        add                       (LRazdName);
        RazdelName   = new Label("Раздел");
        RazdelName.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        RazdelName.setLocation    (RazdelLeft ,33);
        RazdelName.setSize        (RazdelWidth,17);
        RazdelName.setForeground  (All.TitleColor);
        RazdelName.setBackground  (All.GlbBlue);
        add                       (RazdelName);
        LRazdQuest.setLocation    (MetkiLeft  ,56);
        LRazdQuest.setSize        (113        ,13);
        LRazdQuest.setBackground  (All.GlbBlue);
        LRazdQuest.setForeground  (All.TitleColor);
        LRazdQuest.setAlignment   (Label.RIGHT);
        add                       (LRazdQuest);

        LTimer.setLocation        (X_RazdelEnd+11-18 ,TimerTop);
        LTimer.setSize            (48         ,13);
        LTimer.setBackground      (All.GlbTBlue);
        LTimer.setForeground      (All.TitleColor);
        add                       (LTimer);
        // The timer bar starts 1 px right of its label.
        TimerLeft=LTimer.getBounds().x+LTimer.getBounds().width+1;

        theEnd.setLocation        (X_RazdelEnd+35+6 ,2);
        theEnd.setSize            (81         ,22);
        theEnd.setBackground      (All.GlbBlue);
        theEnd.setForeground      (All.TitleColor);
        theEnd.addActionListener  (Common_ActionListener);
        theEnd.addFocusListener      (Control_FocusListener);
        theEnd.setFont            (font);
        add                       (theEnd);

        btCalculator.setLocation  (X_RazdelEnd+6+7+0     ,2);
        btCalculator.setSize      (28         ,22);
        btCalculator.setBackground(All.GlbBlue);
        btCalculator.setForeground(All.TitleColor);
        btCalculator.addActionListener(Common_ActionListener);
        btCalculator.addFocusListener(Control_FocusListener);
        btCalculator.setFont       (new Font(All.Helvetica,Font.BOLD, 14));
        add                        (btCalculator);



        btMultiplication.setLocation (theEnd.getBounds().x+theEnd.getBounds().width+1,TimerTop);
        btMultiplication.setSize     (22         ,19);
        btMultiplication.setBackground  (All.GlbBlue);
        btMultiplication.setForeground  (All.TitleColor);
        btMultiplication.addActionListener(Common_ActionListener);
        btMultiplication.addFocusListener(Control_FocusListener);
        btMultiplication.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        add                             (btMultiplication);
        btMultiplication.setVisible(false);


        btGrees.setLocation (theEnd.getBounds().x+theEnd.getBounds().width+1,2);
        btGrees.setSize     (22         ,22);
        btGrees.setBackground  (All.GlbBlue);
        btGrees.setForeground  (All.TitleColor);
        btGrees.addActionListener(Common_ActionListener);
        btGrees.addFocusListener(Control_FocusListener);
        btGrees.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        add                             (btGrees);




        LDebug.setLocation        (theEnd.getLocation().x,theEnd.getLocation().y+theEnd.getSize().height+5);
        LDebug.setSize            (79      ,16);
        LDebug.setText           ("");
        LDebug.setBackground      (All.GlbTBlue);
        LDebug.setForeground      (All.TitleColor);
        LDebug.setAlignment       (Label.CENTER);
        add                       (LDebug);
        // The three answer buttons stand in a column 74 px from the right edge, at y 2, 26 and 50.
        notKnow.setLocation       (paTop_MaxDX-KnopkiMinus,2);
        notKnow.setSize           (KnopkaWidth,KnopkaHeight);
        notKnow.setBackground     (All.NoColor);
        notKnow.setForeground     (All.TitleColor);
        notKnow.addActionListener (Common_ActionListener);
        notKnow.addFocusListener     (Control_FocusListener);
        if(!All.AnketaPR){
			add                   (notKnow);
		}
		notSure.setLocation       (paTop_MaxDX-KnopkiMinus,26);
        notSure.setSize           (KnopkaWidth,KnopkaHeight);
        notSure.setBackground     (All.YesNo);
        notSure.setForeground     (All.TitleColor);
        notSure.addActionListener (Common_ActionListener);
        notSure.addFocusListener     (Control_FocusListener);
        if(!All.AnketaPR){
			add                   (notSure);
		}
		Sure.setLocation          (paTop_MaxDX-KnopkiMinus,50);
        Sure.setSize              (KnopkaWidth,KnopkaHeight);
        Sure.addActionListener    (Common_ActionListener);
        Sure.addFocusListener        (Control_FocusListener);
        Sure.setBackground        (All.YesColor);
        Sure.setForeground        (All.TitleColor);
        add                       (Sure);
        int W=22;
        HelpUp.setLocation		(LDebug.getLocation().x+LDebug.getSize().width+5  ,notSure.getLocation().y);
        HelpUp.setSize			(W         ,W);
        HelpUp.addActionListener(Common_ActionListener);
        HelpUp.addFocusListener	(Control_FocusListener);
        HelpUp.setBackground	(All.GlbTTBlue);
        HelpUp.setForeground	(Color.white);
        add						(HelpUp);
        HelpDown.setLocation		(LDebug.getLocation().x-W-5  ,notSure.getLocation().y);
        HelpDown.setSize			(W         ,W);
        HelpDown.addActionListener(Common_ActionListener);
        HelpDown.addFocusListener	(Control_FocusListener);
        HelpDown.setBackground	(All.GlbTTBlue);
        HelpDown.setForeground	(Color.white);
        add						(HelpDown);
        HelpCom.setLocation		(LDebug.getLocation().x+LDebug.getSize().width+5  ,notSure.getLocation().y);
        HelpCom.setSize			(W         ,W);
        HelpCom.addActionListener(Common_ActionListener);
        HelpCom.addFocusListener	(Control_FocusListener);
        HelpCom.setBackground	(All.GlbTTBlue);
        HelpCom.setForeground	(Color.white);
        add						(HelpCom);

        RazdLine = new unSectionPanel(1,1,this);
        RazdLine.setSize          (RazdelWidth,17);
        RazdLine.setLocation      (RazdelLeft,16);
        add(RazdLine);
        QuestLine = new unSectionPanel(1,0,this);
        QuestLine.setSize         (RazdelWidth,17);
        QuestLine.setLocation     (RazdelLeft,52);
        add                       (QuestLine);
        break;
    // Compact layouts put every control on one row. PanelIndex 2 leaves room for a logo and moves
    // the row down to 25 px.
    case 1 :
    case 2 : {
        int d2=17;int w2=1;int d1=3;
        int k=22;
        int LogoLen=0;if(PanelIndex==2)LogoLen=TimerWidth+k;
        if (PanelIndex==2){d2=k+3;}
        RazdelLeft      = 0;
        RazdelWidth     = paTop_MaxDX;
        X_RazdelEnd     = RazdelLeft+RazdelWidth;

        if(All.AnketaPR){
			theEnd          = new Button("Завершить анкетирование");
        }else{
			theEnd          = new Button("Завершить тестирование");
		}
        btCalculator    = new Button("2x2");
        btMultiplication= new Button("Д");
        btGrees         = new Button("αβ");
        if (PanelIndex==1) {
        	Sure = new Button("Следующий вопрос");
		}else{
			Sure = new Button("Ответить");
		}
        HelpUp		 = new Button("?>");
        HelpUp.setFont(font);
        HelpDown	 = new Button("<?");
        HelpDown.setFont(font);
        HelpCom		 = new Button("П");
        HelpCom.setFont(font);

        TestName        = new Label("Тест");
        TestName.setFont        ( new Font(All.Helvetica,Font.BOLD, 14));
        TestName.setLocation    ( 10+LogoLen ,-3);
        TestName.setSize        (paTop_MaxDX-20-2*LogoLen,12);
        TestName.setForeground  (All.TitleColor);
        TestName.setBackground  (All.GlbBlue);
        add                     (TestName);
        if (PanelIndex==1) {
            theEnd.setLocation(paTop_MaxDX -223-k ,d2);
        }else{
            theEnd.setLocation(paTop_MaxDX -k-160+1 ,d2);
        }
        theEnd.setSize            (160        ,k);
        theEnd.setBackground      (All.GlbBlue);
        theEnd.addActionListener  (Common_ActionListener);
        theEnd.addFocusListener      (Control_FocusListener);
        theEnd.setFont            (font);
        add                       (theEnd);
        if (PanelIndex==1) {
            TimerLeft=theEnd.getBounds().x+theEnd.getBounds().width+1;
            TimerTop = d2;
            TimerHeight = k-2;
        }else{
            TimerLeft=paTop_MaxDX-TimerWidth-k;
            TimerTop = d1;
            TimerHeight = d2-d1-6;
        }

        boolean CalcFound=false;
        boolean GreesFound=false;
        boolean HelpFound=false;
        boolean HelpComFound=false;
        boolean MovePR=false;
        // The whole test is scanned so that only the buttons some question needs are shown:
        // calculator for number and slider questions, Greek letters for formulas, help arrows for
        // help pages, the homework button for a file, the movement button for a movement.
        if ((TestApplet!=null)&&(TestApplet.Test!=null))
          for (int iR=0; iR<TestApplet.Test.Razdels.length; iR++)
              for (int iQ=0; iQ<TestApplet.Test.Razdels[iR].Questions.length; iQ++) {
                  unBaseQuestion Q = TestApplet.Test.Razdels[iR].Questions[iQ];
                  if    ((Q.QuestionType==All.NumberQuestion)||(Q.QuestionType==All.SliderQuestion))  CalcFound = true;
                  if     (Q.QuestionType==All.FormulaQuestion)                         GreesFound= true;
                  if      (Q.HelpArray!=null) 						HelpFound = true;
                  if       (Q.HomeWorkFile.length()>0) 				HelpComFound= true;
                  if        (Q.Move!=null) 							MovePR= true;
              }
        int LeftX=0;
        LogoImage = All.LoadBMP_or_RAR(TestApplet,"$Logo.jpg");
        if(LogoImage!=null)if(LogoImage.getWidth(null)>0)LeftX=LogoLen;
        if  (CalcFound) {
            btCalculator.setLocation(LeftX       ,d2);
            btCalculator.setSize(28        ,k);
            btCalculator.setBackground(All.GlbBlue);
            btCalculator.addActionListener(Common_ActionListener);
            btCalculator.addFocusListener(Control_FocusListener);
            btCalculator.setFont          (new Font(All.Helvetica,Font.BOLD, 14));
            add(btCalculator);
            LeftX=LeftX+btCalculator.getBounds().width+w2;
        }
        if  (GreesFound) {
            btGrees.setLocation(LeftX       ,d2);
            btGrees.setSize(k        ,k);
            btGrees.setBackground(All.GlbBlue);
            btGrees.addActionListener(Common_ActionListener);
            btGrees.addFocusListener(Control_FocusListener);
            btGrees.setFont(new Font(All.Helvetica,Font.BOLD, 14));
            add(btGrees);
            LeftX=LeftX+btGrees.getBounds().width+w2;
        }
        // Without calculator or Greek button the row starts 22 px further right.
        if (!(CalcFound||GreesFound))LeftX+=k;
        Sure.setLocation          (LeftX,d2);
        if (PanelIndex==1) {
            if ( TestApplet.Test.MaxDX < 645) Sure.setSize(140,k); else Sure.setSize(160,k);
        } else {
            Sure.setSize(120,k);
        }
        Sure.addActionListener    (Common_ActionListener);
        Sure.addFocusListener        (Control_FocusListener);
        Sure.setBackground        (All.GlbBlue);
        Sure.setFont              (font);
        add                       (Sure);

        // The remaining buttons are packed left to right, 1 px apart, from the right edge of the
        // answer button.
        int MultLeft=Sure.getBounds().x+Sure.getBounds().width+w2;
        if (PanelIndex==2) {
			notSure = new Button("Пропустить вопрос");
			notSure.setLocation(MultLeft,d2);
			notSure.setSize(120,k);
			notSure.addActionListener (Common_ActionListener);
			notSure.addFocusListener     (Control_FocusListener);
			notSure.setBackground     (All.GlbBlue);
			notSure.setFont           (font);
			add                       (notSure);
			MultLeft = MultLeft+notSure.getBounds().width+w2;
		}
        if (MovePR) {
			btMultiplication.setLocation(MultLeft,d2);
			btMultiplication.setSize(k         ,k);
			btMultiplication.setBackground(All.GlbBlue);
			btMultiplication.addActionListener(Common_ActionListener);
			btMultiplication.addFocusListener(Control_FocusListener);
			btMultiplication.setFont       (new Font(All.Helvetica,Font.BOLD, 14));
			add                            (btMultiplication);
			btMultiplication.setVisible(false);
			MultLeft = MultLeft+btMultiplication.getBounds().width+w2;
		}

        W=k;
        if (HelpFound) {
			HelpUp.setLocation       (MultLeft,d2);
			HelpUp.setSize			(W         ,W);
			HelpUp.addActionListener(Common_ActionListener);
			HelpUp.addFocusListener	(Control_FocusListener);
			HelpUp.setBackground	(All.GlbTTBlue);
			HelpUp.setForeground	(Color.white);
			add						(HelpUp);
			MultLeft = MultLeft+HelpUp.getBounds().width+w2;
			HelpDown.setLocation   (MultLeft,d2);
			HelpDown.setSize			(W         ,W);
			HelpDown.addActionListener(Common_ActionListener);
			HelpDown.setBackground	(All.GlbTTBlue);
			HelpDown.setForeground	(Color.white);
			add						(HelpDown);
			MultLeft = MultLeft+HelpDown.getBounds().width+w2;
		}
		if (HelpComFound) {
			HelpCom.setLocation        (MultLeft,d2);
			HelpCom.setSize			(W         ,W);
			HelpCom.addActionListener(Common_ActionListener);
			HelpCom.addFocusListener	(Control_FocusListener);
			HelpCom.setBackground	(All.GlbTTBlue);
			HelpCom.setForeground	(Color.white);
			add						(HelpCom);
			MultLeft = MultLeft+HelpCom.getBounds().width+w2;
		}

        RazdelName = new Label("");
        // The question counter fills the gap between the last button and the finish button;
        // drawTopPanel writes "question x of y" into it.
        int Wid=theEnd.getLocation().x-MultLeft-1;
        RazdelName.setFont(new Font(All.SansS,Font.BOLD, 12));
        RazdelName.setSize        (Wid,14);
        RazdelName.setLocation    (MultLeft,d2+4);
        if (PanelIndex==2)if(paTop_MaxDX>700)
                 {RazdelName.setFont(new Font(All.SansS,Font.BOLD, k-4));
                  RazdelName.setSize        (Wid,k-1);
                  RazdelName.setLocation    (MultLeft,d2);
                  }
        RazdelName.setBackground  (All.GlbBlue);
        RazdelName.setAlignment(Label.CENTER);

        add                       (RazdelName);
        }



    }
    // Timer drawing goes into this image, which drawTimer copies to the band.
    FonImage = createImage(TimerWidth,TimerHeight);
  } else {
    MakeCustomNavigator(DownNavigator);
    MakeCustomNavigator(UpNavigator);
  }
  DY0=getDY0();
}



/**
 * curHelp runs from 0, no page shown, to HelpArray.length; page curHelp-1 is the one drawn. Going
 * up also raises MaxHelp.
 */
public void Help_Up(unBaseQuestion Q){
	   if(Q==null)return;
       if((Q.HelpArray!=null)&&
          (Q.curHelp<Q.HelpArray.length)){Q.curHelp++;DrawAll(getGraphics());}
	   if (Q.MaxHelp < Q.curHelp) Q.MaxHelp = Q.curHelp;
       if(TestApplet!=null) TestApplet.requestFocus();
}
public void Help_Down(unBaseQuestion Q){
	   if(Q==null)return;
       if(Q.curHelp>0){Q.curHelp--;DrawAll(getGraphics());}
       if(TestApplet!=null) TestApplet.requestFocus();
}



// 	==========================  Процедуры запуска выполняемой программы по типу #bat
				
	public void ComHelp(String fName)
	{	
		// Standalone, the previous process is destroyed and the command at the full path is run;
		// in a page the file opens, relative to the code base, in a window named "Help".
		String stURL = getURL_St(fName, unTestApplet.TestApplet);
    	try 
    	{   	
			if (unTestApplet.TestApplet.standAlone)
			{
				if (GlbProcess != null) GlbProcess.destroy();
				if (Exec != null) Exec = null;
				
				Exec = new myExec(stURL);
				Exec.run();
				GlbProcess = Exec.getProcess();
			}

			else
			{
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

    /**
     * Standalone the path is the directory of the scenario file, with its trailing separator, plus
     * CommentSubDirectory and the name. In a page it is CommentSubDirectory and the name, after
     * ZipDirectory when loading from a zip. Returns null on an exception.
     */
    public String getURL_St(String fName,unTestApplet app)
    {
        String stURL = new String();
        try
        {
			if (app.standAlone)
			{
             // получение пути сценария
            stURL = (new File(TestFileName)).getCanonicalPath().toString();           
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

		int xLeft = RazdelLeft;
		int yTop  = -3;
		int Len = _TestName.length();
		// Font by title length: under 40 bold 14, under 60 plain 14, under 90 plain 12, otherwise
		// plain 10 with the caption label hidden.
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
		// The label is as wide as the text plus one 'W' and as high as one line.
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




					// A title wider than the name column is centred on its whole span and the
					// caption label hidden; otherwise it is centred in the column: left 115, width
					// 449 and a 300 px label give x 189.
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
		// With navigators the timer is drawn only when one of them defines a timer element.
		if (UpNavigator != null || DownNavigator != null)
		if (!NavTimerPR)
		return;


		// Находим размер шкал [  ].. (##.. ) до и по текущему времени

		Graphics graph = getGraphics();
		if (graph == null) return;


		// The filled part grows with the time spent: width 60, 600 of 1800 s spent, gives 20 px.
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

		// Remaining time is split into hours, minutes and seconds: 754 s gives "12:34", and 3725 s
		// gives "1: 02: 05", with a space after each colon once there are hours.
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
		// The font shrinks from the full bar height in tenths until the text fits: a 17 px bar
		// tries 17, 15, 13, 11 and so on; if none fits, the smallest is used.
		for (int FontSize = 10 ; FontSize > 3 ; FontSize--)
		{
			g.setFont(new Font(All.SansS, Font.BOLD, TimerHeight*FontSize/10));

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
				graph.drawImage(FonImage, TimerLeft, TimerTop, null);
		}

		if (MainSound != null && SoundImage != null)
						graph.drawImage(SoundImage, TimerLeft + TimerWidth + 4, TimerTop,null );

	}



	/**
	 * With navigators only they are drawn, the top one at 0 and the bottom one below the question
	 * area. Otherwise the built-in band is painted behind its controls, the timer and counters
	 * redrawn and the question counter updated. Any exception is caught and printed.
	 */
	public void drawTopPanel()
	{
		try
		{

		Graphics graph = getGraphics();     	if (graph == null) return;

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

	      	// Up shows while help pages remain, down while a page is shown, the homework button
	      	// when the question names a file.
	      	if (Q != null && Q.HelpArray != null)    		     // Если есть Текст хэлп
	      	  if (Q.HelpArray.length > 0)					 // И массив полей
	      	       HelpIs = true;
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
	    // A dashed vertical divider, 2 px wide: 3 px dashes every 8 px.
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

		
		// Only questions that can be answered count. With 5 counted questions in section 1 and the
		// current position at question 3 of section 2, all counted, curQuest is 8.
		int AllQuest = 0;		// всего вопросов
		int curQuest = 0;		// текущее кол во вопросов
		for (int iR = 0; iR < unTestApplet.TestApplet.Test.Razdels.length; iR++)
		{
			for (int iQ = 0; iQ < unTestApplet.TestApplet.Test.Razdels[iR].Questions.length; iQ++)
			{
				unBaseQuestion curQ =  unTestApplet.TestApplet.Test.Razdels[iR].Questions[iQ];
	    		if (curQ.QuestionType == All.Information ||	curQ.QuestionType == All.CaptionScreen ||	
	    			curQ.QuestionType == All.NavigatorScr ||
		        	curQ.QuestionType == All.LoginScr) continue;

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

		// Debug mode -2 stops at the last counted question and hides the skip button.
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
	/**
	 * PanelIndex 1 leaves the label alone because the question counter is written there;
	 * PanelIndex 0 also resizes it to the text and centres it in the name column.
	 */
	public void SetRazdelName(String _RazdelName)
	{
		if (RazdelName == null) return;
		if (PanelIndex == 1) return;

        RazdelName.setText(_RazdelName);

        if (PanelIndex == 0)
        {
		RazdelName.setSize(RazdelName.getFontMetrics(RazdelName.getFont()).charsWidth
						 (_RazdelName.toCharArray(),0,_RazdelName.length()) +
						  RazdelName.getFontMetrics(RazdelName.getFont()).charWidth('W'),
						  RazdelName.getFontMetrics(RazdelName.getFont()).getHeight());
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
         // The frame is shown before anything else, so init can create images through it.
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

         // Closing the window finishes an unfinished test before the program exits.
         fMain.addWindowListener(new WindowAdapter() {
             public void windowClosing(WindowEvent e) {
            	 if (!TestApplet.TestDone) 
            		 TestApplet.TimeOver();
            	 System.exit(0);
             }
         });
         


		TestApplet.standAlone = true;
		TestApplet.TestFileName = args[0];

        fMain.setTitle("Считывание сценария " + TestApplet.TestFileName );
       // The complexity bounds are applied before init(), which selects the questions by them.
       if (args.length > 4)
       {
       	try
       	{
       	String StmaxComplex = args[4];
       		if (StmaxComplex != null)
       			All.maxComplex = Integer.parseInt(StmaxComplex);
       		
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
       {	All.minComplex = 0;  }

       // при несогласованных уровнях трудности берем полный диапазон
       if (All.minComplex > All.maxComplex)
       {
       	All.maxComplex = 100;
       	All.minComplex = 0;
       }


		TestApplet.init();


		// args[1] and args[2] give the section and question and are ignored when there is a login
		// screen; they are applied after init, so init selected questions as for a start at 1, 1.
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

 		// args[3] sets the protocol level, 1 when missing.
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
       
       



       // A failed load ends the program here with Error set.
       if (TestApplet.Test == null || TestApplet.Error > 0)
       {  TestApplet.Error = 1; return;}



	// 	===============================	


     TestApplet.SetTestName(TestApplet.Test.TestName);


     // The frame is sized for the band, the question area and the bottom navigator picture.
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

     TestApplet.PlaceServisControls();
     // start launches the timer before the given question is drawn.
     TestApplet.start();
     TestApplet.DrawRazdels(); // the section and question given on the command line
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
	   // Returns null when there is no test; both modes ask the test for its current question.
	   unBaseQuestion Q = null;


        if (unTestApplet.TestApplet.standAlone)
		{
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
		// Returns drawing for the off-screen image when it exists, else for the applet itself, and
		// records in All.glbDY the vertical offset of that surface: 0 or the band height.
		if (TestApplet != null)
		{
		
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
	/**
	 * Both delegate to the test and do nothing without one; init calls makeComplex before reOrd.
	 */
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

     	// Draws page curHelp-1 with its YW_Y raised by dy and put back afterwards, under the
     	// question's lock; returns true when a page was drawn.
     	if (Q.HelpArray != null)
              	  if (Q.curHelp > 0 && Q.curHelp <= Q.HelpArray.length)
              	  {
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


    public void ExecuteNewScenari(String GlbAddress){
        // A snapshot of position, navigators, dictionary, bookmarks, protocol and test is pushed
        // before the new scenario loads, so ReturnFromTest or a failed load can bring it back.
        SaveCurrentQuestion(); // the answer given on the question left
        //save Current Property
        //Заполнить положение в сценарии
        Scenary OldScenary=new Scenary();
        OldScenary.DY0=DY0;
        OldScenary.GlbNAnswer=GlbNAnswer;
        OldScenary.curRazdel=curRazdel;
        OldScenary.curQuestion=curQuestion;
        OldScenary.TestTimeMS=TestTimeMS;
        OldScenary.RestTime=RestTime;
        OldScenary.UpNavigator=UpNavigator;
        OldScenary.DownNavigator=DownNavigator;
        OldScenary.VocabsList=VocabsList;
        OldScenary.VocabsGoto=VocabsGoto;
        OldScenary.BookMarkList=BookMarkList;
        OldScenary.BookMarkGoto=BookMarkGoto;
        OldScenary.PanelIndex=PanelIndex;

		java.util.Date beginDate = new java.util.Date();
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat (
		    "MMM dd hh:mm:ss yyyy", java.util.Locale.getDefault());
		exchangeBuffer+="\n"+"----------------------------------------------------------------------";
		exchangeBuffer+="Переход на '"+GlbAddress+"'."+formatter.format(beginDate)+'\n';
        OldScenary.exchangeBuffer=exchangeBuffer;

        OldScenary.ProtocolFile = All.ProtocolFile;
        OldScenary.TestFileName = TestFileName;
        OldScenary.ZipDirectory = All.ZipDirectory;
        OldScenary.Test=Test;
        OldScenary.AnketaPR = All.AnketaPR;
        ScenaryState.addElement(OldScenary);

		//запуск нового теста
	    stop();
		// The nested scenario gets a new test and starts at section 1, question 1; the timer is
		// stopped meanwhile.
		TestApplet.Test = new unTest(this);
		curRazdel =1;
		curQuestion=1;
		TestFileName=GlbAddress;
        boolean Rez=false;
	    try{
	        Rez = initTest();
	    }
		catch(Exception ex){
            System.err.println("Error. Open file "+TestFileName+"  "+ex.getMessage());
        }

		if (Rez) {
		    getNavigators(); // its own bars; the first test's come back with ReturnFromTest
		    makeComplex();
		    reOrd();
		    if(TestApplet.standAlone && fMain!=null){
		        fMain.setSize(TestApplet.Test.MaxDX + 8,TestApplet.Test.MaxDY + TestApplet.getDY0() + 24);
		        initForm(); //создаеться дхорма
			}
		    else
		        initForm(); //создаеться дхорма
		    AssignAllControls();

		    //создаём панели статистики
		    if(TestApplet.Test.Statistics)
				createRezPanels();
			if(All.Debug>10)
				System.err.println("Test.BeforeExecution();");
		    TestApplet.Test.BeforeExecution();


			SetTestName(TestApplet.Test.TestName);

			//поехали тестирование !!!
		    if(All.Debug>10)
 				System.err.println("ExecuteCurrentQuestion();");
			ExecuteCurrentQuestion();
		    requestFocus();
			if(All.Debug>10)
				System.err.println("PlaceServisControls();");
		    PlaceServisControls();
		    DY0=getDY0();

			if(All.Debug>10)
				System.err.println("DrawRazdels();");
		    DrawRazdels();

		   java.util.Date beginDate1 = new java.util.Date();
		   java.text.SimpleDateFormat formatter1 = new java.text.SimpleDateFormat (
		       "MMM dd hh:mm:ss yyyy", java.util.Locale.getDefault());
			// The nested scenario starts a new protocol; the old text stays in the snapshot.
			exchangeBuffer="Начало выполнения теста."+formatter1.format(beginDate1)+'\n';

		    if(TestApplet.standAlone && fMain!=null)
		        fMain.setTitle("Начало выполнения теста "+TestFileName);

		    Error=0;
			if(All.Debug>10)
				System.err.println("init - done");

		if(Error==0 && TestApplet.Test!=null && LTimer!=null)
		   LTimer.setVisible(false);
		start();

		}
	    else{ //rezult =false
	        // A failed load restores the snapshot, notes the failure in the protocol, restarts the
	        // timer and removes the snapshot from the stack.
	        DY0 = OldScenary.DY0;
	        GlbNAnswer = OldScenary.GlbNAnswer;
	        curRazdel = OldScenary.curRazdel;
	        curQuestion = OldScenary.curQuestion;
			TestTimeMS = OldScenary.TestTimeMS;
			RestTime = OldScenary.RestTime;
   	        All.ProtocolFile=OldScenary.ProtocolFile;
   	        TestFileName=OldScenary.TestFileName;
   	        All.ZipDirectory=OldScenary.ZipDirectory;
    	    UpNavigator=OldScenary.UpNavigator;
            DownNavigator=OldScenary.DownNavigator;

        	VocabsList=OldScenary.VocabsList;
 	        VocabsGoto=OldScenary.VocabsGoto;

 	        BookMarkList=OldScenary.BookMarkList;
    	    BookMarkGoto=OldScenary.BookMarkGoto;

        	PanelIndex=OldScenary.PanelIndex;

			exchangeBuffer=OldScenary.exchangeBuffer;
			exchangeBuffer+="Ошибка при переходе на '"+GlbAddress+"'."+'\n';
	        Test=null;
	        Test = OldScenary.Test;
	        All.AnketaPR = OldScenary.AnketaPR;
		    if(Test.Statistics && (!All.AnketaPR))
				createRezPanels();
		    start();
	        ScenaryState.removeElement(OldScenary);
 	    }
  	}


	/**
	 * Takes the top snapshot, restores it and rebuilds the form for the outer scenario; with an
	 * empty stack it only marks the test done and returns false. The snapshot is still on the
	 * stack when TestDone is tested, so TestDone is always cleared here.
	 */
	public boolean ReturnFromTest(){
	    if(ScenaryState.size()<=0){
	        TestDone = true;
	        return false;
	    }

	    Scenary OldScenary;
	    OldScenary = new Scenary();
	    OldScenary = (Scenary) ScenaryState.elementAt(ScenaryState.size()-1);

   		DY0 = OldScenary.DY0;
   		GlbNAnswer = OldScenary.GlbNAnswer;
   		curRazdel = OldScenary.curRazdel;
   		curQuestion = OldScenary.curQuestion;
		TestTimeMS = OldScenary.TestTimeMS;
		RestTime = OldScenary.RestTime;
   	    All.ProtocolFile=OldScenary.ProtocolFile;
   	    TestFileName=OldScenary.TestFileName;
   	    All.ZipDirectory=OldScenary.ZipDirectory;
    	UpNavigator=OldScenary.UpNavigator;
    	DownNavigator=OldScenary.DownNavigator;

        VocabsList=OldScenary.VocabsList;
	    VocabsGoto=OldScenary.VocabsGoto;

 	    BookMarkList=OldScenary.BookMarkList;
    	BookMarkGoto=OldScenary.BookMarkGoto;

    	exchangeBuffer=OldScenary.exchangeBuffer;
    	Test=null;
	    Test = OldScenary.Test;
	    All.AnketaPR = OldScenary.AnketaPR;
	    extMessage="Продолжить '"+TestApplet.Test.TestName+"'";

		//восстановить каталог картинок теста
		All.GlbPictureSubDirectory = new String(Test.PictureSubDirectory);

	    if(TestApplet.standAlone && fMain!=null){
            int AllHeight = TestApplet.Test.MaxDY + TestApplet.getDY0()+24;
          	if(DownNavigator!=null && DownNavigator.NavImage!=null)
          		AllHeight+= DownNavigator.NavImage.getHeight(null);

		    fMain.setSize(TestApplet.Test.MaxDX + 8,AllHeight);
		    initForm();
    	    fMain.setTitle(extMessage);
    	}
	    else
	        initForm(); //создаеться дхорма
	    AssignAllControls();

		if(Test.Statistics && !All.AnketaPR)
			createRezPanels();

  		SetTestName(TestApplet.Test.TestName);

		//поехали тестирование !!!
		if (All.Debug > 10)
 		    System.err.println("ExecuteCurrentQuestion();");
		ExecuteCurrentQuestion();
		requestFocus();
		if (All.Debug > 10)
		    System.err.println("PlaceServisControls();");
		PlaceServisControls();
		DY0 = getDY0();


		if (All.Debug > 10)
		    System.err.println("DrawRazdels();");
		DrawRazdels();

   		java.util.Date beginDate = new java.util.Date();
   		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat (
   		    "MMM dd hh:mm:ss yyyy", java.util.Locale.getDefault());
   		exchangeBuffer+="Продолжение выполнения '"+TestApplet.Test.TestName+"'."
   					  +formatter.format(beginDate)+'\n';

		if(TestApplet.standAlone && fMain!=null)
	        fMain.setTitle("Продолжение выполнения '"+TestApplet.Test.TestName+"'");
		Error = 0;
		if (All.Debug > 10)
		    System.err.println("init - done");
		if (Error == 0 && TestApplet.Test != null && LTimer != null)
		   LTimer.setVisible(false);
		if(ScenaryState.size()>0)
		    TestDone =false;

		ScenaryState.removeElement(OldScenary);
		start();

		return true;
	}
   			
	public void setContinueScreen(unBaseQuestion Q){

        // Remembers the current question's label and position.
        ContinueMetka = Q.Metka;
        ContinueRazdel = curRazdel;
        ContinueQuestion = curQuestion;
	}
	public void deleteZipFile(){
	    if(TestApplet.standAlone){
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e){
		unBaseQuestion Q= getCurrentQuestion();
		if (Q==null)
			return;

	    // Only a question with a highlighted area and a scrollbar scrolls; it is redrawn only when
	    // the position really changed.
	    if(Q.YellowPR && Q.YW.sBar!=null) {
		   Q.YW.Y0= Q.YW.sBar.getValue();
		   if(Q.YW.Y0 == ScrollOldValue)
			   return;
	       TestApplet.DrawAll(getGraphics());
	       ScrollOldValue=Q.YW.Y0;
	    }
	}

	/**
	 * Serialises the test: elapsed time, current question and section, then every section's name
	 * and every question's label, type, answer flag, state and own state. The key is 6 to 26. The
	 * first four characters, meant as the three delimiters and the key character, stay plain;
	 * everything after them is encoded with All.shifr_char over two character ranges. Returns ""
	 * before init finishes or on an error.
	 */
	public String getDoorwayState(){
	    if(doorwayNo)
	        return "";
	    try{
            All.qDel=All.qDel0;
            All.rDel=All.rDel0;
            All.tDel=All.tDel0;
	        char shifr=(char)(6+Math.round(20*Math.random())); //Шифр
	        String S="";
	        S+=""+All.qDel+All.rDel+All.tDel+(char) (shifr +'0');
			S+="1";

	        S+=All.tDel;
	        S+=TecTime;
			S+=All.tDel;
			S+=TestApplet.curQuestion;
			S+=All.tDel;
			S+=TestApplet.curRazdel;

 	        if (TestApplet==null)
	            return S;

			for (int iR=0;iR<TestApplet.Test.Razdels.length;iR++){
				unRazdel R=TestApplet.Test.Razdels[iR];
				// The restore flags of every section and question are cleared while saving.
				R.restorePR=false;
		    	S+=All.tDel+R.RazdelName+All.tDel;
				for (int iQ=0;iQ<R.Questions.length;iQ++){
					if (iQ!=0)
						S+=All.rDel;
					unBaseQuestion Q=R.Questions[iQ];
					Q.restorePR=false;
					S+=Q.Metka+All.rDel+Q.QuestionType+All.rDel+Q.NoAnswer+All.rDel;
					String St="";
					St+=Q.QuestionState;
					if(St.length() == 0)
						St="0";
					S+=St+All.rDel;
				    S+=Q.getState();
				}
			}
	        //кодирование состояния
            String rez_S= S.substring(0,4);
		    StringBuffer Sbuf = new StringBuffer(S.substring(4));
		    for (int iChar=0;iChar<Sbuf.length();iChar++){
		        char ch = Sbuf.charAt(iChar);
        		ch = All.shifr_char(ch,'#','z',shifr);
				ch = All.shifr_char(ch,'А','я',shifr);
				Sbuf.setCharAt(iChar,ch);
			}
		    rez_S+=new String(Sbuf);

		    return rez_S;
  	    }
	    catch(Exception ex){
	        System.err.println("error in getDoorwayState:  "+ex.toString());
			return "";
		}
	}

	/**
	 * The status is split at every ':' and each token gets ":" and a pass value appended, ending
	 * with "::". "N<...", with a '.' after the '<', rates section N: 0 if no answerable question
	 * is answered (also when it has none), 2 if all are, 1 in between. "label<..." gives 2 when
	 * that question is answered, else 0. "label.N" without '<' takes the value from the question's
	 * getPass(N).
	 */
	public String getPassedDivs(String status,int divType){
	    String Rez="";
	    StringTokenizer tk=new StringTokenizer(status,"::");
	    int []curR=new int [1];
	    int []curQ=new int [1];
	    while (tk.hasMoreTokens()) {
	        String t=tk.nextToken();
			String Pass="0";
	        int iPoint=t.lastIndexOf(".");
	        int i=t.indexOf("<");
			if (i>=0){ //Это раздел !
				int N=0;
				if(t.indexOf(".")>i && All.isNumeric(t.substring(0,i))){
					String stN=t.substring(0,i);
					try{
						N=Integer.parseInt(stN.trim());
					}catch(Exception ex){N=1;}
					// A section number outside the test counts as section 1.
					if(N<1 || N>TestApplet.Test.Razdels.length)
						N=1;
					unRazdel Razdel = TestApplet.Test.Razdels[N-1];
					int iNot=0,Len=Razdel.Questions.length,Count=0;
					for (int iQ=0;iQ<Len;iQ++){
						unBaseQuestion Q = Razdel.Questions[iQ];
						if(Q.QuestionType!=All.CaptionScreen && Q.QuestionType!=All.NavigatorScr && Q.QuestionType!=All.LoginScr) {
							if(Q.NoAnswer)
								iNot++;
							Count++;
						}
					}
					if(iNot==Count) //раздел не начат.
						Pass="0";
					else if(iNot==0) //раздел завершен
						Pass="2";
					else        //раздел находится в процессе.
						Pass="1";
				}else {
       	    	    String Metka = t.substring(0,i);
		        	if (TestApplet.Test.IsLabel(Metka,curR,curQ)){
	        	    	unRazdel Razdel = TestApplet.Test.Razdels[curR[0]];
					if(!Razdel.Questions[curQ[0]].NoAnswer)
						Pass="2";
					}
				}
			}
            else if (iPoint>=0) { //Это вопрос своего раздела !
       	        String Metka = t.substring(0,iPoint);
		        String stN = t.substring(iPoint+1,t.length());
				int N=0;

				try{
					N=Integer.parseInt(stN.trim());
				}catch(Exception ex){N=1;}

		        if (TestApplet.Test.IsLabel(Metka,curR,curQ)){
	        	    unRazdel Razdel = TestApplet.Test.Razdels[curR[0]];
					unBaseQuestion Q = Razdel.Questions[curQ[0]];
					Pass="0";
					switch (Q.getPass(N)){
						case 0:{Pass="0"; break;}
						case 1:{Pass="1"; break;}
						case 2:{Pass="2"; break;}
					} 
		        }
			}
			Rez+=t+":"+Pass+"::";
		}
		return Rez;
	}
	// если есть LMS то:
	public int getOperation(){
	    return All.curOperation;
	}
	// результат выполнения:
	public void setResult(String result){
	    // Stores the page's result, shows it labelled by the pending operation, records it and the
	    // SCORM error in the current log record, and clears curOperation so run() can hand over
	    // the next record. LDebug must exist.
	    All.curResult = result;
	    LDebug.setVisible(true);
	    LDebug.setText( All.curResult );
	    if (All.curOperation==1)
	    	LDebug.setText( "Initialize() = " +All.curResult);
	    if (All.curOperation==2)
    		LDebug.setText( "Terminate() = " +All.curResult);
	    if (All.curOperation==3)
    		LDebug.setText( "getValue() = " +All.curResult);
	    if (All.curOperation==4)
    		LDebug.setText( "setValue() = " +All.curResult);
	    if (All.curLog>=0 && All.curLog<All.LMS_log.size()){
	        TOneLMS LMS = (TOneLMS) All.LMS_log.elementAt ( All.curLog );
	        LMS.result = result;
	    	LMS.LMS_Error = LMS_Error;
	    }
	    All.curOperation =0;
	}



	/**
	 * Takes one attempt from a counter kept in the ".log" entry of the scenario zip, named after
	 * the scenario file with its extension replaced. Byte N is unmasked, its low five bits read as
	 * the count; a positive count is lowered by one, stored in PopNumber and masked again, and the
	 * whole zip is written back from memory in the hash table's order. A count of 0, a missing or
	 * unreadable file, or an error returns false.
	 */
	public boolean updateZip(int N,String []RezS){
	    boolean Result =false;
	    RezS[0]="Попытки исчерпаны!";
	    if(N<0)
	        return Result;
	    try{
	        // проверка файла: существование и доступность чтения
	        File zFile = new File(TestFileName);
	        if(!zFile.exists())
	            return Result;
	        if(!zFile.canRead())
	            return Result;
			//считать файл в хэш.
			Hashtable hash = new Hashtable();

			ZipFile file = new ZipFile(TestFileName);

			String logName = TestFileName;
			int iP = logName.lastIndexOf(".");
			if (iP >=0)
				logName = logName.substring(0,iP)+".log";
			else
				logName = logName+".log";

			Enumeration enumeration = file.entries();
			while(enumeration.hasMoreElements()){
			    ZipEntry entry = (ZipEntry) enumeration.nextElement();
				InputStream ios = file.getInputStream(entry);
				// Each entry is read fully in chunks of at most 4096 bytes; this needs the entry
				// size to be known.
				byte[] by = new byte[(int)entry.getSize()];
				for (int i=0;i<by.length;)
					i+=ios.read(by,i,Math.min(4096,(int)entry.getSize()-i));
				if(entry.getName().equals(logName) && N<by.length){
				    byte b=by[N];
				    b^= (byte) 0xa7;
				    b= (byte) (b&(byte) 0x1f);
				    if (b>0){
				        b--;
						PopNumber=b;
				        b=(byte) (b| (byte) 0xe0);
					    b^= (byte) 0xa7;
				        by[N]=b;
				        Result=true;
	            	}
				    else{
	            	    file.close();
	            	    return Result;
            		}
				}
				hash.put(entry.getName(),by);
			}
			file.close();
			// A file that cannot be written is deleted before the new zip is written; if even that
			// fails, the message says the files are read-only.
			if(!zFile.canWrite()){
		        if(!zFile.delete())
					RezS[0]= "Read Only файлы.";
			}
			ZipOutputStream zos = new ZipOutputStream (new FileOutputStream (TestFileName));

 			Enumeration enumeration1 = hash.keys();
			while (enumeration1.hasMoreElements()){
				String key = enumeration1.nextElement().toString();
				byte []by=(byte[]) hash.get(key);
				zos.putNextEntry(new ZipEntry(key));
				zos.write(by, 0, by.length);
				zos.closeEntry();
			}
		    zos.close();
		} catch (Exception ex) {
		    Result = false; // the decremented counter was not saved
		}
        return Result;
    }

	//для jscript
	public void execEval(String com){
	    // With Scorm_12, "doLMSCommit();" is sent as "LMSCommit();". The last LMS error is
	    // evaluated afterwards and only logged.
	    if(Scorm_12 && com.length()>2)
	        com=com.substring(2);
	    String result=browser.eval(com).toString();
     	System.err.println(com+" result="+result);
	    //получить с мести ошибку если возможно
	    com="doLMSGetLastError();";
	    if(Scorm_12 && com.length()>2)
	        com=com.substring(2);
	    result=browser.eval(com).toString();

     	System.err.println(com+" result="+result);
	}

	public String execCall(String com, String cmi, String param){
	    String result;
	    // A null param sends only the element name, as for the get calls; the value returned by
	    // the call is given back, and the last LMS error is only logged.
	    if(Scorm_12 && com.length()>2)
	        com=com.substring(2);

       	if(param==null)
			result = browser.call(com,new String[]{cmi}).toString();
	    else
			result = browser.call(com,new String[]{cmi,param}).toString();

	    System.err.println(com+"(\""+cmi+"\",\"" +param+ "\"); result="+result);

	    //получить с мести ошибку если возможно
	    com="doLMSGetLastError();";
	    if(Scorm_12 && com.length()>2)
	        com=com.substring(2);

	    String error=browser.eval(com).toString();

     	System.err.println(com+" result="+error);

	    return result;
	}
}
