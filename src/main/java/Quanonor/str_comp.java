package Quanonor;

public class str_comp {
  public String Message;
  public str_comp() {
    AnswerWords = new AnsType1[MaxWordsNumber];
    Model = new ModelType[MaxModelLists];
    ModelListsNumber = 0;
    AnswerWordsNumber = 0;
  }

  String GetWordFromVariableBlock(String ModelWord) { return ModelWord;
  }

  boolean CompareWithSubset(char Ch, char SetName) {
    boolean Result = true;
    switch(SetName) {
      case 'R':
      case 'r': { // Russian letter
       if((Ch>='\u0430')&&(Ch<='\u044f')) return Result; // russian small
       if((Ch>='\u0410')&&(Ch<='\u042f')) return Result; // russian big
       break; }
      case 'L':
      case 'l': { // Latin letter
       if((Ch>='A')&&(Ch<='Z')) return Result;
       if((Ch>='a')&&(Ch<='z')) return Result;
       break; }
      case 'N': { // Number
       if((Ch>='0')&&(Ch<='9')) return Result;
       break; }
      case 'S':
      case 's': { // Simvol
       if(((Ch>='\u0430')&&(Ch<='\u044f'))||((Ch>='\u0410')&&(Ch<='\u042f'))
         ||((Ch>= 'A' )&&(Ch<= 'Z' )) || ((Ch>='a')&&(Ch<= 'z' ))) return Result;
       break; }
      case 'B':
      case 'b': { // Bukva
       if(((Ch>='\u0430')&&(Ch<='\u044f'))||((Ch>='\u0410')&&(Ch<='\u042f'))
         ||((Ch>= 'A' )&&(Ch<= 'Z' )) || ((Ch>='a')&&(Ch<= 'z' )) || ((Ch>='0')&&(Ch<='9'))) return Result;
       break; }
      case '\u041b':
      case '\u043b': { // Latin letter or number
       if(((Ch>='0')&&(Ch<='9'))||((Ch>= 'A' )&&(Ch<= 'Z' )) || ((Ch>='a')&&(Ch<= 'z' ))) return Result;
       break; }
      case '\u0420':
      case '\u0440': { // Russian letter or number
       if(((Ch>='\u0430')&&(Ch<='\u044f'))||((Ch>='\u0410')&&(Ch<='\u042f'))
         ||((Ch>='0')&&(Ch<='9'))) return Result;
       break; }
      default: {
       if(Ch == SetName) return Result; } }
         return false; }

  boolean CompareWithShablon(String AnswerWord, String ModelWord) {
     boolean Result = false;
     int AnswerWordLength  = AnswerWord.length();
     int ModelWordLength   = ModelWord.length();
     int iModel,iAnswer,i;
     int MaxPovtor;
     int Povtoritel;
     char SubsetName;
     iModel = 2;
     iAnswer = 0;
     l1: while((iAnswer <= AnswerWordLength) && (iModel < ModelWordLength)) {
      if(ModelWord.charAt(iModel) == '#') { // literal part between '#' marks
         iModel++;
         while((iAnswer < AnswerWordLength)&&(iModel < ModelWordLength))
          if(AnswerWord.charAt(iAnswer) != ModelWord.charAt(iModel)) return Result;
           else { // same simvols in shablons
               iAnswer++;
               iModel++;
               if(ModelWord.charAt(iModel) == '#') { iModel++; continue l1; } }
         if(iModel >= ModelWordLength) return(Result); // last = error
         }
       SubsetName = Character.toUpperCase(ModelWord.charAt(iModel));
       Povtoritel = Character.toUpperCase(ModelWord.charAt(iModel+1));
       iModel += 2;
       if(Povtoritel >= 'A') { // variable povtoritel
         if(iAnswer >= AnswerWordLength) return Result;
         if(!CompareWithSubset(AnswerWord.charAt(iAnswer),SubsetName)) return Result;
         MaxPovtor = 1 + (Povtoritel - 'A');
         iAnswer++;
         if(iAnswer >= AnswerWordLength) continue; // for end
       } else MaxPovtor = Povtoritel - 48;
       if(Povtoritel == '9') MaxPovtor = 2550;
       if(Povtoritel == 'Z') MaxPovtor = 2550;
       i = 0;
       while((i < MaxPovtor)&&(iAnswer < AnswerWordLength)&&
             (CompareWithSubset(AnswerWord.charAt(iAnswer),SubsetName))) { iAnswer++; i++; }
     }
     if((iAnswer == AnswerWordLength) && (iModel == ModelWordLength)) return true;
     return false; }

