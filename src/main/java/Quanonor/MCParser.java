/*
 * Evaluates an arithmetic expression string to a double with a table-driven shift-reduce parser.
 * Parse normalizes the text and then loops. In each step NextToken cuts the next token off the
 * front of InputSt into CurToken. Shift pushes a copy of CurToken, tagged with a state number,
 * onto TokenStack. Reduce pops the right-hand side of a production, computes its value and pushes
 * the result under the state GotoState picks. Names are matched against the All variable table and
 * replaced by their values while tokenizing, and fifteen built-in function names are recognized.
 * Errors surface through MathError, TokenError, Message2, the Att out-parameter and the return
 * value 191919.
 */
package Quanonor;

import java.util.Stack;

/**
 * Instances keep the input, stack, lookahead and error flags of the current parse in fields, so
 * one instance evaluates one expression at a time; Parse resets them on every call.
 */
public class MCParser
{

  /**
   * Only CurToken and the one-slot CurVarNumber must exist before Parse runs; the stack and the
   * input are set up per call.
   */
  public MCParser()
  {
    MathError = false;
    CurVarNumber = new int[1];
    CurToken = new TokenRec();
  }

  /**
   * Accepts S only when InputSt begins with it and the next character is the end of input or one
   * of the characters below, so a name cannot match the front of a longer word. With InputSt
   * "SQRT(4)", S = "SQR" fails because 'T' follows, while S = "SQRT" matches, stores "SQRT" in
   * CurToken.FuncName and leaves "(4)". A null S returns false; an exception is printed to
   * standard error and also gives false.
   */
  public boolean IsFunc(String S)
  {
    if(S == null)
      return false;
    // Characters allowed right after a name; an opening parenthesis is what follows a function
    // name.
    char Oper[] = {
      '+', '-', '*', '/', ':', '^', '(', ')', '}', ']'
    };
    boolean isOper = false;
    boolean Result;
    int Len = 0;
        try
        {
          Len = S.length();
          for(int i = 0; i < Oper.length; i++)
          {
            // Len indexes the character just past the candidate; at the end of input isOper stays
            // false and the Len == InputSt.length() test below covers that case.
            if(Len >= InputSt.length() || InputSt.charAt(Len) != Oper[i])
              continue;
            isOper = true;
            break;
          }

          if(InputSt.startsWith(S) && (Len == InputSt.length() || isOper))
          {
            CurToken.FuncName = InputSt.substring(0, Len);
            InputSt = InputSt.substring(Len);
            Result = true;
          } else
          {
            Result = false;
          }
        }
        catch(Exception exception)
        {
          System.err.println(exception.getMessage());
          System.err.println("InputSt= " + InputSt);
          System.err.println("S= " + S);
          System.err.println("Len= " + Len);
          return false;
        }
    return Result;
  }

  /**
   * Tries every upper-cased name in the All table with IsFunc. The loop does not stop at a match,
   * so each match advances InputSt and Number[0] ends as the index of the last name that matched.
   * Number is a one-element out-parameter, set to 0 when nothing matches.
   */
  public boolean IsVariable(int Number[])
  {
    boolean Result = false;
    Number[0] = 0;
    for(int i = 0; i < All.VarTop; i++)
    {
      if(!IsFunc(All.VA_VarName[i].toUpperCase()))
        continue;
      Number[0] = i;
      Result = true;
    }

    return Result;
  }

