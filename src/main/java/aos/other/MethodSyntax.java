/*
 * Builds grammar rules that parse a method or member declaration introduced by a given keyword,
 * and turns each match into a result in action. The three flags pick one of eight patterns, and
 * the number after '#' in each rule is the action code that action switches on. Each instance gets
 * a unique syntax name by appending Base.nextId(). When onDrMwDM.ENABLED is set, the matched
 * elements sit one position lower, which action absorbs through the pe offset.
 */
package aos.other;

import aos.jack.jac.compile.Base;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;

public class MethodSyntax
extends
  Syntax
{
  // Create the method grammar based on what details we've been given.
  static String buildPattern
  (
    boolean hasBody,
    boolean hasParams,
    boolean hasArgs
  )
  {
    // Default nonterminals; with onDrMwDM.ENABLED they become parenthesised optional lists and a
    // lower-case body rule.
    String Params = ("<ParameterList>");
    String Args = ("<ArgList>");
    String Body = ("<MethodBody>");
    if (onDrMwDM.ENABLED)
    {
      Params = (" ( <formal_parameter_list_opt> )");
      Args = (" ( <argument_list_opt> )");
      Body = ("<method_body>");
    }

    // the trailing "# n" selects the action for the matched rule
    switch(
      ((hasArgs)? 4 : 0) +
      ((hasBody)? 2 : 0) +
      ((hasParams)? 1 : 0)) {
    // Flags pack as args 4, body 2, params 1: hasBody with hasParams alone gives 3 and the
    // Params-then-Body rule with action 3, while all false gives the default rule with action 6.
    case 1 :  return ("{ <Qualifiers> } " + Params + " ; # 4");
    case 2 :  return ("{ <Qualifiers> } " + Body + " # 5");
    case 3 :  return ("{ <Qualifiers> } " + Params + " " + Body + " # 3");
    case 4 :  return ("{ <Qualifiers> } " + Args + " # 7");
    case 5 :  return ("{ <Qualifiers> } { " + Args + " } # 8");
    case 6 :  return ("{ <Qualifiers> } " + Args + " { " +
                           Body + " } # 30");
    case 7 :  return ("{ <Qualifiers> } " + Params + " { " +
                           Body + " } # 30");
    default:  return ("{ <Qualifiers> } ; # 6");
    }
  }

  public MethodSyntax
  (
    String name,
    boolean hasBody,
    boolean hasParams,
    boolean hasArgs)
  {
    // The first rule puts the pattern after the given name; the others define qualifiers as
    // optional strings and dotted identifiers, whose results come back through actions 1, 2 and
    // 20.
    super
    (
      name+Base.nextId(),
      new String[]
        {
          "<Ident> " + name + buildPattern(hasBody,hasParams,hasArgs),
          "<Qualifiers> ::= [ <Qualifier> ] # 1",
          "<Qualifier> ::= <String> # 2",
          "<AnyIdent> { [ . <AnyIdent> ] } # 20",
          "<AnyIdent> # 2",
        }
    );                           
  }

  public MethodSyntax(String name) {
    this(name, true);
  }

  /**
   * Single rule whose match goes to action 9, which pairs the leading element with the
   * declaration.
   */
  public MethodSyntax
  (
    String name,
    boolean isMethod
  )
  {
    super
    (
      name+Base.nextId(),
      new String[]
      {
        "<Ident> "+name+
        ((isMethod)? "<MethodDeclaration> # 9" : "<MemberDeclaration> # 9"),
      }
    );
  }

  protected Object action
  (
    Object data[],
    byte  action,
    Context context
  )
  {
    int pe = (onDrMwDM.ENABLED)? 1 : 0;

    // Actions below 3 pass their first element straight through.
    if (action<3) 
    {
      return data[0];
    }
    else if (action == 20)        // name
    {
      // Only names[0] is read; by default its odd elements are appended with dots, so 'a' with {x,
      // b, y, c} gives 'a.b.c', while with onDrMwDM.ENABLED every element is appended.
      String name = (String) data[0];
      Object[] names = (Object[]) data[1];
      if (names.length != 0)
      {
        Object[] pair  = (Object[])names[0];
        if (onDrMwDM.ENABLED)
        {
          for (int i=0;i<pair.length;i++)
          {
            name=name+"."+pair[i];
          }
        }
        else
        {
          for (int i=1;i<pair.length;i+=2)
          {
            name=name+"."+pair[i];
          }
        }
      }
      return name;
    }
    else if (action == 9)               // field/variable + method
    {
      return (new Object[] {data[0],data[2-pe]});
    }
    else // method definition
    {
      // Qualifiers arrive nested one level deep when present; an empty list is used as it is and
      // yields no qualifiers.
      Object tmp[] = (Object[]) data[2-pe];
      Object[] tmp0 =null;
      if (tmp.length>0)
      {
        tmp0 = (Object[])tmp[0];
      }
      else
      {
        tmp0 = tmp;
      }
      String qualifiers[] = new String[tmp0.length];
      for (int i=0;i<((qualifiers==null)?0:qualifiers.length);i++)
      {
        qualifiers[i]=(String)tmp0[i];
      }
      // Result layout: name, qualifiers, parameters or arguments, body, with unused slots left
      // null.
      Object[] es = new Object[4];
      es[0] = data[0];
      es[1] = qualifiers;
      es[2] = null;
      es[3] = null;
      switch (action)
      {
        // The body sits in an optional group, so only its first element is taken, or null when the
        // group is empty.
        case 30 : {
            es[2]=data[3-pe];
            Object tmp2[] = (Object[]) data[4-pe];
            es[3] = (tmp2.length!=0)?tmp2[0]:null;
          }
          break;
        case 3 : {
            es[2] = data[3-pe];
            es[3] = data[4-pe];
          }
          break;
        case 4 : 
        case 7 : {
            es[2] = data[3-pe];
          }
          break;
        case 5 : {
            es[3] = data[3-pe];
          }
          break;
        // A present argument group whose first element is null becomes an empty array instead of
        // null.
        case 8 : {
            Object tmp2[] = (Object[]) data[3-pe];
            if (tmp2.length != 0)
            {
              es[2] = ((tmp2[0] != null)?tmp2[0]:(Object) new Object[0]);                    
            }
          }
          break;
      }
      return es;
    }
  }
}
