/*
 * Loads one scenario entry out of a zip archive into a shared byte array, from a local file or
 * from a URL, then hands out typed values read one after another from that array. InetFileOpen
 * fills Bytes and resets the cursor curByte, and every reader after it advances that same cursor,
 * so values must be read in the order they were written. InetFileClose drops Bytes. All state is
 * static, so only one archive is open at a time. When All.KylixPR is set, the string readers
 * switch to a wide format: a 4-byte count followed by two-byte characters.
 */
package Quanonor;

import java.awt.Frame;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;

public class unInetFile {
static boolean standAlone = false;
static java.net.URL url,Vocabs_url;
static java.util.zip.ZipInputStream is = null;
static java.util.zip.ZipInputStream Vocabs_is = null;

static java.util.zip.ZipEntry entry = null;
static java.util.zip.ZipEntry Vocabs_entry = null;
static java.io.InputStream zip_is = null;
static java.io.InputStream Vocabs_zip_is = null;

static java.util.zip.ZipFile zipFile = null;
static byte[] Bytes = null;
static int curByte = 0;
/**
 * Copies the byte at curByte and advances the cursor. At the end it writes 0 and returns false
 * without moving. Bytes must first be set by InetFileOpen, else Bytes.length throws
 * NullPointerException.
 */
static boolean getnextByte(byte [] B1){
  B1[0] = 0;
  if(curByte < Bytes.length){
    B1[0] = Bytes[curByte];
    curByte++;
    return true;
  } else return false;
}
/**
 * Resets only the shared stream and entry fields; Bytes, curByte and the URLs keep their values.
 */
unInetFile() {
//Инициализация
 is = null;
 Vocabs_is = null;
 entry = null;
 Vocabs_entry = null;
 zip_is = null;
 Vocabs_zip_is = null;
}

public static boolean InetFileOpen(boolean _standAlone, URL _url, String _fname, String ext,  Frame fMain) {
  boolean Result = true;
  standAlone = _standAlone;
  curByte = 0; // every load reads its scenario from the start
  try{
    if(standAlone){
      zipFile = new java.util.zip.ZipFile(_fname);
      if (zipFile == null) {
        if( fMain != null )fMain.setTitle("Не найден zip файл: " + _fname);
        System.err.print("Не найден zip файл: " + _fname);
        return false;
      }
      else{
        // The last three characters of the archive name are cut off. For _fname "dir/s1.zip" and
        // ext "scn", the protocol name becomes "dir/s1_Protocol.", the scenario entry "dir/s1.scn"
        // and the vocabulary entry "dir/s1.voc".
        String fName = _fname.substring(0, _fname.length() - 3);
        if(standAlone){
          All.ProtocolFile = fName.substring(0, fName.length() - 1) + "_Protocol.";
        }
        fName +=ext;
        entry = zipFile.getEntry(fName);
        // Cutting fName at _fname.length() - 3 removes exactly the appended ext, giving back the
        // name that ends in the dot.
        String Vocabs_fName = fName.substring(0, _fname.length() - 3) + "voc";
        Vocabs_entry = zipFile.getEntry(Vocabs_fName);
        if (entry == null) {
          if( fMain != null)fMain.setTitle("zip файл не содержит сценарий: " + fName);
          System.err.println("zip файл не содержит сценарий: " + fName);
          return false;
        } else {
          zip_is = zipFile.getInputStream(entry);
          int zip_size = (int)entry.getSize();
          Bytes = new byte[zip_size];
          // Each pass reads at most 1024 bytes into the next free slot and advances i by the count
          // read, until the array sized from the entry is full.
          for (int i = 0; i < Bytes.length; i += zip_is.read(Bytes, i, Math.min(1024, zip_size-i))) ;
          if(Vocabs_entry != null){
            Vocabs_zip_is = zipFile.getInputStream(Vocabs_entry);
          }
        }
      }
    }
    else {
        url = new URL(_url, _fname);
        URLConnection hc = url.openConnection();
        hc.connect();
        zip_is = hc.getInputStream();
        is = new java.util.zip.ZipInputStream(zip_is);
        // A first entry whose name contains ".log" is skipped, so the scenario is the first
        // non-log entry.
        entry = is.getNextEntry();
        if (entry.getName().indexOf(".log") >= 0)
            entry = is.getNextEntry();
        // getSize comes from the entry header and may be -1 when the stream does not know it, so
        // the entry is read to its end.
        DataInputStream in = new DataInputStream(is);
        Bytes = in.readAllBytes();
        in.close();
        // The vocabulary stream is a second download of the same archive, whose entry after the
        // script, skipping a leading log entry as above, is taken as Vocabs_entry.
        Vocabs_url = new URL(_url, _fname);
        URLConnection Vocabs_hc = Vocabs_url.openConnection();
        Vocabs_hc.connect();
        Vocabs_zip_is = Vocabs_hc.getInputStream();
        if(Vocabs_zip_is != null){
          Vocabs_is = new java.util.zip.ZipInputStream(Vocabs_zip_is);
          if(Vocabs_is != null)
          {
            Vocabs_entry = Vocabs_is.getNextEntry();
            if (Vocabs_entry.getName().indexOf(".log") >= 0)
                Vocabs_entry = Vocabs_is.getNextEntry();
            Vocabs_entry = Vocabs_is.getNextEntry();
          }
        }
    }
  }
  catch (Exception e) { // Java exception
      // Any failure in either mode, such as a missing file, a bad URL or a stream error, lands
      // here and yields false. Fields set before the failure keep their values.
      System.out.println("Error: " + e);
      System.out.println("File: '" + _fname + "' not found.");
      Result = false;
  }
  return Result;
}

public static boolean InetFileClose() {
boolean Result = true;
  try {
   // Bytes is cleared only when every close succeeds; after that, ReadByte returns false.
   if(zip_is != null)zip_is.close();
   if(is != null)is.close();
   if(Vocabs_zip_is != null)Vocabs_zip_is.close();
   if(Vocabs_is != null)Vocabs_is.close();
   Bytes = null;
  }
  catch (Exception e) { // Java exception
      System.out.println("Error: " + e);
      Result = false;
  }
  return Result;
}

public static boolean ReadByte(byte[] B1) {
  boolean Result = true;
  byte[] tempB = new byte[1];
  try {
     Result = getnextByte(tempB);
     // Each byte passes through All.DeCodeByte before the caller sees it. A missing byte, or a
     // NullPointerException from an unopened array, gives false and leaves B1 unchanged.
     if(Result)B1[0] = All.DeCodeByte(tempB[0]);
  } // try
  catch (Exception e) { // Java exception
      System.out.println("Error: " + e);
      Result = false;
  }
return Result;
}

public static boolean ReadExtended(double[] D1) {
  boolean Result = true;
  String[]S = new String[1];
  Result = MyReadString(S);
  if(!Result) return Result;
  try {
    // The number is stored as text in string format, so "2.5" gives 2.5. Unparsable text gives 1.0
    // and false.
    D1[0] = Double.valueOf(S[0]).doubleValue();
  } catch (Exception e) {
      D1[0] = 1.;
      System.err.println("Ошибка при чтении числа с плавающей точкой - " + S[0]);
      Result = false;
  }
  return Result;
}

public static boolean ReadBigString(String[] S) {
  boolean Result = true;
  if(All.KylixPR) {
    Result = ReadWideString(S);
    return Result;
  }
int [] Len = new int[1];
int iChar;
byte [] B1 = new byte[1];
  // A zero or negative length from MyReadInteger yields an empty string.
  Result = MyReadInteger(Len);
  if(Result){
    S[0] = "";
    for(iChar = 0; iChar < Len[0]; iChar++){
       // On a short read the partial string is discarded, but the bytes already read stay
       // consumed.
       Result = ReadByte(B1);
       if( !Result ) {
        S[0] = "";
        return Result;
       }
       try{
         // Both modes decode with windows-1251, whatever the platform's charset; any decoding
         // exception falls back to the raw byte as a char.
         S[0] += new String(B1, "windows-1251");
       } catch(Exception e) {
         S[0] += (char)B1[0];
       }
    }// for Len
  } else return Result;
return Result;
}

public static boolean MyReadString(String[] S) {
  boolean Result = true;
 if(All.KylixPR) {
    Result = ReadWideString(S);
    return Result;
  }
byte [] Len = new byte[1];
int iChar;
byte [] B1 = new byte[1];
  Result = ReadByte(Len);
  if(Result){
    S[0] = "";
    // the length byte is unsigned (0..255)
    for(iChar = 0; iChar < (Len[0] & 0xFF); iChar++){
       Result = ReadByte(B1);
       if( !Result ) {
        S[0] = "";
        return Result;
       }
       try{
         S[0] += new String(B1, "windows-1251");
       } catch(Exception e) {
         S[0] += (char)B1[0];
       }
    }// for Len
  } else return Result;
return Result;
}

public static boolean MyReadInteger(int[] B1) {
  byte[] tempB = new byte[1];
  int intByte = 0;
  int k = 0;
  B1[0] = 0;
  boolean Result = true;
  // little-endian, 4 bytes
  for(int j=0; j < 4; j++){
    Result = ReadByte(tempB);
    if(!Result) {
      B1[0] = 0;
      break;
    }
    // Signed bytes are lifted to 0..255 before shifting, so bytes 0x10, 0x02, 0x00, 0x00 give 16 +
    // 512 = 528. A fourth byte of 0x80 or more makes the result negative.
    if(tempB[0]>=0) intByte = tempB[0];
    else intByte = 256 + tempB[0];
    k = intByte << j*8;
    B1[0] += k;
  }// j
  return Result;
}

public static boolean MyReadWideChar(char[] wc) {
byte[] HighByte = new byte[1], LowByte = new byte[1];
boolean Result = ReadByte(HighByte);
int intHighByte, intLowByte;
if(!Result) return false;
if(HighByte[0]>=0)
  intHighByte = HighByte[0];
else intHighByte = 256 + HighByte[0];
 Result = ReadByte(LowByte);
if(!Result) return false;
if(LowByte[0]>=0)
  intLowByte = LowByte[0];
else intLowByte = 256 + LowByte[0];
// The high byte comes first, so bytes 0x04 then 0x10 give the char U+0410.
wc[0] = (char)(intLowByte + (intHighByte<<8));
return true;
}

public static boolean ReadWideString(String[] S) {
boolean Result = true;
int [] Len = new int[1];
int iChar;
char [] C1 = new char[1];
  Result = MyReadInteger(Len);
  if(Result){
    S[0] = new String("");
    // Len counts chars, so the whole string takes 4 + 2*Len bytes.
    for(iChar = 0; iChar < Len[0]; iChar++){
       Result = MyReadWideChar(C1);
       if( !Result ){
         S[0] = "";
         return Result;
       }
       try{
         S[0] += C1[0];
       } catch(Exception e) {
         S[0] += C1[0];
       }
    }// for Len
  } else return Result;
  return Result;
}

public static boolean ReadString(String[] S) {
  boolean Result = true;
  if(All.KylixPR) {
    Result = ReadWideString(S);
    return Result;
  }
int [] Len = new int[1];
byte [] B1 = new byte[1];
char [] C1 = new char[1];
int count= 0;
  S[0] = new String("");

  while(true) {
    try {
      // Reads raw bytes without All.DeCodeByte, appending each one as a windows-1251 char until
      // the array is exhausted. The end of data is the only way out; it returns true, giving an
      // empty string when no bytes are left.
      Result = getnextByte(B1);
      if(!Result) return true;
    } catch (Exception e) { // Java exception
      System.out.println("Error: " + e);
      Result = false;
    }
    try{
      S[0] += new String(B1, "windows-1251");
    } catch(Exception e) {
      S[0] += (char)B1[0];
    }
  }// while

}
}
