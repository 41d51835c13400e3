/*
 * Builds a NameNode for the rule Name ::= Name . Identifier by flattening the parsed repetition
 * into one array of name parts; any other action code yields null.
 */
package aos.other;

import aos.jack.jac.compile.NameNode;
import aos.jsdparse.Context;

class NameAction extends LanguageSyntax {
    NameAction() {
        super("Name");
    }

    protected Object action(Object[] rhs, byte action,
                            Context parser_context) {
        switch (action) {
            case 0:
                {  
        // Name ::= Name . Identifier
        
            Object[] names = (Object[]) rhs[1];
            Object[] copy;
            
                if (names.length != 0) {
                    Object[] pairs = (Object[]) names[0];
                    // Only the odd positions of pairs are kept. For example, pairs of length 4
                    // gives a copy of length 3 holding rhs[0], pairs[1] and pairs[3].
                    copy = new Object[1 + (pairs.length / 2)];
                    for (int i = 1; i < copy.length; ++ i) {
                        copy[i] = pairs[2*i-1];
                    }   
                }
                else {
                    copy = new Object[1];     
                }
                copy[0] = rhs[0];   
            
        	   return new NameNode(copy); 
                }

            default:       
            return null;
        }
    }
}
