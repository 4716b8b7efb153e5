package Quanonor;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import netscape.javascript.JSObject;

public class unTestApplet extends Applet implements Runnable, AdjustmentListener {



    private JSObject browser = null;

    public boolean Scorm_12 = false;

    // Текущий статус процесса тестирования
    public static String extMessage = "Инициализация";
    public static unTestApplet TestApplet = null;

    String FrameName = "";
    String HTMLName = "";

    TextArea QuestionTextMemo;


    // Общий буфер для результатов тестов
    public static String exchangeBuffer = null;

    // Перейдено ли к результатам тестирования или нет
    boolean TestDone = false;
    int ResultPanelY;
    String ResultCaption;
    boolean ResultPR = true;

    Label LTestName;

    Label LRazdCount;

    Label LRazdName;

    Label LRazdQuest;

    Label LTimer;
    Label LDebug;

    Button theEnd;

    Button btCalculator;

    Button btMultiplication;

    Button btGrees;

    Button ShutDown;

    Button notKnow;

    Button notSure;

    Button Sure;

    Button HelpUp;

    Button HelpDown;

    Button HelpCom;

    Label TestName;

    Label RazdelName = null;

    unSectionPanel RazdLine = null;
    unSectionPanel QuestLine = null;
    static Frame fMain = null;

    unResultPanel ResultPanel = null;

    unResultPanel [] RazdelPanel = null;
    int LeftResult = 0;
    int WidthResult = 100;

    AudioClip MainAudioClip = null;
    // Сценарий (состояние пользователя)
    Vector ScenaryState = null;

    // Комментарий к результату прохождения теста
    String ResultMessage = new String("");

    // Объект запроса логина
    TLogin Login = null;

    Label[] LoginLabel = null;

    //Ссылки на панели словарей и закладок
    Panel VocabsPanel = null;
    Panel BookMarkPanel = null;

    //Ждать или не ждать результата
    public boolean WaitResult = true;

    ActionListener Common_ActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            unTestApplet.TestApplet.Common_ActionPerformed(ev);
        }

    };
    FocusListener Control_FocusListener = new FocusListener() {
        //Поле получило фокус ввода
        public void focusGained(FocusEvent ev) {
            Object Obj = ev.getComponent();
            if (A_BUTTON.class.isInstance(Obj)) {
                A_BUTTON btHelp = (A_BUTTON) Obj;
                if (btHelp != null) {
                    btHelp.FocusGain();
                }
            }

        }

        //Поле потеряло фокус ввода
        public void focusLost(FocusEvent ev) {
            Object Obj = ev.getComponent();
            if (A_BUTTON.class.isInstance(Obj)) {
                A_BUTTON btHelp = (A_BUTTON) Obj;
                if (btHelp != null) {
                    btHelp.FocusLost();
                }
            }
        }

    };


    //Результаты тестирования....................................................
    public void theEnd() {
        String rawScore = "0";
        String minScore = "0";
        String maxScore = "1.0";
        double WeightProc = 0;

        if (LoginLabel != null) {
            return;
        }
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
            this.stop();

            Graphics g = this.getGraphics();
            TestApplet.paint(g);
//Заполняем суммарное поле
            Rectangle rect = this.getBounds();
            int W = rect.width;
            int H = rect.height;
            g.setColor(Color.white);
            g.clearRect(0, 0, W, H);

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
            if (TestApplet.Test.AllWeight > 0.000001) {
                WeightProc = 100 * TestApplet.Test.YesWeight / TestApplet.Test.AllWeight;
            } else {
                WeightProc = 0;
            }
            Mark = (int) (WeightProc / 20.0 + 1);
            Mark = 1;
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
                        ResultPR = (Mark >= (30));
                        minScore = "" + ((double) TestApplet.Test.Mark3);
                        maxScore = "100.0";
                        rawScore = "" + (WeightProc);
                    }

                }
            }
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
        }
        WaitResult = false;
        this.repaint();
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
                if (!Scorm_12) {
                    String result = "" + (WeightProc / 100.0);
                    if (result.length() > 8) {
                        result = result.substring(0, 8);
                    }
                    result = execCall("doLMSSetValue", "cmi.score.scaled", result);
                    if (WeightProc >= TestApplet.Test.Mark3) {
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

                    if (WeightProc >= TestApplet.Test.Mark3) {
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
                    String result = execCall("doLMSGetValue", "cmi.core.student_id", null);
                    result = execCall("doLMSGetValue", "cmi.core.student_name", null);

                    if (WeightProc >= TestApplet.Test.Mark3) {
                        result = execCall("doLMSSetValue", "cmi.core.lesson_status", "passed");
                    } else {
                        result = execCall("doLMSSetValue", "cmi.core.lesson_status", "failed");
                    }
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
                execEval("doLMSCommit();");
                execEval("doLMSFinish();");
            } else {
                TOneLMS LMS = new TOneLMS(4, "cmi.score.scaled", "rawScore");
                All.LMS_log.addElement(LMS);
                if (Mark < 5) {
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
                All.curOperation = 2;
            }
        } catch (Exception e) {
        }

//Сохраняем протокол
        if (TestApplet.standAlone) {
            String fName = new String(TestApplet.TestFileName);
            fName = fName.substring(0, fName.length() - 4) + "_Protocol.txt";
            if (All.ProtocolFile != null) {
                fName = All.ProtocolFile + "txt";
            }
            if ((Login != null) && (Login.LogFamily != null) && (Login.LogFamily.length() > 0)) {
                Date beginDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd hh.mm.ss yyyy", Locale.getDefault());
                fName = Login.LogFamily + " " + Login.LogName + " " + Login.LogParentName
                        + " " + formatter.format(beginDate) + ".txt";
                fName = "Protocols\\" + fName;
                File zFile = new File("Protocols\\");
                if (!zFile.exists()) {
                    zFile.mkdirs();
                }
                if (All.glbGUID != null) {
                    char shifr = (char) (9 + Math.round(17 * Math.random()));
                    StringBuffer Sbuf = new StringBuffer(exchangeBuffer);
                    int nLen = exchangeBuffer.length();
                    String Mes = "Шифрование протокола ";
                    char ch;
                    int Step = (nLen / 1000 + 1);
                    char minChar = ' ';
                    char ch_shifr = shifr;

                    for (int iChar = 0; iChar < nLen; iChar++) {
                        if (((iChar % (Step)) == 0) && (fMain != null)) {
                            int p = (iChar / (Step) / 10);
                            fMain.setTitle(Mes + p + "."
                                    + ((iChar - (p * Step * 10)) / (Step)) + " %");
                        }
                        ch = All.shifr_char(Sbuf.charAt(iChar), minChar, 'z', ch_shifr);
                        ch = All.shifr_char(ch, 'А', 'я', ch_shifr);
                        Sbuf.setCharAt(iChar, ch);
                    }
                    String MaskStr = "Rar!unshifr";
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
}
