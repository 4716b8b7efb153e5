/*
 * Stores an N-vertex graph as a boolean adjacency matrix A with a value V per vertex; the bits
 * above ClassShr hold a class, and the low eight bits (ClassMask) are kept separate. Init or
 * Concat sizes the arrays, edges are added by index, and Decontact cuts off a class and relabels
 * its neighbours. SortClass orders vertices by V through Exchange, which moves matrix rows and
 * columns along with the values, so edges follow their vertices.
 */
package Quanonor;

class GraphObject {
  public  static  final  int ClassShr=8; 
  public  static  final  int ClassMask=255;
  int          N;
  boolean[][]  A;
  int          []V;
  int LoClass,HiClass;
  void   Init(int N_, int []V_)
  { int  i;
    N=N_;
    A=new boolean[N][N];V=new int[N];
    for (i=0;i<N;i++) V[i]=V_[i];
    fillMatr(false);
    // LoClass ends as the minimum of 1 and every V, and HiClass as the maximum of 0 and every V.
    LoClass=1;
    HiClass=0;
    for (i=0;i<N;i++)
    { if (V[i]<LoClass) LoClass=V[i];
      if (V[i]>HiClass) HiClass=V[i];
    }
  }
  void   Diplicate(GraphObject G)
  { int  i,j;
    Init(G.N,G.V);
    for (i=0;i<N;i++)
    for (j=0;j<N;j++)
      A[i][j]=G.A[i][j];
  }
  void   Concat(GraphObject G1,GraphObject G2)
  { int  i,j;
    N=G1.N+G2.N;
    A=new boolean[N][N];V=new int[N];
    for (i=0;i<G1.N;i++) V[i]=G1.V[i];
    for (i=0;i<G2.N;i++) V[G1.N+i]=G2.V[i];
    fillMatr(false);
    // The two graphs are placed as diagonal blocks, so no edges join them.
    for (i=0;i<G1.N;i++)
    for (j=0;j<G1.N;j++)
      A[i][j]=G1.A[i][j];
    for (i=0;i<G2.N;i++)
    for (j=0;j<G2.N;j++)
      A[i+G1.N][j+G1.N]=G2.A[i][j];
    LoClass=1;
    HiClass=0;
    for (i=0;i<N;i++)
    { if (V[i]<LoClass) LoClass=V[i];
      if (V[i]>HiClass) HiClass=V[i];
    }
  }
  void   AddIncident(int i,int j)
  { A[i][j]=true;
  }
  void   AddDoubleIncident(int i,int j)
  { A[i][j]=true;A[j][i]=true;
  }
  void   fillMatr(boolean Fill)
  { int i,j;
    for (i=0;i<N;i++)
    for (j=0;j<N;j++) A[i][j]=Fill;
  }
  void   Exchange(int i,int j)
  { int  k;
    int  b; boolean bb;
    b=V[i];V[i]=V[j];V[j]=b;
    for (k=0;k<N;k++)
    { bb=A[k][i];A[k][i]=A[k][j];A[k][j]=bb;
    }
    for (k=0;k<N;k++)
    { bb=A[i][k];A[i][k]=A[j][k];A[j][k]=bb;
    } 
  }  
  void   AddDoubleIncidentList(int NN,IncidentRec []L)
  { int k;
    for (k=0;k<NN;k++)
    AddDoubleIncident(L[k].i,L[k].j);
  }
  void   Decontact(int Class,int []NErase)
  { int i,j;
    NErase[0]=0;
    for (i=0;i<N;i++)
    if (V[i]>>>ClassShr==Class)     
    for (j=0;j<N;j++)     
      if (A[i][j]) 
      { A[i][j]=false;A[j][i]=false;
        NErase[0]++;
        if (V[j]>>>ClassShr!=Class)
          V[j]=(V[j]&ClassMask)+((Class+1)<<ClassShr);
      }
  }  
  int    CountClass(int Class)
  { int i,Sum;
    Sum=0;
    for (i=0;i<N;i++)
    if (V[i]==Class) Sum++;
    return Sum;
  }
  boolean LowEqual(int i1,int i2)
  { return (V[i1]<=V[i2]);
  }
  void SortClass(int i1,int i2)
  { if (i1>=i2) return;
    int OldI1=i1;
    int OldI2=i2;
    while (i1<i2)
    {   while ((i1<i2)   && (LowEqual(i1,i2))) i1++;
        if (i1<i2) Exchange(i1,i2);
        else break;
        i2--;
        while ((i1<i2)   && (LowEqual(i1,i2))) i2--;
        if (i1<i2) Exchange(i1,i2);
        else break;
        i1++;
    }
    SortClass(OldI1,i1-1);
    SortClass(i1+1,OldI2);
  }
 }
