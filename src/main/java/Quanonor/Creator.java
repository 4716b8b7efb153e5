package Quanonor;

import java.awt.Frame;

/**
 * Factory methods, one for each question kind.
 */
public class Creator
{
	/**
	 * Only CreateES and CreateWT pass the QuestionType argument through. The other methods ignore
	 * it and pass a fixed type code.
	 */
	public static  unBaseQuestion CreateES(unTestApplet app, int QuestionType) {
		return new TEtalonString(app,QuestionType,"Вопрос",0,0,
			40,15,"Ответ"," ","",4,3,true,false,true,true); }

	/**
	 * This differs from CreateES only in the seventh argument, which lists punctuation characters
	 * as well as a space.
	 */
	public static  unBaseQuestion CreateWT(unTestApplet app, int QuestionType) {
		return new TEtalonString(app,QuestionType,"Вопрос",0,0,
			40,15,"Ответ"," ,.:;-+()[]{}''\"?!","",4,3,true,false,true,true); }

	public static  unBaseQuestion CreateFQ(unTestApplet app, int QuestionType) {
		return new TFormulaQuestion(app,5,"Вопрос"); }

	public static  unBaseQuestion CreateWC(unTestApplet app, int QuestionType) {
		return new TWaitClick(app,6,"Вопрос"); }

	public static  unBaseQuestion CreateRS(unTestApplet app, int QuestionType) {
		return new TRegionsSelect(app,15,"Вопрос"); }

	public static  unBaseQuestion CreateNQ(unTestApplet app, int QuestionType) {
		return new TNumberQuestion(app,7,"Вопрос"); }

	public static  unBaseQuestion CreateSQ(unTestApplet app, int QuestionType) {
		return new TSborkaQuestion(app,8,"Вопрос"); }

	public static  unBaseQuestion CreateDD(unTestApplet app, int QuestionType) {
		return new TDragAndDrop(app,14,"Вопрос"); }

	public static  unBaseQuestion CreateVQ(unTestApplet app, int QuestionType) {
		return new TVectorQuestion(app,12,"Вопрос"); }

	public static  unBaseQuestion CreateGQ(unTestApplet app, int QuestionType) {
		return new TGraphicQuestion(app,13,"Вопрос"); }

	public static  unBaseQuestion CreateCS(unTestApplet app, int QuestionType) {
		return new TCaptionScreen(app,17,"Вопрос"); }

	public static  unBaseQuestion CreateNav(unTestApplet app, int QuestionType) {
		return new TNavigator(app,18,"Вопрос"); }

	/**
	 * This is the only factory given a different title string.
	 */
	public static  unBaseQuestion CreateLog(unTestApplet app, int QuestionType) {
		return new TLogin(app,19,"Регистрация"); }

	public static  unBaseQuestion CreateInf(unTestApplet app, int QuestionType) {
		return new TInformation(app,0,"Вопрос"); }

	public static  unBaseQuestion CreateSlQ(unTestApplet app, int QuestionType) {
		return new TSliderQuestion(app,20,"Вопрос"); }

	public static  CalcAppl CreateCalcAppl(Frame CalcFrame) { return new CalcAppl(CalcFrame); }
}