  boolean CompareWithEtalon(String AnswerWord, String ModelWord) {
     int ErrorNumber, iAnswer, iModel, AnswerWordLength, ModelWordLength;
     ErrorNumber    = 0;
     iAnswer        = 0;
     iModel         = 0;
     ModelWordLength   = ModelWord.length();
     AnswerWordLength  = AnswerWord.length();
      if((AnswerWordLength <= 2) && (AnswerWord.compareTo(ModelWord)==0)) return true;
      while((iAnswer < AnswerWordLength) && (iModel < ModelWordLength)) {
       if(AnswerWord.charAt(iAnswer) == ModelWord.charAt(iModel)) { iAnswer++; iModel++; continue; }
       if((iAnswer+1 < AnswerWordLength) && (iModel+1 < ModelWordLength)
            && (AnswerWord.charAt(iAnswer+1) == ModelWord.charAt(iModel))
            && (AnswerWord.charAt(iAnswer) == ModelWord.charAt(iModel+1))) {
          iAnswer = iAnswer + 2;
          iModel = iModel + 2;
          ErrorNumber++;
       } else if((iAnswer+1 < AnswerWordLength) && (AnswerWord.charAt(iAnswer+1) == ModelWord.charAt(iModel))) {
                    iAnswer = iAnswer + 2;
                    iModel++;
                    ErrorNumber++;
       } else if((iModel+1 < ModelWordLength) && (AnswerWord.charAt(iAnswer) == ModelWord.charAt(iModel+1))) {
                    iAnswer++;
                    iModel = iModel + 2;
                    ErrorNumber++;
       } else { iAnswer++; iModel++; ErrorNumber++; }
     }
     if(iAnswer == AnswerWordLength-1) ErrorNumber++;
     if(iModel == ModelWordLength-1) ErrorNumber++; // the model's last letter is missing
     ErrorsInOneWord = ErrorNumber; // accepted misspellings count too
     if(((iAnswer == AnswerWordLength) && (iModel == ModelWordLength))
        || ((iAnswer == AnswerWordLength-1) && (iModel == ModelWordLength))
        || ((iAnswer == AnswerWordLength) && (iModel == ModelWordLength-1)))
       if(AnswerWordLength/MaxSymbolsPerError >= ErrorNumber) return true;
     return false; }

  boolean ComparePriznaks(String AnswerWord, String ModelWord) {
   return false; }

  String EndOfLineToSpace(String S) {
    int ind=0;
    while(S.indexOf("\n") >= 0)
      if((ind = S.indexOf("\n")) == 0) S = " " + S.substring(1);
         else if(ind == S.length()-1) S = S.substring(0,S.length()-1) + ' ';
              else S = S.substring(0, ind) + ' ' + S.substring(ind + 1);
    while(S.indexOf("\r") >= 0)
      if((ind = S.indexOf("\r")) == 0) S = " " + S.substring(1);
         else if(ind == S.length()-1) S = S.substring(0,S.length()-1) + ' ';
              else S = S.substring(0, ind) + ' ' + S.substring(ind + 1);
    return S; }

  boolean CompareWord(String AnswerWord, String ModelWord) {
     int Count;
     Count = 0;
     ErrorsInOneWord = 0;
     while(true) {
       int ModelLength = ModelWord.length();
       if((ModelLength > 1) && (ModelWord.charAt(0) == '#')) { // special model word
         switch(ModelWord.charAt(1)) {
           case '$': return CompareWithShablon(AnswerWord,ModelWord);
           case 'P':
           case 'p': return ComparePriznaks(AnswerWord,ModelWord);
           case 'V':
           case 'v': ModelWord = GetWordFromVariableBlock(ModelWord);
                     break;
         } } else return CompareWithEtalon(AnswerWord,ModelWord);
       Count++;
       if(Count >= 200) return CompareWithEtalon(AnswerWord,ModelWord); } }

  boolean IsRazdelitel(String[] Razdelitel, String SourceString,int[] iRaz) {
     boolean Found;
     int iR,RazdelilelLength,iChar;
     for(iR = 0; iR < iRazdelitel; iR++) {
       if(Razdelitel[iR] == null) return false; // last
       Razdelitel[iR] = Razdelitel[iR].trim();
       RazdelilelLength = Razdelitel[iR].length();
       Found = true;
       for(iChar = 0; iChar < RazdelilelLength; ) {
          if((iRaz[0] + iChar) >= SourceString.length() ||
             (SourceString.charAt(iRaz[0] + iChar) != Razdelitel[iR].charAt(iChar))) Found = false;
          iChar++; }
       if(Found) { iRaz[0] = iRaz[0] + RazdelilelLength; return true; } }
       return false; }

