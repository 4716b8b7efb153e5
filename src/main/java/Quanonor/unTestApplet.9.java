package Quanonor;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import netscape.javascript.JSObject;

public class unTestApplet extends Applet implements Runnable, AdjustmentListener {
    private JSObject browser = null;
    public boolean Scorm_12=false;
    public static String extMessage="Инициализация";

    int ScrollOldValue=-99;

	//для точки входа по Main

    public static unTestApplet TestApplet =null;

    unTest Test;
    String TestFileName;
    int Error=0;
    int DY0;

	public int GlbNAnswer;

    public int curRazdel;
    public int curQuestion;
    int TestTimeMS, RestTime;
    public static String exchangeBuffer=null;
    public boolean doorwayNo  =true;
    boolean TestDone = false;

    Label LTimer, LDebug;
    long TecTime;
	static Frame fMain=null;

	Vector ScenaryState=null;
	TNavigator UpNavigator=null;
	TNavigator DownNavigator=null;
	List VocabsList=null;
	String []VocabsGoto=null;
	List BookMarkList=null;
	Vector BookMarkGoto=null;

  	String ContinueMetka="";
  	int ContinueRazdel =0;
  	int ContinueQuestion=0;
	public int PanelIndex=0;

	public int PopNumber=-1;

    public void ExecuteNewScenari(String GlbAddress){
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
        OldScenary.Test=Test;
        OldScenary.AnketaPR = All.AnketaPR;
        ScenaryState.addElement(OldScenary);

		//запуск нового теста
	    stop();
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
	        DY0 = OldScenary.DY0;
	        GlbNAnswer = OldScenary.GlbNAnswer;
	        curRazdel = OldScenary.curRazdel;
	        curQuestion = OldScenary.curQuestion;
			TestTimeMS = OldScenary.TestTimeMS;
			RestTime = OldScenary.RestTime;
   	        All.ProtocolFile=OldScenary.ProtocolFile;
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

		if (All.Debug > 10)
		    System.err.println("Test.BeforeExecution();");

		if(Test.Statistics && !All.AnketaPR)
			createRezPanels();

		TestApplet.Test.BeforeExecution();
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

	    if(Q.YellowPR && Q.YW.sBar!=null) {
		   Q.YW.Y0= Q.YW.sBar.getValue();
		   if(Q.YW.Y0 == ScrollOldValue)
			   return;
	       TestApplet.DrawAll(getGraphics());
	       ScrollOldValue=Q.YW.Y0;
	    }
	}

	public String getDoorwayState(){
	    if(doorwayNo)
	        return "";
	    try{
            All.qDel=All.qDel0;
            All.rDel=All.rDel0;
            All.tDel=All.tDel0;
	        char shifr=(char)(6+Math.round(20*Math.random())); //Шифр
	        String S="";
	        S+=""+All.qDel+All.rDel+All.tDel+(char) ((char) shifr +'0');
			S+="1";

	        S+=All.tDel;
	        S+=TecTime;
			S+=All.tDel;
			S+=(int) TestApplet.curQuestion;
			S+=All.tDel;
			S+=(int) TestApplet.curRazdel;

 	        if (TestApplet==null)
	            return S;

			for (int iR=0;iR<TestApplet.Test.Razdels.length;iR++){
				unRazdel R=TestApplet.Test.Razdels[iR];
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
					if(N<1 || N>TestApplet.Test.Razdels.length)
						N=1;
					unRazdel Razdel = TestApplet.Test.Razdels[N-1];
					int iNot=0,Len=Razdel.Questions.length,Count=0;
					for (int iQ=0;iQ<Len;iQ++){
						unBaseQuestion Q = Razdel.Questions[iQ];
						if(Q.QuestionType!=17 && Q.QuestionType!=18 && Q.QuestionType!=19) {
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

	public static String LMS_Error="";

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
		}
        return Result;
    }

	//для jscript
	public void execEval(String com){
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
