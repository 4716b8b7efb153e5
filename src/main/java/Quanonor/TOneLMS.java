package Quanonor;

/**
 * A single pending read or write of a named learning-management value with its outcome.
 */
class TOneLMS {
int Oper; // 0 - получение значения LMSValue по LMSName
					// 1 - установка значения LMSValue по LMSName
					// 2 - сохранение полученного значения в LMSValue

String LMSName;
String LMSValue;
String result;
String LMS_Error;
//----------------------------------------------------------------------

TOneLMS(int _Oper, String _LMSName, String _LMSValue) {
  Oper = _Oper; LMSName = _LMSName; LMSValue = _LMSValue;
}
//----------------------------------------------------------------------

void Assign(TOneLMS LMS) {
  // Strings are shared, not duplicated.
  Oper = LMS.Oper;
  LMSName = LMS.LMSName;
  LMSValue = LMS.LMSValue;
	result = LMS.result;
  LMS_Error = LMS.LMS_Error;
}
//----------------------------------------------------------------------

}