  void GetRazdelidelFromString(String[] Razdelitel, String St0) {
     int SourceLength = St0.length();
     int SourceLen, iSpace;
     String St = "";
     iRazdelitel = 0;
     while(iRazdelitel < SourceLength-1) { // collapse repeated spaces
       if((St0.charAt(iRazdelitel) != ' ') ||
          ((St0.charAt(iRazdelitel) == ' ') && (St0.charAt(iRazdelitel + 1) != ' ')))
         St = St + St0.charAt(iRazdelitel);
           iRazdelitel++; }
     St = St + St0.charAt(iRazdelitel);
     iRazdelitel = 0;
     SourceLen = St.length();
     iSpace = St.indexOf(' ');
     if(iSpace < 0) {
       while((iRazdelitel < SourceLen) &&(iRazdelitel < Razdelitel.length))
           { Razdelitel[iRazdelitel] = String.valueOf(St.charAt(iRazdelitel)); iRazdelitel++; }
     } else {
       while(iRazdelitel < iSpace && iRazdelitel < Razdelitel.length)
         { Razdelitel[iRazdelitel] = String.valueOf(St.charAt(iRazdelitel)); iRazdelitel++; }
       St = St.substring(iSpace + 1);
       iSpace = St.indexOf(' ');
       while(iRazdelitel < Razdelitel.length && iSpace > 0) {
           Razdelitel[iRazdelitel] = St.substring(0,iSpace); iRazdelitel++;
           St = St.substring(iSpace + 1);
           iSpace = St.indexOf(' '); }
       if(St.length() > 0)
         { Razdelitel[iRazdelitel] = St; iRazdelitel++; } }
       for(int i=iRazdelitel; i < Razdelitel.length; i++) Razdelitel[i] = null; }

  boolean addAnswerWord(String AnsWord) {
     if(AnswerWordsNumber >= MaxWordsNumber) return false;
     AnswerWords[AnswerWordsNumber] = new AnsType1();
     AnswerWords[AnswerWordsNumber].S = AnsWord;
     AnswerWords[AnswerWordsNumber].FO = 0;
     AnswerWordsNumber++;
     return true; }

  void LexAnalizOfString(String[] Razdelitel, String AnswerString) {
     int[] iSlova = new int[1];
     int word  = 0;
     int space = 1;
     int razd  = 2;
     int Slovo;
     int WordBegin, WordEnd;
     iSlova[0] = 0;
     WordBegin = WordEnd = 0;
     if(AnswerString.charAt(iSlova[0]) == ' ')
       { Slovo = space;
         iSlova[0]++; WordBegin = iSlova[0]; }
       else if(IsRazdelitel(Razdelitel,AnswerString,iSlova)) Slovo = razd;
            else Slovo = word;
     while(iSlova[0] < AnswerString.length()) {
       switch(Slovo) {
         case 0: WordEnd = iSlova[0];
                 if(AnswerString.charAt(iSlova[0]) == ' ') {
                       if(!addAnswerWord(AnswerString.substring(WordBegin, iSlova[0]))) return;
                       Slovo = space; break; } // else
                 if(IsRazdelitel(Razdelitel,AnswerString,iSlova)) {
                       if(!addAnswerWord(AnswerString.substring(WordBegin, WordEnd)))
                           return;
                       Slovo = razd; WordBegin = WordEnd; break; }
                 iSlova[0]++; break;
        case 1:  WordBegin = iSlova[0];
                 if(AnswerString.charAt(iSlova[0]) == ' ') {
                       iSlova[0]++; break; } // else
                 if(IsRazdelitel(Razdelitel,AnswerString,iSlova))
                        Slovo = razd;
                    else Slovo = word;
                 break;
        case 2: if (!DeleteRazdeliteli) { if(!addAnswerWord(AnswerString.substring(WordBegin,iSlova[0])))
                           return; }  // else
                 WordBegin = iSlova[0];
                 if(AnswerString.charAt(iSlova[0]) == ' ') {
                        Slovo = space; break; } //else
                 if(IsRazdelitel(Razdelitel,AnswerString,iSlova))
                    Slovo = razd;
                    else Slovo = word;
                 break; } }
     if((Slovo != word)&&((Slovo != razd) || (DeleteRazdeliteli))) return;
     addAnswerWord(AnswerString.substring(WordBegin,iSlova[0]));
     return; }

