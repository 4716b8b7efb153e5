package Quanonor;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import netscape.javascript.JSObject;

public class unTestApplet extends Applet implements Runnable, AdjustmentListener {
    private JSObject browser = null;
    public boolean Scorm_12 = false;

    public boolean browserPR = false;

    //-------------------------------------
    public static String extMessage = "Инициализация";
    public static int extProcent = 0; // процент прохождения
    public static String LMSName = ""; // name для LMS
    public static String LMSValue = ""; // значение для LMS
    public static String LMS_Error = ""; // ошибка SCORM

    public static TOneLMS OneLMS = new TOneLMS(0, "", "");
    //-------------------------------------

    public boolean standAlone = false;

    /**
     * -99 is used as the initial ScrollOldValue, presumably so the first scroll value received
     * compares as different.
     */
    int ScrollOldValue = -99;

    public static unTestApplet TestApplet = null;

    int sleepTime = 200;
    int OldSleepTime = 200;
    String FrameName = "";
    String FullStudName = "";
    String HTMLName = "";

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

    String TestFileName;
    Thread timer;
    int Error = 0;
    boolean getClearColorPR = false;

    int DY0;

    public int GlbNAnswer; // текущее количество ответов
    public int curRazdel; // current razdel number
    public int curQuestion; // current Question number

    int AllControlsCurY_left[], AllControlsCurY_right[]; // current Answer Y-corner
    int TestTimeMS;
    int RestTime;
    TextArea QuestionNameEdit; // имя вопроса
    TextArea QuestionTextMemo; // Вопрос

    Checkbox Radio[];
    Checkbox Check[];
    CheckboxGroup Group;
    TextArea Text[]; // текстовые ответы
    int PicWidths[];
    int PicHeights[];

    Image Bitmapsn[];

    int FonBitmapHeight;
    Image FonBitmap;
    boolean BigFonBitmap = false;
    int GlbMinDX;

    //--------------------------
    public static String exchangeBuffer = null;
    public static String exchangeBuffer0 = null;
    //--------------------------

    public static String doorwayState = null; // Строка, связанная с кнопкой Распутья
    public boolean doorwayNo = true;

    boolean TestDone = false; // true - Тест выполнен

    int ResultPanelY;
    String ResultCaption;
    boolean ResultPR = true; // по-умолчанию выводим Результаты теста

    Label LTestName, LRazdCount, LRazdName, LRazdQuest, LTimer, LDebug;

    boolean MultiplicationPR = false; // если true - готовим компоненты для теста с Умножением
    Button theEnd, btCalculator, btMultiplication, btGrees;

    Button ShutDown, notKnow, notSure, Sure, HelpUp, HelpDown, HelpCom;
    Label TestName;
    Label RazdelName = null;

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

    long MaxTime, TecTime;

    unSectionPanel RazdLine = null; // раздел
    unSectionPanel QuestLine = null; // вопрос
    Image FonImage;

    static Frame fMain = null;

    Image GlbMemBitmap; // Изображение, куда рисуется весь тест

    Vector SoundBut0 = new Vector(); // вектор картинок, которые надо нарисовать
    Vector SoundBut = new Vector(); // буфер вектора, чтобы в него быстро слазить
    Vector SoundButHelp = new Vector(); // вектор картинок, которые надо нарисовать для HELP
    TSoundBut MainSound = null;
    Image SoundImage = null; // это будет полоска кнопок
    Image CalculatorImage = null; // это Калькулятор
    Image LogoImage = null;

    unResultPanel ResultPanel = null;
    unResultPanel[] RazdelPanel = null;

    int LeftResult = 0;
    int WidthResult = 100;

    AudioClip MainAudioClip = null; /// переменная для звукового файла

    String GlbAddress = null;
    int OlddragClick = 0;

    Vector ScenaryState = null;    // Состояния для Шаблона

    String ResultMessage = new String("");

    int curButton = -1;

    TLogin Login = null; // Пароль на уровне RAZDELS

