package Quanonor;

/**
 * Counter array for TestEqual: W holds N counters, all zero at creation.
 */
class WordArrayObject {
  int []W;
  /**
   * N must not be negative, or the array creation throws.
   */
  WordArrayObject(int N)
  { W=new int[N];
  }
}