    AnsType1[] AnswerWords;
    final int ANDWord = 0, ANDList = 1, ORList = 2, Space = 3;
    final int word = 0, literal = 1, razd = 2;

    ModelType[] Model;

    int iRazdelitel;
    public static int ErrorsInOneWord;
    public static int AnswerWordsNumber, ModelListsNumber;
    public static int MissingANDWordsNumber;

  boolean TestAnswer(ModelType[] Model) {
     int iCurrentList,iWord,NumberOfANDLists,TotalMispellErrors,CompatibleWordsNumber;
     int ANDWordsIndex,OrWordsIndex;
     int WordsNumber,WordBegin,WordLength,ListLengthInBytes;
     String ModelWord;
     boolean Result = false;
     if(AnswerWordsNumber == 0) { if(ModelListsNumber == 0) return true; // else
                                                   else return false; }
     TotalMispellErrors = 0;
     ANDWordsIndex = OrWordsIndex = 0; // AND lists count up, OR lists count down
     for(iWord = 0; iWord < AnswerWordsNumber; iWord++)
          AnswerWords[iWord].FO = 0;
     NumberOfANDLists = CompatibleWordsNumber = 0;
     for(iCurrentList = 0; iCurrentList < ModelListsNumber; iCurrentList++) {
       if(Model[iCurrentList].Tip == ORList) OrWordsIndex--;
         else {NumberOfANDLists++; ANDWordsIndex++; }
       WordBegin = 1;
       WordLength  = Model[iCurrentList].Sp.charAt(0) - 48; // first WordLength in pack list
       ListLengthInBytes = Model[iCurrentList].L;
       wordLoop:
       while(WordLength > 0) { // bytes loop
         ModelWord = Model[iCurrentList].Sp;
         ModelWord = ModelWord.substring(WordBegin,WordBegin + WordLength);
         ModelWord = ModelWord.toUpperCase();
         for(iWord = 0; iWord < AnswerWordsNumber; iWord++) // answerword loop
           if(AnswerWords[iWord].FO <= 0)
               if(CompareWord(AnswerWords[iWord].S.toUpperCase(),ModelWord)) {
                TotalMispellErrors += ErrorsInOneWord;
                if(Model[iCurrentList].Tip != ORList) {
                       AnswerWords[iWord].FO = ANDWordsIndex;
                       CompatibleWordsNumber++; }
                     else AnswerWords[iWord].FO = OrWordsIndex;
                if(Model[iCurrentList].Tip != ORList) break wordLoop; // one match is enough for an AND list
                 } // if word eqvialent
         WordBegin = WordBegin + WordLength + 1;
           if (WordBegin >= ListLengthInBytes) break;
           WordLength = (int)(Model[iCurrentList].Sp.charAt(WordBegin-1)) - 48;
         } }   // list, byte list loop end
      MissingANDWordsNumber = NumberOfANDLists - CompatibleWordsNumber;
      if(MissingANDWordsNumber > (AnswerWordsNumber/MaxANDWordsMissing)) return(Result);
      if(CompatibleWordsNumber == 0) return Result;
      if(MispellsNOTAllowed && (TotalMispellErrors > 0)) return Result;
      if(!MusorWordsAllowed) { // Test unknown words
         WordsNumber = 0;
         for(iWord = 0; iWord < AnswerWordsNumber; iWord++)
          if(AnswerWords[iWord].FO == 0) WordsNumber++;
          if(WordsNumber > MaxMusorWordsNumber) return(Result); }
      MissingANDWordsNumber = 0; // clear for next use
      if(WordsMisplaysingNotAllowed) { WordBegin = 0;
          for(iWord = 0; iWord < AnswerWordsNumber; iWord++)
             if(AnswerWords[iWord].FO > 0) { // test word order
                       if(AnswerWords[iWord].FO != (WordBegin + 1)) MissingANDWordsNumber++;
                       WordBegin = AnswerWords[iWord].FO; }
          if((NumberOfANDLists/MaxWordsPerOneOrderError) < MissingANDWordsNumber) return(Result); }
      return true; }

