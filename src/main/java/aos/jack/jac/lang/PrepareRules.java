package aos.jack.jac.lang;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes the rule sets of the agent language grammar (aos.other.Core), one serialized String[]
 * per rule set, to aos/jack/jac/lang/<Name>.data. Each string is one BNF alternative in the
 * notation of aos.jsdparse.ProdAlt; its "# n" is the case of the rule set's action() that
 * builds the value. The alternatives of the rule set itself come first; "<Sub> ::= ..." starts
 * a sub-rule, and the alternatives after it belong to that sub-rule. Sub-rules are defined in
 * the grammar by name, so the rule sets refer to each other's sub-rules.
 * Terminals are quoted ('x), since the BNF notation gives [ ] { } < > ! # : until while its
 * own meaning. Names take keywords too: "this.x" and "super.f()" are names that NameNode
 * resolves, so the literal constants come before names; a bare this is the constant ThisNode.
 */
public class PrepareRules {

    /**
     * Pairs of name and alternatives: each even index holds a rule set name, which is also its
     * file name, and the next index holds its String[]. writeRules steps by 2 and casts both, so
     * the array must keep even length, strictly in that order. Inside a set, every alternative
     * before the first "::=" belongs to the set itself; each "<Sub> ::=" line, together with the
     * lines that follow it without "::=", forms that sub-rule. Within a set, the alternatives are
     * written to the file in the order listed here. The class comment relies on that order for
     * constants placed before names. In Factor, for example, "<Constant>" comes before "<Name> {
     * <ArgList> }".
     */
    static final Object[] RULES = {
        "CompilationUnit", new String[] {
            "{ package <Name> '; } { <Imports> } [ <TypeDeclaration> ] # 0",
            "<Imports> ::= [ <Import> ] # 1",
            "<Import> ::= import <Name> { '. '* } '; # 10",
            "<TypeDeclaration> ::= <TypeDeclarator> # 9",
            "<TypePlugin> # 9",
            "'; # 3",
            "<TypeDeclarator> ::= <Modifiers> <ClassOrInterface> # 2",
            "<ClassOrInterface> ::= class <Ident> <Extends> <Implements> <FieldDeclarations> # 4",
            "interface <Ident> <InterfaceExtends> <FieldDeclarations> # 5",
            "<Extends> ::= { extends <Name> } # 6",
            "<Implements> ::= { implements [ <Name> while ', ] } # 7",
            "<InterfaceExtends> ::= { extends [ <Name> while ', ] } # 8",
        },
        "FieldDeclaration", new String[] {
            "'; # 0",
            "static <Block> # 1",
            "'# <FieldPlugin> # 9",
            "<Block> # 2",
            "<TypeDeclarator> # 2",
            "<MethodDeclaration> # 2",
            "<ConstructorDeclaration> # 3",
            "<VariableDeclaration> # 4",
            "<FieldDeclarations> ::= '{ '} # 8",
            "'{ [ <FieldDeclaration> until '} ] # 10",
            "<MethodDeclaration> ::= <Modifiers> <Type> <Ident> <ParameterList> <Dims> <Throws> <MethodBody> # 6",
            "<ConstructorDeclaration> ::= <Modifiers> <Ident> <ParameterList> <Throws> <MethodBody> # 7",
            "<MemberDeclaration> ::= <VariableDeclaration> # 4",
        },
        "MethodBody", new String[] {
            "'; # 0",
            "'{ '} # 8",
            "'{ [ <Statement> until '} ] # 5",
        },
        "VariableDeclaration", new String[] {
            "<Modifiers> <Type> [ <VariableDeclarator> while ', ] '; # 0",
            "<VariableDeclarator> ::= <Ident> <Dims> { '= <VariableInitializer> } # 1",
            "<VariableInitializer> ::= <ArrayInitializer> # 2",
            "<Expression> # 2",
            "<ArrayInitializer> ::= '{ '} # 4",
            "'{ <VariableInitializer> { [ ', <VariableInitializer> ] } { ', } '} # 3",
        },
        "Modifiers", new String[] {
            "{ [ <Modifier> ] } # 0",
            "<Modifier> ::= public # 1",
            "protected # 1",
            "private # 1",
            "static # 1",
            "final # 1",
            "abstract # 1",
            "native # 1",
            "synchronized # 1",
            "transient # 1",
            "volatile # 1",
            "strictfp # 1",
        },
        "Type", new String[] {
            "<TypeName> <Dims> # 0",
            "<Dims> ::= { [ '[ '] ] } # 1",
            "<TypeName> ::= logical <TypeName> # 3",
            "boolean # 2",
            "byte # 2",
            "char # 2",
            "short # 2",
            "int # 2",
            "long # 2",
            "float # 2",
            "double # 2",
            "void # 2",
            "<Name> # 2",
        },
        "Name", new String[] {
            "<Ident> { [ '. <Ident> ] } # 0",
        },
        "ParameterList", new String[] {
            "'( { [ <Parameter> while ', ] } ') # 0",
            "<Parameter> ::= <Modifiers> <TypeName> <Dims> <Ident> <Dims> # 1",
        },
        "Throws", new String[] {
            "{ throws [ <Name> while ', ] } # 0",
        },
        "ArgList", new String[] {
            "'( ') # 1",
            "'( [ <Expression> while ', ] ') # 0",
        },
        "Indexing", new String[] {
            "[ '[ <Expression> '] ] # 0",
        },
        "Statement", new String[] {
            "if '( <Expression> ') <Statement> { else <Statement> } # 2",
            "'while '( <Expression> ') <Statement> # 3",
            "do <Statement> 'while '( <Expression> ') '; # 4",
            "try <Block> { [ catch '( <Parameter> ') <Block> ] } { finally <Block> } # 5",
            "switch '( <Expression> ') '{ { [ <Statement> ] } '} # 6",
            "synchronized '( <Expression> ') <Block> # 7",
            "return { <Expression> } '; # 8",
            "throw <Expression> '; # 9",
            "case <Expression> ': # 10",
            "default ': # 11",
            "break { <Ident> } '; # 12",
            "continue { <Ident> } '; # 13",
            "for '( <ForControl> ') <Statement> # 17",
            "'; # 16",
            "<Block> # 15",
            "<TypeDeclarator> # 15",
            "<Ident> ': <Statement> # 14",
            "<VariableDeclaration> # 0",
            "<Expression> '; # 15",
            "<Block> ::= '{ { [ <Statement> ] } '} # 1",
            "<ForControl> ::= <ForInit> { <Expression> } '; { [ <Expression> while ', ] } # 18",
            "<ForInit> ::= <VariableDeclaration> # 0",
            "[ <Expression> while ', ] '; # 19",
            "'; # 16",
        },
        "Expression", new String[] {
            "<Expr1> { <AssignOp> <Expression> } # 0",
            "<Expr1> ::= <Expr2> { '? <Expression> ': <Expr1> } # 1",
            "<Expr2> ::= [ <Expr3> while '|| ] # 2",
            "<Expr3> ::= [ <Expr4> while '&& ] # 2",
            "<Expr4> ::= [ <Expr5> while '| ] # 2",
            "<Expr5> ::= [ <Expr6> while '^ ] # 2",
            "<Expr6> ::= [ <Expr7> while '& ] # 2",
            "<Expr7> ::= [ <Expr8> while <EqOp> ] # 2",
            "<Expr8> ::= <Expr9> instanceof <Type> # 10",
            "[ <Expr9> while <RelOp> ] # 2",
            "<Expr9> ::= [ <Expr10> while <ShiftOp> ] # 2",
            "<Expr10> ::= [ <Expr11> while <AddOp> ] # 2",
            "<Expr11> ::= [ <Expr12> while <MulOp> ] # 2",
            "<Expr12> ::= <PreOp> <Expr12> # 3",
            "<Primary> # 9",
            "<Primary> ::= <Factor> { [ <Selector> ] } { <PostOp> } # 4",
            "<Selector> ::= <Lvalue> # 9",
            "<Indexing> # 9",
            "<Lvalue> ::= [ '. <Ident> ] { <ArgList> } # 8",
        },
        "Factor", new String[] {
            "new <Creator> # 8",
            "'@ <FactorPlugin> # 8",
            "'( <Type> ') <Primary> { <Indexing> } # 3",
            "'( <Expression> ') { <Indexing> } # 4",
            "this <ArgList> # 7",
            "super <ArgList> # 7",
            "<Constant> # 5",
            "<Name> { <ArgList> } # 6",
            "<Creator> ::= <TypeName> <Indexing> <Dims> # 0",
            "<TypeName> <Dims> <ArrayInitializer> # 9",
            "<Ident> <ArgList> { <FieldDeclarations> } # 1",
            "<Qualifier> <ArgList> { <FieldDeclarations> } # 1",
        },
        "Constant", new String[] {
            "<Ident> '. this # 8",
            "true # 0",
            "false # 1",
            "null # 2",
            "this # 4",
            "<Number> # 5",
            "<String> # 6",
            "<Character> # 7",
        },
        "Operator", new String[] {
            "<AssignOp> # 0",
            "<EqOp> # 0",
            "<RelOp> # 0",
            "<ShiftOp> # 0",
            "<AddOp> # 0",
            "<MulOp> # 0",
            "<AssignOp> ::= '= # 0",
            "'+= # 0", "'-= # 0", "'*= # 0", "'/= # 0", "'%= # 0", "'&= # 0", "'|= # 0",
            "'^= # 0", "'<<= # 0", "'>>= # 0", "'>>>= # 0",
            "<EqOp> ::= '== # 0",
            "'!= # 0",
            "<RelOp> ::= '<= # 0",
            "'>= # 0", "'< # 0", "'> # 0",
            "<ShiftOp> ::= '<< # 0",
            "'>>> # 0", "'>> # 0",
            "<AddOp> ::= '+ # 0",
            "'- # 0",
            "<MulOp> ::= '* # 0",
            "'/ # 0", "'% # 0",
            "<PreOp> ::= '++ # 0",
            "'-- # 0", "'- # 0", "'+ # 0", "'! # 0", "'~ # 0",
            "<PostOp> ::= '++ # 0",
            "'-- # 0",
            "<AnyIdent> ::= <Ident> # 0",
        },
    };

    /** Writes one rule set; the name gets the ".data" suffix. */
    static void writeToFile(String fileName, String[] rules) throws IOException {
        // The suffix is added here, so callers pass the bare path, as in
        // ".../aos/jack/jac/lang/Statement".
        fileName += ".data";
        FileOutputStream fos = new FileOutputStream(fileName);
        // The file holds a serialization stream header followed by one String[]; a reader needs
        // ObjectInputStream and a cast to String[].
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(rules);
        // Flushing pushes any data still buffered in the object stream into the file before the
        // file stream is closed.
        oos.flush();
        // FileOutputStream truncates an existing file, so each run replaces the rule set rather
        // than appending to it.
        fos.close();
    }

    /** Writes every rule set under dir (the resources folder). */
    static void writeRules(String dir) throws IOException {
        // With dir "src/main/resources", the rule set Statement goes to
        // src/main/resources/aos/jack/jac/lang/Statement.data.
        File lang = new File(dir, "aos/jack/jac/lang");
        // mkdirs creates missing parent folders and does nothing if the folder already exists; if
        // it cannot be made, the FileOutputStream below throws.
        lang.mkdirs();
        for (int i = 0; i < RULES.length; i += 2)
            writeToFile(new File(lang, (String) RULES[i]).getPath(), (String[]) RULES[i + 1]);
    }

    /** Writes the rule sets under the working directory, or under the folder given. */
    public static void main(String[] args) throws IOException {
        // Only the first argument is read; any further ones are ignored.
        writeRules(args.length > 0 ? args[0] : ".");
    }
}
