/*
 * Plain holder of scenario state with no methods: section and question counters, times, file
 * names, the test, two navigators, AWT lists with their goto data, and flags.
 */
package Quanonor;

import java.awt.List;
import java.util.Vector;

class Scenary
  {
    int DY0,GlbNAnswer;
    int curRazdel;
    int curQuestion;
    int TestTimeMS;
    int RestTime;
    String exchangeBuffer;
    String ProtocolFile;
    String TestFileName, ZipDirectory; // the scenario file and its folder
    unTest Test;
    TNavigator UpNavigator,DownNavigator;
    List VocabsList;
    String[] VocabsGoto;
    List BookMarkList;
    Vector BookMarkGoto;
    int PanelIndex;
    boolean AnketaPR;
  }