    char GetCurrentChar(int[] iCurrentChar, String ModelString) {
       char Result;
       if(iCurrentChar[0] >= ModelString.length()) Result = '\u0000';
           else Result = ModelString.charAt(iCurrentChar[0]);
           iCurrentChar[0]++;
           return Result; }

    boolean ErrMes(String Mes,int[] iCurrentChar, String ModelString) {
       Message = "Ошибка в эталонной строке : " + Mes + "  " + ModelString.substring(0,iCurrentChar[0]);
       return false; }

    boolean WriteWordInPackedModelList() {return true;}

    boolean InputAnswerModel(String ModelString) {
       final int ANDWord = 0, ANDList = 1, ORList = 2, Space = 3;
       final int word = 0, literal = 1, razd = 2;
       final int WordEnd = 99; // current word is complete and goes into the packed list
       boolean Result = false;
       int[] iCurrentChar = new int[1];
       iCurrentChar[0] = 0;
       int List = Space;
       int Slovo = razd;
       int OldList = List;
       int ListNumber = 0;
       String PackedModelList = "";
       String CurrentModelWord = "";
       Message = "";
       char CurrentChar = '\u0000';
      do { // list loop
     switch(List) {
       case Space: CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
                   Slovo = razd;
                   if(CurrentChar == '\u0000') {Result = true; ModelListsNumber = ListNumber; return Result; }
                   if(CurrentChar == '(') { List = ANDList; break; }
                   if(CurrentChar == '<') { List = ORList;  break; }
                   if(CurrentChar == '@') { List = ANDWord; Slovo = literal;
                                            CurrentModelWord = ""; break; }
                   if(CurrentChar != ' ') { CurrentModelWord = String.valueOf(CurrentChar); List = ANDWord; Slovo = word; } //else
                   break;
          case ANDList:
          case ORList:
       switch(Slovo) {
          case word:   CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
                      if(CurrentChar == '\u0000') return ErrMes("список не закончен",iCurrentChar,ModelString);
                      if(CurrentChar == '(' || CurrentChar == '<'  || CurrentChar == ' ')
                          return ErrMes("неверный разделитель внутри списка",iCurrentChar,ModelString);
                      if(((CurrentChar == ')') && (List != ANDList)) || ((CurrentChar == '>') && (List != ORList)) ) {
                            return ErrMes("перепутаны скобки",iCurrentChar,ModelString); }
                      if(!((CurrentChar == ',') || (CurrentChar == ')') || (CurrentChar == '>'))) {
                        CurrentModelWord = CurrentModelWord + CurrentChar; break; }
                         OldList = List; List = WordEnd; Slovo = WordEnd;
                         break;
          case literal: CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
               if(CurrentChar == '\u0000') return ErrMes("@ слово не закрыто",iCurrentChar,ModelString);
                     else if(CurrentChar == '@') {
                        CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
                        if((CurrentChar != ',') && (CurrentChar != ')') && (CurrentChar != '>') && (CurrentChar != '\u0000'))
                          return ErrMes("неправильный разделитель после @ слова",iCurrentChar,ModelString);
                        if(((CurrentChar == ')') && (List != ANDList)) || ((CurrentChar == '>') && (List != ORList))) {
                          return ErrMes("перепутаны скобки",iCurrentChar,ModelString); }
                        if(!((CurrentChar == ',') || (CurrentChar == ')') || (CurrentChar == '>'))) {// else
                            CurrentModelWord = CurrentModelWord + CurrentChar;
                          break; } //else
                         OldList = List; List = WordEnd; Slovo = WordEnd;
                      } else { // else
                        CurrentModelWord = CurrentModelWord + CurrentChar;
                        break; }
                     break;
          case razd: CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
                    if((CurrentChar != ',') && (CurrentChar != ' ') && (CurrentChar != ')') && (CurrentChar != '(') && (CurrentChar != '<') && (CurrentChar !='>'))
                        if(CurrentChar == '@') Slovo = literal;
                         else { Slovo = word; CurrentModelWord = String.valueOf(CurrentChar);}
                      else return ErrMes("неправильный разделитель",iCurrentChar,ModelString);
                    break; }
                 break;
          case ANDWord:
       CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
       switch(Slovo) {
          case word: {
                      if((CurrentChar == '\u0000') || (CurrentChar == ' ')) { // single word ended
                         CurrentChar = ')'; OldList = List; List = WordEnd; Slovo = WordEnd; break; }
                      if((CurrentChar == '(') || (CurrentChar == ')') || (CurrentChar == '<') || (CurrentChar == '>'))
                         return ErrMes("нет пробела после одиночного слова",iCurrentChar,ModelString);
                      boolean IsRazd = false;
                      for(int iRazd = 0; iRazd < StandartRazdelitel.length(); iRazd++)
                         if(StandartRazdelitel.charAt(iRazd) == CurrentChar) { IsRazd = true; break; }
                      if(IsRazd || (!DeleteRazdeliteli && StandartRazdelitel.indexOf(CurrentModelWord.charAt(0)) >= 0)) { // separator also ends the word, and a separator is a word alone
                         CurrentChar = ')'; OldList = List; List = WordEnd; Slovo = WordEnd;
                         if(!DeleteRazdeliteli && (iCurrentChar[0] > 0)) iCurrentChar[0]--; // the char is read again as a word of its own
                         break; }
                      CurrentModelWord = CurrentModelWord + CurrentChar;
                      break; }
          case literal:
                      if(CurrentChar == '\u0000') return ErrMes("@ слово не закрыто",iCurrentChar,ModelString);
                      if(CurrentChar == '@') {
                         CurrentChar = GetCurrentChar(iCurrentChar,ModelString);
                         if((CurrentChar != ' ') && (CurrentChar != '\u0000'))
                            return ErrMes("неправильный разделитель после @ слова",iCurrentChar,ModelString);
                         CurrentChar = ')'; OldList = List; List = WordEnd; Slovo = WordEnd; break; }
                      CurrentModelWord = CurrentModelWord + CurrentChar;
                      break;
          case razd:  CurrentModelWord = String.valueOf(CurrentChar);
                      break; }
                 break;
          case WordEnd: {
                        List = OldList;
                        int WordLength,WordBegin;
                        WordLength = CurrentModelWord.length();
                        WordBegin = PackedModelList.length();
                        if(WordLength == 0) return ErrMes("слово пропущено",iCurrentChar,ModelString);
                        if((WordBegin + WordLength + 2) > 255) return ErrMes("список длиннее 255 символов",iCurrentChar,ModelString);
                        if(WordLength > 207) return ErrMes("слово длиннее 230 символов",iCurrentChar,ModelString);
                        char Ch;
                        Ch = (char)(48+WordLength); // word length is coded from 0x30
                        PackedModelList = PackedModelList + Ch + CurrentModelWord;
                        CurrentModelWord = "";
                        Slovo = razd;
                        if((CurrentChar != ')') && (CurrentChar != '>')) break;           // else not after list end
                        PackedModelList = PackedModelList + '\u0000';
                        if(ListNumber >= MaxModelLists) return ErrMes("Количество списков модели больше 200",iCurrentChar,ModelString);
                        Model[ListNumber]  = new ModelType();
                        Model[ListNumber].Tip = List;
                        Model[ListNumber].L   = PackedModelList.length();
                        Model[ListNumber].Sp = PackedModelList;
                        ListNumber++;
                        PackedModelList = ""; List = Space; // clear for next use
                        break; } } // switch List end
           } while(CurrentChar != '\u0000');
            Result = true;
            ModelListsNumber = ListNumber;
            return Result;  }