  /**
   * Reads one token from the front of InputSt, consumes it and returns its code. For NUM the value
   * is left in CurToken.Value, and for FUNC the name is left in CurToken.FuncName. OldInputSt
   * keeps the text as it was before this token. A variable name is looked up here and comes back
   * as NUM carrying its current value.
   */
  int NextToken()
  {
    OldInputSt = InputSt.substring(0);
    if(InputSt.length() == 0)
      return EOL;
    InputSt.trim();
    char curChar = InputSt.charAt(0);
    // A number is a run of digits with at most one '.', optionally followed by E, a sign and up to
    // two exponent digits.
    if(curChar >= '0' && curChar <= '9' || curChar == '.')
    {
      String NumString = "";
      int Len = 0;
      boolean Decimal = false;
      // For "12.5.3" the scan stops at the second '.', so NUM 12.5 is returned and ".3" is left
      // for the next call.
      for(; Len < InputSt.length() && (InputSt.charAt(Len) >= '0' && InputSt.charAt(Len) <= '9' || InputSt.charAt(Len) == '.' && !Decimal); Len++)
      {
        NumString = NumString + InputSt.charAt(Len);
        if(InputSt.charAt(Len) == '.')
          Decimal = true;
      }

      // A lone '.' is not a number: Value is set to 1 and BAD is returned, and since no state
      // shifts BAD the parse ends with TokenError.
      if(Len == 1 && InputSt.charAt(0) == '.')
      {
        CurToken.Value = 1.0D;
        return BAD;
      }
      // Only an upper-case E starts an exponent; Parse has already upper-cased the input, so 1e5
      // works as well.
      if(Len < InputSt.length() && InputSt.charAt(Len) == 'E')
      {
        NumString = NumString + "E";
        Len++;
        if(Len < InputSt.length() && (InputSt.charAt(Len) == '+' || InputSt.charAt(Len) == '-'))
        {
          NumString = NumString + InputSt.charAt(Len);
          Len++;
        }
        // NumLen counts exponent digits and the loop takes at most two, so in "1E123" only "12"
        // joins the number and "3" stays in the input.
        int NumLen = 1;
        while(Len < InputSt.length() && InputSt.charAt(Len) >= '0' && InputSt.charAt(Len) <= '9' && NumLen <= 2) 
        {
          // an exponent of 38 or more is spoiled so that the conversion below fails
          if(NumLen >= 2 && (InputSt.charAt(Len - 1) > '3' || (InputSt.charAt(Len) > '7' && InputSt.charAt(Len - 1) == '3')))
            NumString = NumString + "*";
          else
            NumString = NumString + InputSt.charAt(Len);
          NumLen++;
          Len++;
        }
      }
      // A leading '.' gets a zero in front: ".5" becomes "0.5".
      if(NumString.charAt(0) == '.')
        NumString = "0" + NumString;
      try
      {
        // The text is parsed as a float and widened, so a constant keeps only float precision.
        // Float.valueOf returns infinity rather than failing on a value that is too large, so the
        // '*' inserted above is what turns a large exponent into an error here.
        CurToken.Value = Float.valueOf(NumString).floatValue();
      }
      catch(Exception exception)
      {
        // A malformed constant still yields NUM with value 1 so the parse can continue; the error
        // shows only through MathError and Message2.
        CurToken.Value = 1.0D;
        MathError = true;
        Message2 = "Ошибка в записи десятичной константы";
      }
      InputSt = InputSt.substring(Len);
      return NUM;
    }
    // A character that TDString.Tip classifies as 0 starts a name; function names are tried first,
    // then variable names.
    if(TDString.Tip(curChar) == 0)
    {
      // IsFunc consumes the name on success, so the || chain stops at the first match, and a
      // failed IsFunc call leaves the input alone. Because of the boundary check in IsFunc, SQR
      // does not match SQRT, and "SINX" is tried as a variable rather than as SIN.
      if(IsFunc("ABS") || IsFunc("ATAN") || IsFunc("ASIN") || IsFunc("ACOS") || IsFunc("COS") || IsFunc("EXP") || IsFunc("LN") || IsFunc("ROUND") || IsFunc("SIN") || IsFunc("SQRT") || IsFunc("SQR") || IsFunc("TAN") || IsFunc("TG") || IsFunc("NOT") || IsFunc("TRUNC"))
        return FUNC;
      if(IsVariable(CurVarNumber))
      {
        CurToken.Value = All.VA_VarValue[CurVarNumber[0]];
        return NUM;
      } else
      {
        // An unknown name is not consumed; BAD is returned with Value 1.
        CurToken.Value = 1.0D;
        return BAD;
      }
    }
    // The character is consumed before the switch, so one that is not listed, such as '}' or ']',
    // is dropped and BAD is returned.
    InputSt = InputSt.substring(1);
    switch(curChar)
    {
    case '-':
      return MINUS;

    case '^':
      return EXPO;

    case '(':
      return OPAREN;

    case ')':
      return CPAREN;

    case '*':
      return TIMES;

    case '+':
      return PLUS;

    case '/':
      return DIVIDE;

    case ':':
      return COLON;
    }
    return BAD;
  }

