package aos.other;

import aos.jack.jac.compile.Base;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;

/** Parser for class and interface declarations.
 *  Returns the parsed declaration parts as an Object[] on completion.
 */
public class ClassDeclSyntax extends Syntax
{ String keyword;

  /** Initialise class and interface declarations for a given keyword
   *  ("class or "interface").
   */
  public ClassDeclSyntax(String keyword)
  { super(keyword + Base.nextId(),
          onDrMwDM.ENABLED ? new String[]
            { "<modifiers_opt> " + keyword + " <Ident>  <super_opt>  <interfaces_opt> <class_body>  #1",
            }
          : new String[]
            { "<Modifiers> " + keyword + " <Ident> <Extends> <Implements> <FieldDeclarations> #0",
            }
         );
    // The keyword is kept because production 1 emits it as the declaration's type field.
    this.keyword = keyword;
  }


  protected Object action(Object[] components, byte prod, Context context)
  { switch(prod)
    {

    case 0: // returns the parsed components unchanged
      { return components;
      }
    // Reshapes the alternate grammar's parts into the same six-slot layout: modifiers, keyword,
    // name, superclass or null, interfaces, body.
    case 1:
      { Object[] superclass = (Object[])components[2];  //  <super_opt>
        // <super_opt> is an empty or one-element array; empty means no extends clause.
        Object extendsOpt
          = superclass.length == 0 ? null : superclass[0];
        
        return new Object[]
        { /* modifiers : */      components[0], /* <modifiers_opt> */
          /* type: */            keyword,
          /* id: */              components[1], /* <Ident> */
          /* extendsOpt: */      extendsOpt,    /* <super_opt> */
          /* implementsOpt: */   components[3], /* <interfaces_opt> */
          /* classBodyDecls: */  components[4]  /* <class_body> */
        };
      }
    }
    // Unknown productions pass their components through unchanged.
    return components;
  }
}
