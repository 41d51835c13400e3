/*
 * Syntax for a repetition ending: a plain ], or until or while followed by tokens up to ]; each
 * alternative is a numbered rule whose action creates the matching repeat object.
 */
package aos.jsdparse;

class Ending extends Syntax
{
static String[] ALTS = {
"]",
"until [ <Token> until #] ]",
"while [ <Token> until #] ]"
};     
Ending( ) {
    super( "Ending", 3 );
    rule[ 0 ] = new Rule(this, 1, 0);
    rule[0].item[0] = new Terminal( "]" );
    rule[ 1 ] = new Rule(this, 2, 1);
    rule[1].item[0] = new Terminal( "until" );
    rule[1].item[1] = new RptUntil(new Rule( new NonTerm( "Token" )), new Rule( new Terminal( "]" )));
    rule[ 2 ] = new Rule(this, 2, 2);
    rule[2].item[0] = new Terminal( "while" );
    rule[2].item[1] = new RptUntil(new Rule( new NonTerm( "Token" )), new Rule( new Terminal( "]" )));
  }
  protected Object action( Object[] arg, byte code, Context cxt ) {
    switch(code) {
    case 0:{ return new Rpt(

); }
    // arg[0] holds the tokens collected by the repeat, wrapped here as one Rule.
    case 1:{ return new RptUntil(

new Rule( (Object[]) arg[0] )

); }
    case 2:{ return new RptWhile(

new Rule( (Object[]) arg[0] )

); }
    }
    return null;
  }
}
