package Quanonor;

class TestEqual
 {public static final int ClassShr=8,ClassMask=255, MaxClass=256;

  GraphObject G1=new GraphObject();
  GraphObject G2;
  boolean[] Id1,Id2; // Ещё не сопоставленные элементы.


  /**
   * Both graphs are copied so the comparison never changes the caller's objects; Id1 and Id2 start
   * with all elements unmatched.
   */
  TestEqual(GraphObject _G1, GraphObject _G2)
   {G1.Diplicate(_G1);
    Id1=new boolean[G1.N]; for(int i=0;i<G1.N;i++) Id1[i]=true;
    G2=new GraphObject(); G2.Diplicate(_G2);
    Id2=new boolean[G2.N]; for(int i=0;i<G2.N;i++) Id2[i]=true;
   } // TestEqual

  /**
   * Greedy matching: each element of G1 takes the first unmatched equal element of G2, and fails
   * if none is left; differing sizes or class ranges fail at once.
   */
  boolean Equal()
   {if( G1.N!=G2.N || G1.LoClass!=G2.LoClass || G1.HiClass!=G2.HiClass)
      return false;
    int i=0, j;

    while(i<G1.N)
     {for(j=0;j<G2.N;j++)
        if( Id1[i] && Id2[j] && ElementEqual(i,j)) break;
      if(j<G2.N) {Id1[i]=false; Id2[j]=false; i++;}
      else return false;
     }
    return true;
   } // Equal

  boolean ElementEqual( int i1, int i2)
   {int[] NErase1=new int[1], NErase2=new int[1];
    if( G1.V[i1]!=G2.V[i2]) return false; // Совпадение элементов не подтверждено.
    // Создадим две рабочие копии для декомпозиции.
    GraphObject TestG1=new GraphObject(), TestG2=new GraphObject();
    TestG1.Diplicate(G1); TestG2.Diplicate(G2);
    // Пометим сравниваемые элементы.
    TestG1.V[i1]+=MaxClass; TestG2.V[i2]+=MaxClass;

    // Декомпозируем обе копии по шагам и сравним результаты каждого шага.
    int DecontactClass=1;   // Номер шага декомпозиции.
    do{TestG1.Decontact(DecontactClass,NErase1);
       TestG2.Decontact(DecontactClass,NErase2);
       DecontactClass++;
       // Число удалённых на шаге элементов должно совпадать.
       if( NErase1[0]!=NErase2[0]) return false;

       // Сравним распределение по классам элементов текущего шага.
       WordArrayObject Cmp1=new WordArrayObject(TestG1.HiClass-TestG1.LoClass+1);
       WordArrayObject Cmp2=new WordArrayObject(TestG2.HiClass-TestG2.LoClass+1);
       int i;

       //  1. Подсчитаем количества элементов каждого класса.
       for(i=0;i<TestG1.N;i++)
         if( (TestG1.V[i]>>>ClassShr)==DecontactClass) Cmp1.W[(TestG1.V[i]&ClassMask)-TestG1.LoClass]++;
       for(i=0;i<TestG2.N;i++)
         if( (TestG2.V[i]>>>ClassShr)==DecontactClass) Cmp2.W[(TestG2.V[i]&ClassMask)-TestG2.LoClass]++;

       // 2. Сравним расклад.
       for(i=0;i<TestG1.HiClass-TestG1.LoClass+1;i++)
         if(Cmp1.W[i]!=Cmp2.W[i]) return false;

      }while( NErase1[0]!=0 && NErase2[0]!=0);

    // The loop ends when either copy removes nothing; the elements match only if both ended on the
    // same step.
    return (NErase1[0]==NErase2[0]);
   } // ElementEqual()

 } // TestEqual

//***********************************************************************************************//
//***********************************************************************************************//
//***********************************************************************************************//
//***********************************************************************************************//
//***********************************************************************************************//
