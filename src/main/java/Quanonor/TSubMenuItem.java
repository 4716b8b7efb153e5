/*
 * One navigator tile entry: hit rectangle, target label, number, mark.
 */
package Quanonor;

class TSubMenuItem {
 WordFormulaType SubItem = null;
 String GotoAddress = "";
 boolean Entered = false, Tested = false;
 int Mark = 0, TryNumber = 0, AllTime = 0;
 public TSubMenuItem() {
 }
}