  /**
   * Returns the state to enter after a reduction, from the production number and the state
   * uncovered on top of TokenStack once the right-hand side has been popped. The production groups
   * are: 1–3 addition and subtraction, 4–6 multiplication and division, 7–8 power, 9–10 unary
   * minus, and 11 and up operands. A state not listed for a group gives 0. Example: after 2+3 is
   * reduced by production 1, the uncovered state 0 gives 1, where EOL accepts.
   */
  int GotoState(int Production)
  {
    int Result = 0;
    int State = ((TokenRec)TokenStack.peek()).State;
    if(Production <= 3)
    {
      switch(State)
      {
      case 0:
        Result = 1;
        break;

      case 9:
        Result = 19;
        break;

      case 20:
        Result = 28;
        break;
      }
    } else
    if(Production <= 6)
    {
      switch(State)
      {
      case 0:
      case 9:
      case 20:
        Result = 2;
        break;

      case 12:
        Result = 21;
        break;

      case 13:
        Result = 22;
        break;
      }
    } else
    if(Production <= 8)
    {
      switch(State)
      {
      case 0:
      case 9:
      case 12:
      case 13:
      case 20:
        Result = 3;
        break;

      case 14:
        Result = 23;
        break;

      case 15:
        Result = 24;
        break;

      case 16:
        Result = 25;
        break;
      }
    } else
    if(Production <= 10)
    {
      switch(State)
      {
      case 0:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 20:
        Result = 4;
        break;
      }
    } else
    if(Production <= 12)
      switch(State)
      {
      case 0:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 20:
        Result = 6;
        break;

      case 5:
        Result = 17;
        break;
      }
    else
      switch(State)
      {
      case 0:
      case 5:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 20:
        Result = 8;
        break;
      }
    return Result;
  }

