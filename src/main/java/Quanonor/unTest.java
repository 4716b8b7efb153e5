/*
 * Holds one loaded test. It reads the test's binary description through unInetFile, builds the
 * Razdels array of unRazdel sections, and then serves the runner with section shuffling and
 * selection, current-question lookup, scoring and restoring a saved state. LoadFromFile must run
 * first: it fills the settings fields, writes shared palette and flags into All, and creates
 * Razdels, which every other method walks. reOrd, makeComplex and restoreState may shrink or
 * reorder Razdels and set RazdNumb to its new length. The applet's 1-based curRazdel and
 * curQuestion index into the array. TestAnswer rebuilds a text report in
 * unTestApplet.exchangeBuffer from per-section counts and weights.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class unTest {

  /**
   * Low six bits of the file's flag byte; LoadFromFile rejects the file when this is below 1.
   */
  public byte Realization;
  /**
   * Raw debug byte: the top two bits become app.PanelIndex and the low six become All.Debug.
   */
  public byte Debug;
  public int TestTime;
  public int SelectedRazdels;
  /**
   * After loading, this holds Mark5, the threshold for the top mark, whichever packing the file
   * used.
   */
  public int GoodBall;
  public int Mark2, Mark3, Mark4, Mark5;
  public int MaxDX, MaxDY;
  public int BallType;
  public boolean Statistics, HomeWork;


  /**
   * Zero means reOrd shuffles the section order; any other value keeps file order.
   */
  int RazdelsOrd;
  /**
   * Values above 1 turn on section headers and the summary in TestAnswer; 6 also sets
   * All.AnketaPR, which suppresses the summary.
   */
  int Protocol;
  String TestName;
  String PictureSubDirectory;
  String SoundSubDirectory;
  String CommentSubDirectory;
  unRazdel[] Razdels;
  int QuestNumb, RazdNumb, YesQuestNumb;
  double AllWeight, YesWeight;
  /**
   * Filled by TestAnswer with alternating entries: a section name, then that section's percentage
   * as a string.
   */
  Vector RazdelResults;
  unTestApplet app = null;

  /**
   * Stays null unless unInetFile exposes a vocabulary entry; otherwise holds that entry's lines in
   * file order.
   */
  Vector Vocabs_st = null;

  /**
   * Resets the shared All palette to defaults, so a test loaded later starts from these colors
   * unless its file carries its own.
   */
  public unTest(unTestApplet _app) {
    setDefaultColors();
    RazdelResults = new Vector();
    try {
      app = _app;
    }
    catch (Exception e) {
      System.err.println("unTest " + e.toString());
    }
  }

  /**
   * Writes into static fields of All, so it affects every user of the palette, not just this
   * instance. LoadFromFile overwrites the same ten colors when the file's 0x40 flag is set.
   */
  public static void setDefaultColors() {
    All.RestColor = new Color(255, 255, 255);
    All.AllColor = new Color(209, 209, 209);
    All.NotColor = new Color(255, 255, 255);
    All.YesColor = new Color(182, 232, 178);
    All.YesNo = new Color(251, 214, 155);
    All.NoColor = new Color(255, 200, 255);
    All.curColor = new Color(0, 0, 0);
    All.TitleColor = new Color(0, 0, 0);

    All.GlbFonColor = new Color(255, 255, 255);
    All.GlbBlue = new Color(220, 230, 255);
    All.GlbTBlue = new Color(195, 208, 246);
    All.GlbTTBlue = new Color(145, 159, 201);
  }
  /**
   * Prepares each section in array order by calling its own BeforeExecution; in standalone mode
   * the frame title follows progress. Razdels must already be loaded.
   */
  public void BeforeExecution() {
    if (app.standAlone && (unTestApplet.fMain != null))
      unTestApplet.fMain.setTitle("Количество разделов: " + Razdels.length);
    for (int iRazdel = 0; iRazdel < Razdels.length; iRazdel++) {
      if(All.Debug > 10)System.err.println(" " + Razdels[iRazdel].RazdelName);

      if (app.standAlone && (unTestApplet.fMain != null))
        unTestApplet.fMain.setTitle("Раздел: " + Razdels[iRazdel].RazdelName);
      Razdels[iRazdel].BeforeExecution();
    }
  }
  /**
   * Reads the test header field by field in a fixed order, then each section via
   * unRazdel.LoadFromFile, then an optional vocabulary. Every failed read closes the file and
   * returns false, so the file never stays open on a failing path. The later fields are only
   * meaningful if read in exactly this sequence, since each read advances the same stream.
   */
  public boolean LoadFromFile(boolean standAlone, URL url, String fname, Frame fMain) {
    boolean Result = true;
    // One-element arrays act as out-parameters for the unInetFile read helpers.
    String String1[] = new String[1];
    byte ByteBuf[] = new byte[1];
    int IntBuf[] = new int[1];
    All.SoundFileNumber = 0;

    if (standAlone && (fMain != null))
      fMain.setTitle("LoadFromFile " + fname);
    // On open failure the message is stored for the applet and app.Error is set to 2 before
    // returning.
    if (!unInetFile.InetFileOpen(standAlone, url, fname, "atv", fMain)) {
      unTestApplet.extMessage = "Файл " + fname + " не существует.";
      if (standAlone && (fMain != null))
        fMain.setTitle("Ошибка: " + unTestApplet.extMessage);
      System.out.println(unTestApplet.extMessage);
      unInetFile.InetFileClose();
      app.Error = 2;
      return false;
    }
    All.KylixPR = false;
    Result = unInetFile.MyReadString(String1);
    if (Result
        && (String1[0].equals(All.TestKey) || String1[0].equals(All.KylixTestKey))) {
      All.KylixPR = String1[0].equals(All.KylixTestKey);
      Result = unInetFile.ReadByte(ByteBuf);
      if (Result) {
        // Only bits 0..5 count toward Realization; bit 0x40 is tested separately just below.
        Realization = (byte)(ByteBuf[0] & 0x3f);
        // bit 0x40 means the file carries its own color scheme
        if ((ByteBuf[0] & 0x40) > 0) {
          // Ten palette entries follow, in the order NotColor, YesColor, YesNo, NoColor, curColor,
          // TitleColor, GlbFonColor, GlbBlue, GlbTBlue, GlbTTBlue; each integer goes through
          // All.MakeJavaColor.
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.NotColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.YesColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.YesNo = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.NoColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.curColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.TitleColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.GlbFonColor = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.GlbBlue = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.GlbTBlue = new Color(All.MakeJavaColor(IntBuf[0]));
          Result = unInetFile.MyReadInteger(IntBuf);
          if (!Result) {
            unInetFile.InetFileClose();
            return Result;
          }
          All.GlbTTBlue = new Color(All.MakeJavaColor(IntBuf[0]));
        }

        All.GlbRealization = Realization;
        // The flag byte is already consumed here, so a zero Realization is detected only after any
        // palette has been applied.
        if (Realization < 1) {
          unTestApplet.extMessage = "Файл " + fname + "Не содержит Internet теста.";
          System.out.println(unTestApplet.extMessage);
          unInetFile.InetFileClose();
          return false;
        }
        Result = unInetFile.ReadByte(ByteBuf);
        if (Result) {
          Debug = ByteBuf[0];
          // The byte is sign-extended before masking, which leaves the top-two-bit value intact:
          // 0x85 gives PanelIndex (0x80 >> 6) = 2 and All.Debug 5.
          app.PanelIndex = (Debug & 0xc0) >> 6;
          All.Debug = (Debug & 0x3f);
          // Low-six-bit values 61..63 wrap to negatives, e.g. 62 becomes -2.
          if (All.Debug > 60) {
            All.Debug -= 64;
          }

          Result = unInetFile.MyReadInteger(IntBuf);
          if (Result) {
            TestTime = IntBuf[0];
            Result = unInetFile.MyReadInteger(IntBuf);
            if (Result) {
              SelectedRazdels = IntBuf[0];
              Result = unInetFile.MyReadInteger(IntBuf);
              if (Result) {
                GoodBall = IntBuf[0];
                // values above 255 pack the thresholds for marks 5..2 one per byte
                if (GoodBall > 255) {
                  // Example: 0x14324B5A gives Mark5 90, Mark4 75, Mark3 50, Mark2 20.
                  Mark5 = GoodBall & 255;
                  Mark4 = (GoodBall & 65280) >> 8;
                  Mark3 = (GoodBall & 16711680) >> 16;
                  Mark2 = (GoodBall & 0xFF000000) >> 24;
                } else {
                  // Small values are one threshold split into quarters with integer division: 90
                  // gives Mark5 90 and 90/4 = 22, so Mark4 66, Mark3 44, Mark2 22.
                  Mark5 = GoodBall & 255;
                  Mark4 = 3 * (GoodBall / 4);
                  Mark3 = 2 * (GoodBall / 4);
                  Mark2 = (GoodBall / 4);
                }
                GoodBall = Mark5;
                Result = unInetFile.MyReadInteger(IntBuf);
                if (Result) {
                  MaxDX = IntBuf[0];
                  Result = unInetFile.MyReadInteger(IntBuf);
                  if (Result) {
                    MaxDY = IntBuf[0];
                    try {
                      // The shared off-screen image is sized to the test's largest screen, so
                      // MaxDX and MaxDY must be read before any section loads.
                      unTestApplet.TestApplet.GlbMemBitmap = unTestApplet.TestApplet.
                          createImage(MaxDX, MaxDY);
                    }
                    catch (Exception e) {
                      System.out.println(
                          "Недостаточно памяти для создания фонового изображения.\n" +
                          e.getMessage());
                      unInetFile.InetFileClose();
                      return false;
                    }

                    Result = unInetFile.ReadByte(ByteBuf);
                    if (Result) {
                      BallType = ByteBuf[0];
                      Result = unInetFile.ReadByte(ByteBuf);
                      if (Result) {
                        Statistics = ByteBuf[0] > 0;
                        Result = unInetFile.ReadByte(ByteBuf);
                        if (Result) {
                          HomeWork = ByteBuf[0] > 0;
                          Result = unInetFile.ReadByte(ByteBuf);
                          if (Result) {
                            RazdelsOrd = ByteBuf[0];
                            Result = unInetFile.ReadByte(ByteBuf);
                            if (Result) {
                              Protocol = ByteBuf[0];
                              All.AnketaPR = (Protocol == 6);
                              Result = unInetFile.MyReadString(String1);
                              if (Result) {
                                TestName = String1[0];
                                Result = unInetFile.MyReadString(String1);
                                if (Result) {
                                  PictureSubDirectory = String1[0];
                                  // A separate copy of the picture folder is published in All for
                                  // code that has no reference to this test.
                                  All.GlbPictureSubDirectory = new String(PictureSubDirectory);
                                  Result = unInetFile.MyReadString(String1);
                                  if (Result) {
                                    SoundSubDirectory = String1[0];
                                    Result = unInetFile.MyReadString(String1);
                                    if (Result) {
                                      CommentSubDirectory = String1[0];

                                      Result = unInetFile.MyReadInteger(IntBuf);
                                      if (Result) {
                                        RazdNumb = IntBuf[0];
                                        int XX = 30;
                                        int DY = 30;
                                        int YY = 30;
                                        if(All.Debug > 10)System.err.println("Загрузка теста: "+fname);
                                        // Razdels is sized from the file's count; a failed section
                                        // load returns false with later slots still null.
                                        Razdels = new unRazdel[RazdNumb];
                                        int ScrNumber = 0;
                                        for (int iRazdel = 0; iRazdel < RazdNumb;
                                             iRazdel++) {
                                          Razdels[iRazdel] = new unRazdel(app, 0, 1);
                                          // Progress before section i: with five sections, i = 2
                                          // gives 200 / 5 + 1 = 41.
                                          unTestApplet.extProcent =(100 * iRazdel) /
                                              Razdels.length + 1;
                                          // The third argument is the percent reached after this
                                          // section; ScrNumber is the running count of questions
                                          // in earlier sections, so each section knows its first
                                          // screen's global offset.
                                          Result = Razdels[iRazdel].LoadFromFile(this,
                                              iRazdel,
                                              100 * (iRazdel + 1) / RazdNumb,
                                              ScrNumber);
                                          // This runs before the result check, so a failed section
                                          // must still have a Questions array.
                                          ScrNumber +=Razdels[iRazdel].Questions.length;
                                          if (!Result) {
                                            unInetFile.InetFileClose();
                                            return false;
                                          }
                                          if(All.Debug > 10)System.err.println("Загрузка Раздела: "+Razdels[iRazdel].RazdelName);

                                          YY += DY;
                                        }

                                        // The vocabulary is optional. In standalone mode it is
                                        // read from a zip stream, otherwise from a plain stream;
                                        // read errors are only printed, and loading still succeeds
                                        // with whatever lines were read.
                                        if(unInetFile.Vocabs_entry != null){
                                          Vocabs_st = new Vector();
                                          try{
                                           BufferedReader br;
                                           if(standAlone)
                                            br = new BufferedReader(new InputStreamReader(unInetFile.Vocabs_zip_is));
                                           else
                                            br = new BufferedReader(new InputStreamReader(unInetFile.Vocabs_is));
                                           String text;
                                           while(( text=br.readLine()) != null){
                                            Vocabs_st.addElement(text);
                                           }
                                          }catch (Exception ex){
                                            System.err.println(ex.toString()+"\n при чтении файла словаря.");
                                          }
                                        }

                                        unInetFile.InetFileClose();
                                        unTestApplet.extMessage = "Выполнение '" +
                                            app.Test.TestName + "'";
                                        if (app.standAlone) {
                                          fMain.setTitle(unTestApplet.extMessage);
                                        }
                                        // Progress is reset to zero once loading has finished.
                                        unTestApplet.extProcent = 0;
                                        return Result;

                                      } // RazdNumber
                                      else {
                                        unInetFile.InetFileClose();
                                        return Result;
                                      }
                                    } // MyReadString
                                    else {
                                      unInetFile.InetFileClose();
                                      return Result;
                                    }
                                  } // MyReadString
                                  else {
                                    unInetFile.InetFileClose();
                                    return Result;
                                  }
                                } // MyReadString
                                else {
                                  unInetFile.InetFileClose();
                                  return Result;
                                }
                              } // MyReadString
                              else {
                                unInetFile.InetFileClose();
                                return Result;
                              }
                            }
                            else {
                              unInetFile.InetFileClose();
                              return Result;
                            }
                          }
                          else {
                            unInetFile.InetFileClose();
                            return Result;
                          }
                        }
                        else {
                          unInetFile.InetFileClose();
                          return Result;
                        }
                      }
                      else {
                        unInetFile.InetFileClose();
                        return Result;
                      }
                    }
                    else {
                      unInetFile.InetFileClose();
                      return Result;
                    }
                  } // MaxDY
                  else {
                    unInetFile.InetFileClose();
                    return Result;
                  }
                }
                else {
                  unInetFile.InetFileClose();
                  return Result;
                }
              }
              else {
                unInetFile.InetFileClose();
                return Result;
              }
            }
            else {
              unInetFile.InetFileClose();
              return Result;
            }
          }
          else {
            unInetFile.InetFileClose();
            return Result;
          }
        }
        else {
          unInetFile.InetFileClose();
          return Result;
        }
      }
      else {
        unInetFile.InetFileClose();
        return Result;
      }
    }
    else {
      System.out.println("Файл '" + fname + "' не содержит теста.");
      unInetFile.InetFileClose();
      return false;
    }
  }

  /**
   * Lets each section reorder its own questions, optionally mixes the section order, then drops
   * sections at random until only SelectedRazdels remain.
   */
  public void reOrd() {
    int iRazdel = 0;
    for (iRazdel = 0; iRazdel < Razdels.length; iRazdel++) {
      // Section-internal ordering is done first, whatever RazdelsOrd says.
      Razdels[iRazdel].reOrd();
    }
    if (RazdelsOrd == 0) {
      unRazdel temp=null;
      // Each pass picks a random slot. About 37% of passes (0.1 plus 0.9 × 0.3) swap it with its
      // mirror slot RazdNumb-1-iRand, and the rest swap it with slot 0. With an odd count, the
      // middle slot's mirror is itself.
      for (iRazdel = 0; iRazdel < Razdels.length; iRazdel++) {
        int iRand = (int) (Math.random() * RazdNumb);
        if (iRand >= RazdNumb)
          iRand = 0;
        if (Math.random() > 0.9) {
          temp = Razdels[iRand];
          Razdels[iRand] = Razdels[RazdNumb - 1 - iRand];
          Razdels[RazdNumb - 1 - iRand] = temp;
        }
        else if (Math.random() > 0.7) {
          temp = Razdels[iRand];
          Razdels[iRand] = Razdels[RazdNumb - 1 - iRand];
          Razdels[RazdNumb - 1 - iRand] = temp;
        }
        else {
          temp = Razdels[iRand];
          Razdels[iRand] = Razdels[0];
          Razdels[0] = temp;
        }
      }
    }

    // Zero or a negative value keeps all sections; so does a value at or above the current count.
    if (SelectedRazdels < 1) //Все разделы
      return;
    if (SelectedRazdels >= RazdNumb) //ничего
      return;

    iRazdel = 0;
    int iRand = 0;
    int OldRazdNumb = RazdNumb;
    // Each step removes a random slot by copying the last live section into it and shrinking
    // RazdNumb. With 5 sections and SelectedRazdels 3, two steps run and the loop breaks at
    // RazdNumb 3.
    for (; iRazdel < OldRazdNumb; iRazdel++) {
      iRand = (int) (Math.random() * RazdNumb);
      if (iRand >= RazdNumb)
        iRand = 0;
      Razdels[iRand] = null;
      Razdels[iRand] = Razdels[RazdNumb - 1];
      RazdNumb--;
      if (SelectedRazdels >= RazdNumb)
        break;
    }
    // Only the first RazdNumb slots are live, so they are copied into an exactly sized array.
    unRazdel RazdelsNew[] = new unRazdel[RazdNumb];
    for (iRazdel = 0; iRazdel < RazdNumb; iRazdel++)
      RazdelsNew[iRazdel] = Razdels[iRazdel];
    Razdels = RazdelsNew;
  }

  /**
   * Uses the applet's 1-based curRazdel, so it must point at a loaded section whenever RazdNumb is
   * positive.
   */
  public int getQuestNumb() {
    if (RazdNumb > 0)
      return Razdels[app.curRazdel - 1].AllQuest;
    else
      return 1;
  }

  /**
   * Sums each section's own result over the first RazdNumb sections.
   */
  public double ResultTest() {
    double Result = 0;
    for (int i = 0; i < RazdNumb; i++)
      Result = Result + Razdels[i].ResultRazd();
    return Result;
  }

  /**
   * Finds the first question, in section then question order, that is flagged NoAnswer and whose
   * state is not 1. Indices come back 0-based through the arrays; when nothing matches, both are 0
   * and the method returns false.
   */
  public boolean getNotAnswer(int iRazdel[], int iQuestion[]) {
    boolean Found = false;
    iRazdel[0] = 0;
    iQuestion[0] = 0;
    for (int iR = 0; iR < Razdels.length; iR++) {
      for (int iQ = 0; iQ < Razdels[iR].Questions.length; iQ++) {
        if (Razdels[iR].Questions[iQ].NoAnswer &&
            (Razdels[iR].Questions[iQ].QuestionState != 1)) {
          iRazdel[0] = iR;
          iQuestion[0] = iQ;
          Found = true;
          return Found;
        }
      }
    }
    return Found;
  }

  /**
   * Builds the protocol text by asking each section to score itself and add its lines, while
   * accumulating question counts and weights into the instance totals.
   */
  public void TestAnswer() {
    int RazdelQuestNumb[] = new int[1];
    int RazdelYesQuestNum[] = new int[1];
    double RazdelAllWeight[] = new double[1];
    double RazdelYesWeight[] = new double[1];
    // The report is built anew from the header kept in exchangeBuffer0, so a second evaluation
    // gives the same report.
    unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer0;

    // Totals and per-section results start from zero on each call, so repeated evaluations do not
    // accumulate.
    RazdelResults = new Vector();

    QuestNumb = 0;
    YesQuestNumb = 0;
    AllWeight = 0.0;
    YesWeight = 0.0;
    int Procent = 0;
    int ScrNumber = 0;
    int AllScr = 0;
    String Mes = "Формирование протокола: ";

    // In standalone mode with PopOff set, only a notice is appended; totals stay zero and
    // RazdelResults stays empty.
    if (app.standAlone && app.PopOff) {
      unTestApplet.exchangeBuffer += '\n' + "Попытки исчерпаны.";
      return;
    }
    try {
      // The total question count is needed first, so the progress percentage can be shown while
      // sections are scored.
      for (int iRazdel = 0; iRazdel <= Razdels.length - 1; iRazdel++)
        AllScr += Razdels[iRazdel].Questions.length;

      for (int iRazdel = 0; iRazdel <= Razdels.length - 1; iRazdel++) {
        unRazdel Razdel = Razdels[iRazdel];
        if (app.standAlone && (unTestApplet.fMain != null)) {
          ScrNumber += Razdel.Questions.length;
          Procent = (100 * ScrNumber / AllScr);
          unTestApplet.fMain.setTitle(Mes + ScrNumber + "   " + Procent + "% Раздел: " +
                                      Razdel.RazdelName);
        }
        // Section separators appear only when there is more than one section and Protocol is above
        // 1.
        if (Razdels.length > 1 && Protocol > 1) {
          unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
              '\n' + "----------------------------------------------------------------------";
          unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
              "\nРаздел: " +
              Razdel.RazdelName + '\n';
        }
        Razdel.TestAnswer(RazdelQuestNumb, RazdelYesQuestNum, RazdelAllWeight, RazdelYesWeight);
         QuestNumb += RazdelQuestNumb[0];
         YesQuestNumb += RazdelYesQuestNum[0];
         AllWeight += RazdelAllWeight[0];
         YesWeight += RazdelYesWeight[0];
         RazdelResults.addElement(Razdel.RazdelName);
         // Uses double division, so a section with zero total weight yields NaN or Infinity here
         // instead of an exception.
         String S = "" + Double.toString((100.0 * RazdelYesWeight[0]) /RazdelAllWeight[0]);
        RazdelResults.addElement(S);
      }
    }
    catch (Exception e) {}

    if (Protocol > 1 &&!All.AnketaPR) {
      unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
          '\n' + "----------------------------------------------------------------------";

      unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
          "\nВсего вопросов: " +
          QuestNumb + '.';
      unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
          "\nПравильных ответов: " +
          YesQuestNumb + '.';
      // Rounds to one decimal place: weights 7 of 9 give 777.78, rounded to 778, then 77.8. Zero
      // total weight with zero correct gives NaN, which Math.round turns into 0.0.
      unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
          "\nПроцент правильных ответов: " + (Math.round((1000.0 * YesWeight) / AllWeight) / 10.) +
          "%.";
      // A negative PopNumber means the attempts line is left out.
      if (app.PopNumber >= 0)
        unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer +
            "\nОсталось попыток: " +
            app.PopNumber;
    }
  }

  /**
   * Sums RazdWeight over the first RazdNumb sections.
   */
  public double AllRazdWeigth() {
    double Result = 0;
    for (int i = 0; i < RazdNumb; i++)
      Result = Result + Razdels[i].RazdWeight();
    return Result;
  }

  /**
   * Reads the type of whatever getCurrentQuestion settles on, including its fallback to the first
   * question.
   */
  public int TypeQuestion() {
    return getCurrentQuestion().QuestionType;
  }

  /**
   * curRazdel and curQuestion are 1-based. When either is out of range, the applet's position is
   * reset to the first question of the first section and that question is returned. Null comes
   * back when there are no sections, no loaded array, or the first section is empty; in the last
   * case curRazdel is already reset to 1 while curQuestion keeps its old value.
   */
  public unBaseQuestion getCurrentQuestion() {
    if (Razdels == null) {
      return null;
    }
    if (app.curRazdel > 0 && app.curRazdel <= Razdels.length &&
        app.curQuestion > 0 && app.curQuestion <=Razdels[app.curRazdel - 1].Questions.length)
      return Razdels[app.curRazdel -1].Questions[app.curQuestion - 1];
    else {
      System.err.println("No Question selected. curRazdel="+app.curRazdel+
                         ",  curQuestion="+app.curQuestion);
      if(Razdels.length > 0){
        app.curRazdel = 1;
        if(Razdels[app.curRazdel - 1].Questions.length > 0){
          app.curQuestion = 1;
          return Razdels[app.curRazdel -1].Questions[app.curQuestion - 1];
        }
      }
    }
    return null;
  }

  /**
   * Counts questions by summing each section's AllQuest.
   */
  public int AllQuestions() {
    int Result = 0;
    for (int i = 0; i < RazdNumb; i++)
      Result = Result + Razdels[i].AllQuest;
    return Result;
  }


  /**
   * Keeps only sections for which InComplex() is positive and trims each kept one with its own
   * makeComplex, preserving their order. When no section qualifies, nothing changes and a message
   * naming the complexity bounds is printed.
   */
  public void makeComplex() {
    int razCount = 0;
    for (int iRazdel = 0; iRazdel < Razdels.length; iRazdel++) {
      if (Razdels[iRazdel].InComplex() > 0)
        razCount++;
    }

    if (razCount == 0) {
      System.err.println("Нет вопросов заданной сложности " + All.maxComplex + "-" +
                         All.minComplex);
      return;
    }
    unRazdel RazdelsNew[] = new unRazdel[razCount];
    int iRazdelNew = 0;
    for (int iRazdel = 0; iRazdel < Razdels.length; iRazdel++) {
      if (Razdels[iRazdel].InComplex() > 0) {
        Razdels[iRazdel].makeComplex();
        RazdelsNew[iRazdelNew] = Razdels[iRazdel];
        iRazdelNew++;

      }
    }
    Razdels = RazdelsNew;
    // SelectedRazdels is capped at the new count so a later reOrd never asks for more sections
    // than remain.
    if (SelectedRazdels > Razdels.length)
      SelectedRazdels = Razdels.length;
    RazdNumb = Razdels.length;
  }

  /**
   * Searches sections in order for the label; the section's own IsLabel fills curQuestion.
   * curRazdel is returned 0-based. On a miss, both outputs are 0 and the result is false.
   */
  public boolean IsLabel(String Metka, int[] curRazdel, int[] curQuestion) {
    int nRazdel = Razdels.length;
    for (int iRazdel = 0; iRazdel <= nRazdel - 1; iRazdel++) {
      if (Razdels[iRazdel].IsLabel(Metka, curQuestion)) {
        curRazdel[0] = iRazdel;
        return true;
      }
    }

    curRazdel[0] = 0;
    curQuestion[0] = 0;
    return false;
  }

  /**
   * Returns a fresh TNavigator copied from the first navigator screen whose type matches, or null
   * if none does. The original screen stays in its section unchanged.
   */
  public TNavigator getNavigator(int NavigatorType) {
    TNavigator Result = null;
    TNavigator Nav = null;
    int nRazdel = Razdels.length;
    for (int iRazdel = 0; iRazdel <= nRazdel - 1; iRazdel++) {
      unRazdel Razdel = Razdels[iRazdel];
      for (int iQuestion = 0; iQuestion < Razdel.Questions.length; iQuestion++) {
        if (Razdel.Questions[iQuestion].QuestionType == All.NavigatorScr) {
          TNavigator NavigatorAddress;
          Nav = (TNavigator) Razdel.Questions[iQuestion];
          // The type sits in bits 8..15 of the first submenu's Mark, e.g. Mark 0x0203 gives type
          // 2. This relies on every navigator screen having at least one menu with one submenu.
          int NavType = (Nav.MenuArray.Menu[0].SubMenu[0].Mark & 0xFF00) >> 8;
          if (NavType == NavigatorType) {
            NavigatorAddress = Nav;
            Result = new TNavigator(app, 18        /* QTypeNavigator */,
                                    NavigatorAddress.QuestionSt);
            Result.FonPictureType = NavigatorAddress.FonPictureType;
            Result.FonColor = NavigatorAddress.FonColor;
            Result.FonPicture = NavigatorAddress.FonPicture;
            Result.xPic = NavigatorAddress.xPic;
            Result.yPic = NavigatorAddress.yPic;
            // The copy's YesNoGoto is zeroed instead of copied; the remaining fields and Assign
            // come from the source screen.
            Result.YesNoGoto = 0;
            Result.FonSound = NavigatorAddress.FonSound;
            Result.QuestionName = NavigatorAddress.QuestionName;
            Result.QuestionWeight = NavigatorAddress.QuestionWeight;
            Result.IsHomeWork = NavigatorAddress.IsHomeWork;
            Result.HomeWorkFile = NavigatorAddress.HomeWorkFile;
            Result.Assign(NavigatorAddress);
            return Result;
          }
        }
      }
    }
    return Result;

  }

  /**
   * Returns a fresh TLogin copied from the first login screen in section order, or null. In
   * standalone mode it also moves the applet's 1-based position to that screen.
   */
  public TLogin getLogin() {
    TLogin Result = null;
    int nRazdel = Razdels.length;
    for (int iRazdel = 0; iRazdel <= nRazdel - 1; iRazdel++) {
      unRazdel Razdel = Razdels[iRazdel];
      for (int iQuestion = 0; iQuestion < Razdel.Questions.length; iQuestion++) {
        if (Razdel.Questions[iQuestion].QuestionType == All.LoginScr) {
          TLogin LoginAddress;
          Result = (TLogin) Razdel.Questions[iQuestion];
          LoginAddress = Result;
          Result = new TLogin(app, 19        /* QTypeLogin */,
                              LoginAddress.QuestionSt);
          Result.FonPictureType = LoginAddress.FonPictureType;
          Result.FonColor = LoginAddress.FonColor;
          Result.FonPicture = LoginAddress.FonPicture;
          Result.xPic = LoginAddress.xPic;
          Result.yPic = LoginAddress.yPic;
          Result.YesNoGoto = 0;
          Result.FonSound = LoginAddress.FonSound;
          Result.QuestionName = LoginAddress.QuestionName;
          Result.QuestionWeight = LoginAddress.QuestionWeight;
          Result.IsHomeWork = LoginAddress.IsHomeWork;
          Result.HomeWorkFile = LoginAddress.HomeWorkFile;
          Result.Assign(LoginAddress);
          if (app.standAlone) {
            app.curRazdel = iRazdel + 1;
            app.curQuestion = iQuestion + 1;
          }
          return Result;
        }
      }
    }
    return Result;
  }
  /**
   * Rebuilds progress from a saved string. Characters 0..2 are the question, section and token
   * delimiters and character 3 is a digit shift key. The rest, after All.uncode and per-character
   * unshifting, is a token list: version, elapsed time, current question, current section, then
   * pairs of section name and section state. Only the named sections are kept, in the order they
   * appear.
   */
  public boolean restoreState(String S, unTestApplet app) {
    if (S == null)
      return false;
    // The four header characters alone are not enough; at least one more non-space character is
    // required.
    if (S.trim().length() <= 4)
      return false;
    String t;
    char ch;
    try {
      // the first three characters are delimiters, the fourth is the shift key
      All.qDel = S.charAt(0);
      All.rDel = S.charAt(1);
      All.tDel = S.charAt(2);
      // The key is the digit's numeric value, e.g. '3' gives a shift of 3.
      char shifr = (char) (S.charAt(3) - '0');
      S = All.uncode(S);
      // The whole string is decoded first, then the four-character header is dropped.
      StringBuffer Sbuf = new StringBuffer(S.substring(4));
      for (int iChar = 0; iChar < Sbuf.length(); iChar++) {
        ch = Sbuf.charAt(iChar);
        // The shift is undone separately on the ASCII range '#'..'z' and on the Cyrillic range
        // 'А'..'я'.
        ch = All.unshifr_char(ch, '#', 'z', shifr);
        ch = All.unshifr_char(ch, 'А', 'я', shifr);
        Sbuf.setCharAt(iChar, ch);
      }
      S = new String(Sbuf);

      unRazdel Raz = null;
      String ver;

      // The delimiters are not returned as tokens, so empty fields between repeated delimiters are
      // skipped.
      StringTokenizer tk = new StringTokenizer(S, "" + All.tDel, false);
      if (!tk.hasMoreTokens())
        return false;
      t = tk.nextToken();
      ver = t;

      if (!tk.hasMoreTokens())
        return false;
      t = tk.nextToken();
      // A malformed number is only reported, and the previous applet value is kept.
      try {
        app.TecTime = Integer.parseInt(t);
      }
      catch (Exception ex) {
        System.err.print("Error in curQuestion: " + t);
      }


      if (!tk.hasMoreTokens())
        return false;
      t = tk.nextToken();
      try {
        app.curQuestion = Integer.parseInt(t);
      }
      catch (Exception ex) {
        System.err.print("Error in curQuestion: " + t);
      }

      if (!tk.hasMoreTokens())
        return false;
      t = tk.nextToken();
      try {
        app.curRazdel = Integer.parseInt(t);
      }
      catch (Exception ex) {
        System.err.print("Error in curRazdel: " + t);
      }

      unRazdel newRazdels[] = new unRazdel[Razdels.length];
      int newCount = 0;
      for(int iRaz=0; iRaz< Razdels.length; iRaz++)
        newRazdels[iRaz] = null;
      String Razd_name;
      // Names match case-insensitively. restorePR marks a section once it has been claimed, so a
      // repeated name matches the next unclaimed section with that name.
      while (tk.hasMoreTokens()) {
        Razd_name = tk.nextToken();
        Raz = null;
        for(int iRaz=0; iRaz< Razdels.length; iRaz++){
          if (Razd_name.equalsIgnoreCase(Razdels[iRaz].RazdelName)
              && !Razdels[iRaz].restorePR) {
            Raz = Razdels[iRaz];
            Raz.restorePR = true;
            break;
          }
        }
        // Returning false here, or on a missing or rejected section state, leaves Razdels as it
        // was; any restorePR flags already set stay set.
        if (Raz == null) {
          System.err.print("Razdel " + Razd_name + " not found.");
          return false;
        }
        if (!tk.hasMoreTokens())
          return false;
        t = tk.nextToken();
        if (!Raz.restoreState(t))
          return false;
        newRazdels[newCount] = Raz;
        newCount++;
      }
      // Sections whose names were absent from the string are dropped, and RazdNumb follows the new
      // length.
      Razdels = new unRazdel[newCount];
      for(int iRaz=0; iRaz< newCount; iRaz++){
       Razdels[iRaz] = newRazdels[iRaz];
      }
      RazdNumb = newCount;
      newRazdels = null;
      return true;
    }    catch (Exception ex) {
      System.err.println("Error in restoreState:  " + ex.toString());
      return false;
    }
  }
}
