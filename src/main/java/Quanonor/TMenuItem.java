package Quanonor;

/**
 * One main-menu entry. Mark -1 on the first entry marks navigator mode.
 */
class TMenuItem
 {
  public WordFormulaType Item;  //Главное меню
  public boolean Entered;       //В этот пункт главного меню уже входили
  public boolean Tested;        //По этому пункту главного меню был тест
  public int Mark;
  public int TryNumber;
  public int AllTime;
  public TSubMenuItem []SubMenu;
 }
