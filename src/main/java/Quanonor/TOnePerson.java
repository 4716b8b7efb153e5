/*
 * Holds a person's five entry areas both as named fields and in the Clicks array, which must be
 * kept in step. ReadFromDisk fills the array from the stream, copies slots 0 to 4 into the named
 * fields and derives a GUID string from picture coordinates. SaveToClicks copies the named fields
 * back into the array.
 */
package Quanonor;

public class TOnePerson {
  public TOneClick FamilyClick, NameClick, ParentNameClick,
          LoginClick, ParolClick;
  public TOneClick[] Clicks;
  public String GUID = null;
//==========================================================

  public TOnePerson() {
    // Each named field is a separate copy of one sample template. SaveToClicks then copies them
    // into the placeholder array.
    Clicks = new TOneClick[5]; // Family,Name,ParentName,Login,Parol
    for (int i = 0; i < 5; i++)
      Clicks[i] = new TOneClick();
    TOneClick C = new TOneClick();
    C.X1 = 30;
    C.Y1 = 100;
    C.W = 300;
    C.H = 30;
    C.PicFile = "Иванов";
    C.AnswerStringn = "Фамилия";
    C.Points = null;

    FamilyClick = new TOneClick();
    FamilyClick.Assign(C);
    NameClick = new TOneClick();
    NameClick.Assign(C);
    ParentNameClick = new TOneClick();
    ParentNameClick.Assign(C);
    LoginClick = new TOneClick();
    LoginClick.Assign(C);
    ParolClick = new TOneClick();
    ParolClick.Assign(C);
    SaveToClicks();
  }
  //---------------------------------------------------------------------------

  public void Assign(TOnePerson OnePerson) {
    // Both persons need at least five clicks. Clicks are copied by index into the existing
    // objects.
    for (int iClick = 0; iClick < Clicks.length; iClick++) {
      TOneClick C = Clicks[iClick];
      C.Assign(OnePerson.Clicks[iClick]);
    }
    // the named fields follow the copied clicks, as ReadFromDisk sets them
    FamilyClick.Assign(Clicks[0]); NameClick.Assign(Clicks[1]); ParentNameClick.Assign(Clicks[2]);
    LoginClick.Assign(Clicks[3]); ParolClick.Assign(Clicks[4]);
    GUID = OnePerson.GUID;
  }
  //---------------------------------------------------------------------------

  public boolean ReadFromDisk() {
    byte[] byteBuf = new byte[1];
		int []intHolder = new int [1];
		String []strHolder = new String [1];

    boolean Result = false;
		// Each click is read as X1, Y1, W, H, PicFile (narrow string), AnswerStringn (wide
		// string), xPic and yPic. At least five clicks are needed because slots 0 to 4 are used
		// afterwards, and fields not in the stream keep their defaults.
		Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result; int nClick = intHolder[0];
    Clicks = new TOneClick[nClick];
    for (int i = 0; i < nClick; i++)
      Clicks[i] = new TOneClick();
    for (int iClick = 0; iClick < nClick; iClick++) {
      TOneClick C = Clicks[iClick];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.X1 = intHolder[0];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.Y1 = intHolder[0];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.W = intHolder[0];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.H = intHolder[0];
			Result = unInetFile.MyReadString(strHolder); if(Result == false) return Result;
				C.PicFile = new String(strHolder[0]);
			Result = unInetFile.ReadWideString(strHolder); if(Result == false) return Result;
				C.AnswerStringn = strHolder[0];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.xPic = intHolder[0];
			Result = unInetFile.MyReadInteger(intHolder); if(Result == false) return Result;
				C.yPic = intHolder[0];
      C.Points = null;
    }

    FamilyClick.Assign(Clicks[0]);
    NameClick.Assign(Clicks[1]);
    ParentNameClick.Assign(Clicks[2]);
    LoginClick.Assign(Clicks[3]);
    ParolClick.Assign(Clicks[4]);
    // the GUID is packed into the picture coordinates of the first three clicks
    int D1 = FamilyClick.yPic;
		// A zero FamilyClick.yPic leaves GUID unchanged.
		if(D1 != 0)
		{
					// NameClick.yPic 0x12345678 gives D2 "1234" and D3 "5678". D4 takes the bytes
					// of NameClick.xPic and then ParentNameClick.xPic, low byte first.
					int D3 = NameClick.yPic & 0xffff;
					int D2 = ( NameClick.yPic & 0xffff0000) >> 16;
					int temp = NameClick.xPic;
					byte D4[] = new byte [8];
					D4[0] = (byte) (temp & 0xff); D4[1] = (byte) ((temp & 0xff00) >> 8);
					D4[2] = (byte) ((temp & 0xff0000) >> 16); D4[3] = (byte) ((temp & 0xff000000) >> 24);
					temp = ParentNameClick.xPic; D4[4] = (byte) (temp & 0xff); D4[5] = (byte) ((temp & 0xff00) >> 8);
					D4[6] = (byte) ((temp & 0xff0000) >> 16); D4[7] = (byte) ((temp & 0xff000000) >> 24);
					// The result uses the 8-4-4-4-12 hex group layout.
					GUID = IntToHex(D1, 8) + "-" + IntToHex(D2, 4) + "-" + IntToHex(D3, 4) + "-"
							+ IntToHex(D4[0], 2)
							+ IntToHex(D4[1], 2) + "-"
							+ IntToHex(D4[2], 2)
							+ IntToHex(D4[3], 2)
							+ IntToHex(D4[4], 2)
							+ IntToHex(D4[5], 2)
							+ IntToHex(D4[6], 2)
							+ IntToHex(D4[7], 2);
				}

return true;
}
//-------------------------------------------------------------------

public String IntToHex(int d, int digits) {
	
// Builds exactly `digits` uppercase hex digits from the low bits, zero-padded. IntToHex(255, 4)
// gives "00FF", and a negative byte such as 0xAB still gives "AB".
String S = "";
for(int iChar = 0; iChar < digits; iChar++) {
byte b = (byte) (d & 15);
char CH;
	if(b < 10) CH = (char) (0x30 + b); else CH = (char) (0x41 + b-10);
S = "" + CH + S;
d >>= 4;
	}
return S;
}
//-------------------------------------------------------------------

public void SaveToClicks() {
// Clicks must hold at least five entries.
Clicks[0].Assign(FamilyClick);
Clicks[1].Assign(NameClick);
Clicks[2].Assign(ParentNameClick);
Clicks[3].Assign(LoginClick);
Clicks[4].Assign(ParolClick);
}
//-------------------------------------------------------------------

}
