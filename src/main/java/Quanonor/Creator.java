/*
 * Static factories, each building one screen or question object for the given applet with a fixed
 * caption string. Only CreateES and CreateWT pass the QuestionType argument through. The other
 * factories pass a fixed All constant in its place, and CreateLog alone uses a different caption.
 * CreateCalcAppl builds the calculator dialog attached to a frame.
 */
package Quanonor;

import java.awt.Frame;

public class Creator
{
	/**
	 * CreateES and CreateWT pass the same sixteen arguments, except the ninth: CreateES gives a
	 * single space, while CreateWT gives a string of space, punctuation and bracket characters.
	 */
	public static  unBaseQuestion CreateES(unTestApplet app, int QuestionType) {
		return new TEtalonString(app,QuestionType,"Вопрос",0,0,
			40,15,"Ответ"," ","",4,3,true,false,true,true); }

	public static  unBaseQuestion CreateWT(unTestApplet app, int QuestionType) {
		return new TEtalonString(app,QuestionType,"Вопрос",0,0,
			40,15,"Ответ"," ,.:;-+()[]{}''\"?!","",4,3,true,false,true,true); }

	public static  unBaseQuestion CreateFQ(unTestApplet app, int QuestionType) {
		return new TFormulaQuestion(app,All.FormulaQuestion,"Вопрос"); }

	public static  unBaseQuestion CreateWC(unTestApplet app, int QuestionType) {
		return new TWaitClick(app,All.WaitClick,"Вопрос"); }

	public static  unBaseQuestion CreateRS(unTestApplet app, int QuestionType) {
		return new TRegionsSelect(app,All.RegionsSelect,"Вопрос"); }

	public static  unBaseQuestion CreateNQ(unTestApplet app, int QuestionType) {
		return new TNumberQuestion(app,All.NumberQuestion,"Вопрос"); }

	public static  unBaseQuestion CreateSQ(unTestApplet app, int QuestionType) {
		return new TSborkaQuestion(app,All.SborkaQuestion,"Вопрос"); }

	public static  unBaseQuestion CreateDD(unTestApplet app, int QuestionType) {
		return new TDragAndDrop(app,All.DragAndDrop,"Вопрос"); }

	public static  unBaseQuestion CreateVQ(unTestApplet app, int QuestionType) {
		return new TVectorQuestion(app,All.VectorQuestion,"Вопрос"); }

	public static  unBaseQuestion CreateGQ(unTestApplet app, int QuestionType) {
		return new TGraphicQuestion(app,All.GraphicQuestion,"Вопрос"); }

	public static  unBaseQuestion CreateCS(unTestApplet app, int QuestionType) {
		return new TCaptionScreen(app,All.CaptionScreen,"Вопрос"); }

	public static  unBaseQuestion CreateNav(unTestApplet app, int QuestionType) {
		return new TNavigator(app,All.NavigatorScr,"Вопрос"); }

	public static  unBaseQuestion CreateLog(unTestApplet app, int QuestionType) {
		return new TLogin(app,All.LoginScr,"Регистрация"); }

	public static  unBaseQuestion CreateInf(unTestApplet app, int QuestionType) {
		return new TInformation(app,All.Information,"Вопрос"); }

	public static  unBaseQuestion CreateSlQ(unTestApplet app, int QuestionType) {
		return new TSliderQuestion(app,All.SliderQuestion,"Вопрос"); }

	/**
	 * The dialog is modal to CalcFrame and has not been shown yet when it is returned.
	 */
	public static  CalcAppl CreateCalcAppl(Frame CalcFrame) { return new CalcAppl(CalcFrame); }
}