  public boolean StringCompare(String ModelString,String AnswerString) {
     if(AnswerString.length() == 0) return false; // nothing to compare
     if(ModelString.length() == 0)  return true;  // always compare
     String[] Razdelitel = new String[MaxRazdelitelNumber];
     ModelListsNumber = AnswerWordsNumber = 0;
     String sRaz = StandartRazdelitel;
     if(CustomRazdelitel.trim().length() > 0) sRaz = sRaz + " " + CustomRazdelitel;
     GetRazdelidelFromString(Razdelitel,sRaz);
     LexAnalizOfString(Razdelitel,AnswerString);
     if(!InputAnswerModel(ModelString)) return false;
      return TestAnswer(Model); }

    public String StandartRazdelitel = ",.():;-[]'";
    public String CustomRazdelitel = "";
    final int MaxWordsNumber = 200;
    final int MaxModelLists  = 200;
    final int MaxRazdelitelNumber = 50;
    public static int MaxSymbolsPerError = 4, MaxANDWordsMissing = 4, MaxMusorWordsNumber = 20, MaxWordsPerOneOrderError = 4;
    public static boolean WordsMisplaysingNotAllowed, MispellsNOTAllowed, MusorWordsAllowed, ConvertToUpCase, DeleteRazdeliteli;
 }