  /**
   * Pops the right-hand side of production Reduction, leaves the result in CurToken and pushes a
   * copy of it. Binary rules pop the right operand first, then the operator token, then the left
   * operand, so Token2 is popped twice and subtraction, division and power treat Token2 as the
   * left side. On a math error CurToken.Value is not assigned; MathError and Message2 are set and
   * the parse still runs to its end.
   */
  void Reduce(int Reduction)
  {
    TokenRec Token1 = new TokenRec();
    TokenRec Token2 = new TokenRec();
    switch(Reduction)
    {
    case 1:
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      // The 1E300 bound on each operand keeps the sum or difference finite.
      if(Math.abs(Token1.Value) > PLUSLIMIT || Math.abs(Token2.Value) > PLUSLIMIT)
      {
        MathError = true;
        Message2 = "Переполнение при сложении";
      } else
      {
        CurToken.Value = Token1.Value + Token2.Value;
      }
      break;

    case 2:
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      if(Math.abs(Token1.Value) > PLUSLIMIT || Math.abs(Token2.Value) > PLUSLIMIT)
      {
        MathError = true;
        Message2 = "Переполнение при вычитании";
      } else
      {
        CurToken.Value = Token2.Value - Token1.Value;
      }
      break;

    // These productions only pass one operand up a level; the popped record, value included,
    // becomes CurToken.
    case 3:
    case 6:
    case 8:
    case 10:
    case 12:
    case 15:
      CurToken = (TokenRec)TokenStack.pop();
      break;

    case 4:
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      // Compares ln|a|+ln|b| with EXPLIMIT, which caps the product at e^300, about 1.9E130. For
      // 1E100*1E100 the sum is about 460.5 > 300, so it is an error. A zero factor skips the test,
      // because its logarithm is minus infinity.
      if(Token2.Value != 0.0D && Token1.Value != 0.0D && Math.log(Math.abs(Token1.Value)) + Math.log(Math.abs(Token2.Value)) > EXPLIMIT)
      {
        MathError = true;
        Message2 = "Переполнение при умножении";
      } else
      {
        CurToken.Value = Token1.Value * Token2.Value;
      }
      break;

    case 5:
      // Division rejects a zero divisor and any quotient above e^300. With FormulaTesting on, a
      // zero divisor is replaced by 1e10 and the division goes on.
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      if(Token1.Value == 0.0D)
      {
        if(FormulaTesting)
        {
          Token1.Value = 10000000000D;
          CurToken.Value = Token2.Value / Token1.Value;
        } else
        {
          MathError = true;
          Message2 = "Деление на ноль";
        }
      } else
      if(Token2.Value != 0.0D && Math.log(Math.abs(Token2.Value)) - Math.log(Math.abs(Token1.Value)) > EXPLIMIT)
      {
        MathError = true;
        Message2 = "Переполнение при делении";
      } else
      {
        CurToken.Value = Token2.Value / Token1.Value;
      }
      break;

    case 7:
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      // Power is computed as exp(y*ln|x|), with the same ±300 bound on the exponent. With
      // FormulaTesting on, an out-of-range exponent is replaced by π/3. A zero base gives 0, and a
      // negative base with an odd exponent a negative power.
      if(Token2.Value == 0.0D && Token1.Value > 0.0D)
        CurToken.Value = 0.0D;
      else
      if(Token1.Value * Math.log(Math.abs(Token2.Value)) < -EXPLIMIT || Token1.Value * Math.log(Math.abs(Token2.Value)) > EXPLIMIT)
      {
        if(FormulaTesting)
        {
          Token1.Value = Math.PI / 3D;
          CurToken.Value = Math.exp(Token1.Value * Math.log(Math.abs(Token2.Value)));
        } else
        {
          MathError = true;
          Message2 = "Переполнение при возведении в степень";
        }
      } else
      {
        CurToken.Value = Math.exp(Token1.Value * Math.log(Math.abs(Token2.Value)));
        // Only odd whole exponents flip the sign: (-2)^3 = -8 while (-2)^2 = 4. Any other exponent
        // works on |base|.
        if(Token2.Value < 0.0D && Math.abs(Token1.Value % 2) == 1.0D) CurToken.Value = -CurToken.Value;
      }
      break;

    // Unary minus pops the operand and then the minus token.
    case 9:
      Token1 = (TokenRec)TokenStack.pop();
      Token2 = (TokenRec)TokenStack.pop();
      CurToken.Value = -Token1.Value;
      break;

    case 13:
      CurToken = (TokenRec)TokenStack.pop();
      CurToken.Value = 0.0D;
      break;

    // Parenthesized expression: the ')' is popped, the inner value becomes CurToken and the '(' is
    // discarded.
    case 14:
      Token1 = (TokenRec)TokenStack.pop();
      CurToken = (TokenRec)TokenStack.pop();
      Token1 = (TokenRec)TokenStack.pop();
      break;

    // Function call: pops ')', the argument, '(' and then the function token, whose FuncName
    // IsFunc stored when NextToken read it.
    case 16:
      Token1 = (TokenRec)TokenStack.pop();
      CurToken = (TokenRec)TokenStack.pop();
      Token1 = (TokenRec)TokenStack.pop();
      Token1 = (TokenRec)TokenStack.pop();
      if(Token1.FuncName.compareTo("ABS") == 0)
      {
        CurToken.Value = Math.abs(CurToken.Value);
      } else
      if(Token1.FuncName.compareTo("ATAN") == 0)
      {
        CurToken.Value = Math.atan(CurToken.Value);
      } else
      if(Token1.FuncName.compareTo("COS") == 0)
      {
        CurToken.Value = Math.cos(CurToken.Value);
      } else
      if(Token1.FuncName.compareTo("TAN") == 0 || Token1.FuncName.compareTo("TG") == 0)
      {
        double COS_ = Math.cos(CurToken.Value);
        double SIN_ = Math.sin(CurToken.Value);
        // Rejects a cosine of exactly 0 and any |tan| above e^300.
        if(COS_ == 0.0D || COS_ != 0.0D && SIN_ != 0.0D && Math.log(Math.abs(SIN_)) - Math.log(Math.abs(COS_)) > EXPLIMIT)
        {
          MathError = true;
          Message2 = "Неверный аргумент у TAN(X) или TG(X)";
        } else
        {
          CurToken.Value = SIN_ / COS_;
        }
      } else
      if(Token1.FuncName.compareTo("ASIN") == 0)
      {
        if(CurToken.Value < -1D || CurToken.Value > 1.0D)
        {
          MathError = true;
          Message2 = "Неверный аргумент у ASIN(X)";
        } else
        {
          CurToken.Value = Math.asin(CurToken.Value);
        }
      } else
      if(Token1.FuncName.compareTo("ACOS") == 0)
      {
        if(CurToken.Value < -1D || CurToken.Value > 1.0D)
        {
          MathError = true;
          Message2 = "Неверный аргумент у ACOS(X)";
        } else
        {
          // ACOS is computed as asin(sqrt(1-x²)), which lies in [0, π/2], and is mirrored as π
          // minus that for negative x. For example, x = -1 gives π - asin(0) = π.
          double root = 1 - CurToken.Value * CurToken.Value;
          root = Math.sqrt(root);
          if(CurToken.Value < 0.0D)
            CurToken.Value = Math.PI - Math.asin(root);
          else
            CurToken.Value = Math.asin(root);
        }
      } else
      if(Token1.FuncName.compareTo("EXP") == 0)
      {
        if(CurToken.Value < -EXPLIMIT || CurToken.Value > EXPLIMIT)
        {
          MathError = true;
          Message2 = "Переполнение при вычислении EXP(X)";
        } else
        {
          CurToken.Value = Math.exp(CurToken.Value);
        }
      } else
      if(Token1.FuncName.compareTo("LN") == 0)
      {
        // Takes the logarithm of |x|, so LN(-1) is 0. LN(0) gives minus infinity, which the 1E38
        // check at the end of Parse rejects if it reaches the result.
        CurToken.Value = Math.log(Math.abs(CurToken.Value));
      } else
      if(Token1.FuncName.compareTo("ROUND") == 0)
      {
        if(CurToken.Value < -1000000000D || CurToken.Value > 1000000000D)
        {
          MathError = true;
          Message2 = "Аргумент больше 1E9 в Round(X)";
        } else
        {
          // Math.round rounds halves upward, so ROUND(2.5) is 3 and ROUND(-2.5) is -2.
          CurToken.Value = Math.round(CurToken.Value);
        }
      } else
      if(Token1.FuncName.compareTo("SIN") == 0)
      {
        CurToken.Value = Math.sin(CurToken.Value);
      } else
      if(Token1.FuncName.compareTo("SQRT") == 0)
      {
        // With FormulaTesting on, the sign is dropped first, so the negative-argument error below
        // cannot occur.
        if(FormulaTesting)
          CurToken.Value = Math.abs(CurToken.Value);
        if(CurToken.Value < 0.0D)
        {
          MathError = true;
          Message2 = "Отрицательный Аргумент в SQRT(X)";
        } else
        {
          CurToken.Value = Math.sqrt(CurToken.Value);
        }
      } else
      if(Token1.FuncName.compareTo("SQR") == 0)
      {
        // SQRLIMIT of 1E150 keeps the square within 1E300.
        if(CurToken.Value < -SQRLIMIT || CurToken.Value > SQRLIMIT)
        {
          MathError = true;
          Message2 = "Слишком большой аргумент в SQR(X)";
        } else
        {
          CurToken.Value = CurToken.Value * CurToken.Value;
        }
      } else
      if(Token1.FuncName.compareTo("NOT") == 0)
      {
        // NOT maps any nonzero value to 0 and 0 to 1.
        if(Math.abs(CurToken.Value) > 0.0D)
          CurToken.Value = 0.0D;
        else
          CurToken.Value = 1.0D;
      } else
      if(Token1.FuncName.compareTo("TRUNC") == 0)
        if(CurToken.Value < -1000000000D || CurToken.Value > 1000000000D)
        {
          MathError = true;
          Message2 = "Слишком большой аргумент в TRUNC(X)";
        } else
        {
          // Drops the fraction, so TRUNC(-2.5) is -2.
          CurToken.Value = CurToken.Value < 0 ? Math.ceil(CurToken.Value) : Math.floor(CurToken.Value);
        }
      break;
    }
    // GotoState must run after the pops, because it reads the state now on top of the stack. A
    // copy is pushed because later Shift and NextToken calls reuse CurToken as scratch.
    CurToken.State = GotoState(Reduction);
    TokenStack.push(new TokenRec(CurToken));
  }