    Label LoginLabel[] = null;
    boolean LoginSuccess = false;
    boolean PopOff = false;
    Button LogRegistrate = null;
    TextField ParolText = null;
    boolean LoginYes = false;

    /**
     * nPopitca is the allowed number of password attempts and iPopitca counts the attempts made so
     * far.
     */
    int nPopitca = 1; // число попыток ввода пароля
    int iPopitca = 0; // счетчик попыток ввода пароля

    TNavigator UpNavigator = null; // навигатор вверху
    TNavigator DownNavigator = null; // навигатор внизу

    boolean NavigatorMouseDown = false;

    List VocabsList = null;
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

    boolean RequestFocusPR = false;

    String ContinueMetka = "";
    int ContinueRazdel = 0;
    int ContinueQuestion = 0;
    Process GlbProcess = null;
    myExec Exec = null;

    public int PanelIndex = 0;

    public boolean WaitResult = true;

    boolean restorePR = false; // был ли restore для mode = 1

    boolean NavTimerPR = false;

    public int PopNumber = -1;

    boolean repeatPR = false;

    public String getAppletInfo() {
        return ("Petrenko\r\n" + extMessage + "\r\n" + extProcent + "\r\n");
    }

    /**
     * The vocabulary panel is built only when VocabsList was created elsewhere. If it is null,
     * nothing is built, and VocabsPanel, VocabsText and the vocabulary buttons stay as they were.
     */
    public void setVocabs() // создаёт панель словаря
    {
        if (VocabsList != null) {
            Font font = new Font(All.Helvetica, Font.BOLD, 14);
            final int GotoWidth = 80;
            final int SkipWid = 20;

            VocabsPanel = new Panel();
            VocabsPanel.setLayout(null);
            // The panel starts below the top strip (getDY0()) and covers the full test area. It
            // stays hidden until it is shown explicitly.
            VocabsPanel.setLocation(0, getDY0());
            VocabsPanel.setSize(TestApplet.Test.MaxDX, TestApplet.Test.MaxDY);
            VocabsPanel.setBackground(All.GlbBlue);
            VocabsList.setLocation(SkipWid, 55);
            // The list leaves a 20-pixel margin on each side. Its height is MaxDY - 70 because it
            // starts at y=55 and leaves about 15 pixels at the bottom. For MaxDY 480 that gives
            // 410.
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
            btVocabsExit.addMouseListener(new unTestApplet$1(this));
            VocabsPanel.add(btVocabsExit);

            btVocabsGoto = new Button("Перейти");
            btVocabsGoto.setFont(font);
            // The buttons are placed from the right edge: Exit is 160 wide and ends 20 pixels
            // before the edge, and Goto sits 20 pixels to its left. With MaxDX 800, Exit spans
            // 620..780 and Goto spans 520..600.
            btVocabsGoto.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 3 * GotoWidth, 30);
            btVocabsGoto.setSize(GotoWidth, 20);
            btVocabsGoto.setBackground(All.GlbBlue);
            btVocabsGoto.addMouseListener(new unTestApplet$2(this));
            VocabsPanel.add(btVocabsGoto);

            // The fourth argument 3 is TextArea.SCROLLBARS_NONE, which keeps the one-line search
            // field free of scrollbars.
            VocabsText = new TextArea("", 1, 65, 3); // 3 - SCROLLBARS_NONE
            VocabsText.setLocation(20, 30);
            // The width is chosen so the search field, starting at x=20, ends 20 pixels before the
            // Goto button. With MaxDX 800: 800 - 80 - 240 = 480, so the field ends at 500 and Goto
            // starts at 520.
            VocabsText.setSize(TestApplet.Test.MaxDX - 4 * SkipWid - 3 * GotoWidth, 20);
            VocabsText.setFont(font);
            VocabsText.addTextListener(new unTestApplet$3(this));
            VocabsPanel.add(VocabsText);

            VocabsPanel.setVisible(false);
            add(VocabsPanel);
        }
    }

    /**
     * Unlike the vocabulary panel, this method always builds the bookmark panel, and each call
     * replaces BookMarkList and BookMarkGoto with empty ones.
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
        // With MaxDX below 400 the label's x becomes negative and it is partly clipped.
        lbBookMark.setLocation(TestApplet.Test.MaxDX / 2 - 200, 5);
        lbBookMark.setSize(TestApplet.Test.MaxDX / 4, 20);
        BookMarkPanel.add(lbBookMark);

        btBookMarkExit = new Button("Закрыть");
        btBookMarkExit.setFont(font);
        btBookMarkExit.setLocation(TestApplet.Test.MaxDX - SkipWid - GotoWidth, 30);
        btBookMarkExit.setSize(GotoWidth, 20);
        btBookMarkExit.setBackground(All.GlbBlue);
        btBookMarkExit.addMouseListener(new unTestApplet$4(this));
        BookMarkPanel.add(btBookMarkExit);

        btBookMarkGoto = new Button("Перейти");
        btBookMarkGoto.setFont(font);
        btBookMarkGoto.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 2 * GotoWidth, 30);
        btBookMarkGoto.setSize(GotoWidth, 20);
        btBookMarkGoto.setBackground(All.GlbBlue);
        btBookMarkGoto.addMouseListener(new unTestApplet$5(this));
        BookMarkPanel.add(btBookMarkGoto);

        btBookMarkDelete = new Button("Удалить");
        btBookMarkDelete.setFont(font);
        // Delete occupies the same x as Goto but sits one row higher (y=5 instead of 30). Insert
        // likewise sits above Exit, giving a 2x2 block of buttons.
        btBookMarkDelete.setLocation(TestApplet.Test.MaxDX - 2 * SkipWid - 2 * GotoWidth, 5);
        btBookMarkDelete.setSize(GotoWidth, 20);
        btBookMarkDelete.setBackground(All.GlbBlue);

        btBookMarkDelete.addMouseListener(new unTestApplet$6(this));
        BookMarkPanel.add(btBookMarkDelete);

        btBookMarkInsert = new Button("Добавить");
        btBookMarkInsert.setFont(font);
        btBookMarkInsert.setLocation(TestApplet.Test.MaxDX - SkipWid - GotoWidth, 5);
        btBookMarkInsert.setSize(GotoWidth, 20);
        btBookMarkInsert.setBackground(All.GlbBlue);
        btBookMarkInsert.addMouseListener(new unTestApplet$7(this));
        BookMarkPanel.add(btBookMarkInsert);

        BookMarkText = new TextArea("", 1, 65, 3); // 3 - SCROLLBARS_NONE
        BookMarkText.setLocation(20, 30);
        // The field ends 20 pixels before Goto. With MaxDX 800: 800 - 80 - 160 = 560, so it spans
        // 20..580 and Goto starts at 600.
        BookMarkText.setSize(TestApplet.Test.MaxDX - 4 * SkipWid - 2 * GotoWidth, 20);
        BookMarkText.setFont(font);
        BookMarkText.addTextListener(new unTestApplet$8(this));
        BookMarkPanel.add(BookMarkText);

        BookMarkPanel.setVisible(false);

        add(BookMarkPanel);
    }

    /**
     * Rebuilds the whole applet surface. removeAll() drops every component first, so the
     * vocabulary and bookmark panels are recreated and re-added on each call. TestApplet.Test must
     * already be set, because its MaxDX and MaxDY size every component.
     */
    public void initForm() {
        removeAll();
        setLayout(null);

        // The total height is the test area plus the top offset from getDY0(), plus the lower
        // navigator image height when that image exists. For example, MaxDY 480, DY0 70 and a
        // 30-pixel image give 580.
        int AllHeight = TestApplet.Test.MaxDY + getDY0();

        if (DownNavigator != null) {
            if (DownNavigator.NavImage != null) {
                // getHeight(null) returns -1 if the image has not finished loading, which would
                // shrink AllHeight by one.
                AllHeight += DownNavigator.NavImage.getHeight(null);
            }
        }

        setSize(TestApplet.Test.MaxDX, AllHeight);

        // The top strip is built before the vocabulary and bookmark panels. Since all three use a
        // null layout, the z-order follows the order of add().
        taTop_Constructor();

// Создать словарь
        setVocabs();

// Создать закладки
        setBookMark();
    }

    public unTestApplet() //constructor
    {
        timer = null;
        standAlone = false;
        GlbMemBitmap = null;

        ScenaryState = new Vector();
        All.glbDY = 0;

        TestApplet = this;
        // The constructor sets TestApplet to this instance before building unTest and the panels.
        // Code that reaches the applet through the static field, rather than through a passed
        // reference, therefore sees this object from here on.
        if (All.Debug > 10) {
            System.err.println("unTestApplet - Begin");
        }
        TestFileName = new String("noFileName");

        Error = 0;
        getClearColorPR = false;

        // These are one-element arrays, apparently so the current Y position can be passed into
        // other code and updated there, like a by-reference int.
        AllControlsCurY_left = new int[1]; // current Answer Y-corner
        AllControlsCurY_right = new int[1]; // current Answer Y-corner
        Radio = new Checkbox[20];
        Check = new Checkbox[20];
        Text = new TextArea[20]; // текстовые ответы
        PicWidths = new int[20];
        PicHeights = new int[20];

        Bitmapsn = new Image[50];

        FonBitmapHeight = 480;
        BigFonBitmap = false;
        FonBitmap = null;

        GlbMinDX = 3;

        if (All.Debug > 10) {
            System.err.println("unTestApplet - 1");
        }

        // unTest receives this applet while it is still under construction. Fields assigned after
        // this line, such as curRazdel, curQuestion, HelpFrame and CalcFrame, are still at their
        // defaults during that call.
        Test = new unTest(this);
        if (All.Debug > 10) {
            System.err.println("unTestApplet - 2");
        }

        QuestionNameEdit = new TextArea("", 1, 65, 3); // имя вопроса
        QuestionTextMemo = new TextArea("", 1, 65, 3); // Вопрос

        AllControlsCurY_left[0] = 0;
        AllControlsCurY_right[0] = 0;

        // The bound 19 matches the fixed size 20 of PicWidths and PicHeights. Resizing those
        // arrays without changing this bound would either skip entries or throw out of bounds.
        for (int iAnswer = 0; iAnswer <= 19; iAnswer++) {
            PicWidths[iAnswer] = 0;
            PicHeights[iAnswer] = 0;
        }

        for (int iAnswer = 0; iAnswer <= Bitmapsn.length - 1; iAnswer++) {
            Bitmapsn[iAnswer] = null;
        }

        // FonBitmapHeight was set to 480 above and is overwritten with 0 here, so 0 is the value
        // that survives construction.
        FonBitmapHeight = 0;
        if (FonBitmap != null) {
            FonBitmap = null;
        }

        curRazdel = 1; // current Razdel
        curQuestion = 1; // current Question

        HelpFrame = new Frame(); // рабочая форма Help
        HelpFrame.setSize(610, 125);
        fmHelp = new HelpClass(HelpFrame);

        CalcFrame = new Frame(); // рабочая форма Calculator
        CalcFrame.setSize(640, 300);
        fmCalculator = null;

        setBackground(All.AppletFonColor);

        // getSize() is read inside the constructor, before the applet has been laid out or sized,
        // so ResultPanelY is normally 0 here. With a height of 400 it would be 400 * 15 / 100 =
        // 60.
        ResultPanelY = getSize().height * 15 / 100;

        ResultCaption = new String("");

        TestApplet.doorwayState = null;
        TestApplet.doorwayNo = true;

        if (All.Debug > 10) {
            System.err.println("unTestApplet - Done");
        }
    }
}