  /**
   * Pushes the current token with the given state, then reads the next token. The push must come
   * first, because NextToken overwrites CurToken's Value and FuncName for the new token. Reduce
   * can replace CurToken, so a token's value or name survives only because every state that
   * accepts NUM or FUNC shifts it at once.
   */
  void Shift(int State)
  {
    CurToken.State = State;
    TokenStack.push(new TokenRec(CurToken));
    TokenType = NextToken();
  }

  /**
   * Evaluates InitS and returns its value, or 191919 on any error. Att[0] is an out-flag: 0 after
   * a syntax error, otherwise 1 (or 2 if IsFormula is set), plus 4 after a math error. On empty
   * input Att[0] is not written. Spaces anywhere are removed before tokenizing, so "1 2" reads as
   * 12.
   */
  public double Parse(String InitS, int Att[])
  {
    Message2 = "";
    InputSt = "";
    for(int i = 0; i < InitS.length(); i++)
      if(InitS.charAt(i) != ' ')
        InputSt = InputSt + InitS.charAt(i);

    InputSt = InputSt.toUpperCase().trim();
    if(InputSt.length() <= 0)
    {
      Message2 = "Исходное выражение пусто.";
      if(All.Debug > 0)
        System.err.println(Message1);
      if(All.Debug > 0)
        System.err.println(Message2);
      OldInputSt = "";
      return 191919D;
    }
    // The rewrite makes a leading minus bind looser than ^, so "-2^2" becomes (-1)*2^2 = -4. After
    // an operator the unary rule negates first, so 3*-2^2 evaluates as 3*4 = 12.
    if(InputSt.charAt(0) == '-')
      InputSt = "(-1)*" + InputSt.substring(1);
    boolean Accepted = false;
    TokenError = false;
    MathError = false;
    IsFormula = false;
    TokenStack = new Stack();
    TokenRec FirstToken = new TokenRec();
    FirstToken.State = 0;
    FirstToken.Value = 0.0D;
    // This bottom record with state 0 stays under every valid parse; GotoState reads it after the
    // outermost reductions.
    TokenStack.push(FirstToken);
    TokenType = NextToken();
    TokenRec StackTop = new TokenRec();
    // LR parser: the state on top of the stack and the lookahead token select a shift or a reduction
    do
    {
      StackTop = (TokenRec)TokenStack.peek();
      switch(StackTop.State)
      {
      // States where an operand must come next: a number, name, function, minus or '('.
      case 0:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 20:
        if(TokenType == NUM)
          Shift(10);
        else
        if(TokenType == VARI)
          Shift(7);
        else
        if(TokenType == FUNC)
          Shift(11);
        else
        if(TokenType == MINUS)
          Shift(5);
        else
        if(TokenType == OPAREN)
          Shift(9);
        else
          TokenError = true;
        break;

      // A complete top-level sum; this is the only state where EOL accepts.
      case 1:
        if(TokenType == EOL)
          Accepted = true;
        else
        if(TokenType == PLUS)
          Shift(12);
        else
        if(TokenType == MINUS)
          Shift(13);
        else
          TokenError = true;
        break;

      // Anything other than * or / reduces, so in 2*3+4 the product is built before the + is
      // shifted.
      case 2:
        if(TokenType == TIMES)
          Shift(14);
        else
        if(TokenType == DIVIDE)
          Shift(15);
        else
          Reduce(3);
        break;

      case 3:
        Reduce(6);
        break;

      // '^' is shifted before any reduction, which makes 2^3^2 group as 2^(3^2) = 512.
      case 4:
        if(TokenType == EXPO)
          Shift(16);
        else
          Reduce(8);
        break;

      case 5:
        if(TokenType == NUM)
          Shift(10);
        else
        if(TokenType == VARI)
          Shift(7);
        else
        if(TokenType == FUNC)
          Shift(11);
        else
        if(TokenType == OPAREN)
          Shift(9);
        else
          TokenError = true;
        break;

      case 6:
        Reduce(10);
        break;

      case 7:
        if(TokenType == COLON)
          Shift(18);
        else
          Reduce(13);
        break;

      case 8:
        Reduce(12);
        break;

      case 10:
        Reduce(15);
        break;

      // After a function name only '(' is allowed.
      case 11:
        if(TokenType == OPAREN)
          Shift(20);
        else
          TokenError = true;
        break;

      case 17:
        Reduce(9);
        break;

      case 18:
        if(TokenType == VARI)
          Shift(26);
        else
          TokenError = true;
        break;

      case 19:
        if(TokenType == PLUS)
          Shift(12);
        else
        if(TokenType == MINUS)
          Shift(13);
        else
        if(TokenType == CPAREN)
          Shift(27);
        else
          TokenError = true;
        break;

      case 21:
        if(TokenType == TIMES)
          Shift(14);
        else
        if(TokenType == DIVIDE)
          Shift(15);
        else
          Reduce(1);
        break;

      case 22:
        if(TokenType == TIMES)
          Shift(14);
        else
        if(TokenType == DIVIDE)
          Shift(15);
        else
          Reduce(2);
        break;

      case 23:
        Reduce(4);
        break;

      case 24:
        Reduce(5);
        break;

      case 25:
        Reduce(7);
        break;

      case 26:
        Reduce(11);
        break;

      case 27:
        Reduce(14);
        break;

      case 28:
        if(TokenType == PLUS)
          Shift(12);
        else
        if(TokenType == MINUS)
          Shift(13);
        else
        if(TokenType == CPAREN)
          Shift(29);
        else
          TokenError = true;
        break;

      case 29:
        Reduce(16);
        break;

      default:
        break;
      }
    } while(!Accepted && !TokenError);
    // Message2 reports the FuncName and VarNumber of the record that was on top of the stack when
    // the error occurred.
    if(TokenError)
    {
      Att[0] = 0;
      Message2 = " функция:" + StackTop.FuncName + "\n" + "переменная:" + StackTop.VarNumber;
      if(All.Debug > 0)
        System.err.println(Message1);
      if(All.Debug > 0)
        System.err.println(Message2);
      return 191919D;
    }
    if(IsFormula)
      Att[0] = 2;
    else
      Att[0] = 1;
    if(MathError)
    {
      Att[0] += 4;
      if(All.Debug > 0)
        System.err.println(Message1);
      if(All.Debug > 0)
        System.err.println(Message2);
      return 191919D;
    } else
    {
      StackTop = (TokenRec)TokenStack.peek();
      // A result above 1E38 in magnitude, including an infinity, is rejected here; on this path
      // Att[0] keeps 1 or 2 and Message2 stays as it was.
      if(Math.abs(StackTop.Value) > 1E+38D)
      {
        MathError = true;
        if(All.Debug > 0)
          System.err.println(Message1);
        if(All.Debug > 0)
          System.err.println(Message2);
        return 191919D;
      } else
      {
        return StackTop.Value;
      }
    }
  }

  /**
   * Matches the literal 191919 that every error path of Parse returns.
   */
  final double ParseErrorValue = 191919D;
  static final double AngleError = 5D;
  static final double VectorLegnthError = 0.050000000000000003D;
  static final int ComparePointsNumber = 50;
  static final int MaxDifference = 500;
  static final int MaxLines = 50;
  static final int IndexMult = 15;
  static final int IndexDiv = 10;
  static final boolean OtladkaTestFormula = false;
  /**
   * Static, so it switches the lenient handling of zero divisors, out-of-range powers and negative
   * SQRT arguments for every MCParser at once.
   */
  static boolean FormulaTesting = false;
  static final int PARSERSTACKSIZE = 100;
  static final int MAXEXPLEN = 2;
  /**
   * Bound on natural logarithms: results are kept below e^300 and EXP accepts arguments only in
   * [-300, 300].
   */
  static final double EXPLIMIT = 300D;
  static final double SQRLIMIT = 1E+150D;
  static final double PLUSLIMIT = 1E+300D;
  static final int TXT = 0;
  static final int VALUE = 1;
  static final int FORMULA = 2;
  /**
   * The unread rest of the upper-cased expression; each token is cut from its front.
   */
  String InputSt;
  String OldInputSt;
  String Message1;
  String Message2;
  /**
   * Records a range or domain error without stopping the parse; Message2 carries its text.
   */
  boolean MathError;
  /**
   * Token codes that NextToken returns and Parse's state table compares against.
   */
  static final int PLUS = 0;
  static final int MINUS = 1;
  static final int TIMES = 2;
  static final int DIVIDE = 3;
  static final int EXPO = 4;
  static final int COLON = 5;
  static final int OPAREN = 6;
  static final int CPAREN = 7;
  static final int NUM = 8;
  static final int VARI = 9;
  static final int FUNC = 10;
  static final int EOL = 11;
  static final int BAD = 12;
  static final int MAXFUNCNAMELEN = 5;
  /**
   * A one-element array so that IsVariable can hand back the matched index.
   */
  int CurVarNumber[];
  /**
   * Holds TokenRec entries, each tagged with the parser state entered after it.
   */
  Stack TokenStack;
  TokenRec CurToken;
  /**
   * The lookahead token code, set by NextToken from Parse and Shift.
   */
  int TokenType;
  boolean TokenError;
  boolean IsFormula;
}
