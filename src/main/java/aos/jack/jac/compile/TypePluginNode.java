package aos.jack.jac.compile;

import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;
import aos.other.ocsNrMvn;
import aos.other.ClassFile;
import aos.other.orpdcvRN;

import java.io.File;
import java.util.Hashtable;

/**
 * Base node for a type plugin declaration; it gathers members, methods, inner classes and hash
 * plugins from the parse result, checks the declared superclass against allowedParents, and emits
 * Java across compile phases 1 to 5.
 */
public class TypePluginNode extends TypeNode {

    public int numUserDefinedJavaMembers;
    public int numUserDefinedJavaMethods;
    public int numUserDefinedJavaClasses;
    
    public ParseTreeNode defCloneNode(obNboLIm antCtx, boolean localCtx) {
        // Cloning is not supported; this reports an error and returns null.
        oRsuinxW("defCloneNode not implemented on TypePluginNode");
        return null;
    }
    
    public TypePluginNode() {
        super("TypePlugin");
        allowedParents = null;
    }
    
    public TypePluginNode(String parent) {
        super("TypePlugin");
        allowedParents = new String[] { parent };
    }
    
    public TypePluginNode(String[] parents) {
        super("TypePlugin");
        allowedParents = parents;
    }
    
    public String syntax(String agrString, ocsNrMvn helps) {
        Syntax s = new orpdcvRN(agrString);
        helps.oidICpmm(s);
        syntaxText = agrString;
        // The syntax text is recorded in helps, and what is returned is the syntax name in angle
        // brackets, for example "<Name>".
        return new StringBuffer("<").append(s.getName()).append(">").toString();
    }
    
    public  final String[] allowedParents;
    
    public Hashtable plugin_data;
	String syntaxText;

    public HashPluginNode[] hashPlugin;
    
    public int appendHashPlugin(HashPluginNode ihn) {
        HashPluginNode[] localChildren;
        int i;
        
        localChildren = new HashPluginNode[(hashPlugin == null ? 0 : hashPlugin.length) + 1];
        for (i = 0; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            localChildren[i] = hashPlugin[i];
        localChildren[localChildren.length-1] = ihn;
        hashPlugin = localChildren;
        return localChildren.length-1;
    }
    
    public int insertHashPlugin(HashPluginNode ihn, int index) {
        HashPluginNode[] localChildren;
        int i;
        
        localChildren = new HashPluginNode[(hashPlugin == null ? 0 : hashPlugin.length) + 1];
        // The index must be from 0 to the current size; on an empty list only 0 works, because
        // copying from a null hashPlugin would throw. The return value is the last index, not the
        // place where the item was inserted.
        for (i = 0; i < index; i += 1)
            localChildren[i] = hashPlugin[i];
        localChildren[index] = ihn;
        for (i = index; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            localChildren[i + 1] = hashPlugin[i];
        hashPlugin = localChildren;
        return localChildren.length-1;
    }
    
    public HashPluginNode removeHashPlugin(int position) {
        HashPluginNode localItem;
        int i;
        
        if (hashPlugin == null || 
            position < 0 || 
            position >= hashPlugin.length)
            return null;
        
        localItem = hashPlugin[position];
        
        // Removing the last remaining item sets the array back to null rather than to an empty
        // array, keeping null as the single empty state.
        if (hashPlugin.length == 1) {
            hashPlugin = null;
            return localItem;
        }
        
        HashPluginNode[] localChildren = new HashPluginNode[hashPlugin.length - 1];
        for (i = 0; i < position; i += 1)
            localChildren[i] = hashPlugin[i];
        for (i = position + 1; i < hashPlugin.length; i += 1)
            localChildren[i - 1] = hashPlugin[i];
        hashPlugin = localChildren;
        
        return localItem;
    }
    
    public int findHashPlugin(Object o) {
        int i;
        if (hashPlugin == null)
            return -1;
        // Uses equals on each stored element, so a null entry in the array would throw here.
        for (i = 0; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            if (hashPlugin[i].equals(o))
                return i;
        return -1;
    }
    
    public int hashPluginSize() {
        return (hashPlugin == null ? 0 : hashPlugin.length);
    }
    
    public void buildHashPlugin(Object[] o) {
        int i;
        
        // A null source clears the list. Elements must all be HashPluginNode or the cast throws,
        // and a null element is stored as it is.
        if (o == null) {
            hashPlugin = null;
            return;
        }
        hashPlugin = new HashPluginNode[o.length];
        for (i = 0; i < (o == null ? 0 : o.length); i += 1)
            hashPlugin[i] = (HashPluginNode) o[i];
    }
    

      public void report(int depth) {
        int i;

        oLwwvOzR(depth, "TypePluginNode");
        oLwwvOzR(depth,"class = " + this.getClass().getName());
        oLwwvOzR(depth,"name = " + oOprrWni);

        oLwwvOzR(depth,"superClass:");
        if (owSNmboI != null) owSNmboI.report(depth+2);

        oLwwvOzR(depth,"iface:");
    	for (i = 0; i<(oCmCprWO == null ? 0 : oCmCprWO.length); i++) {
                oCmCprWO[i].report(depth+2);
        }

        oLwwvOzR(depth, "method:");
        for(i=0; i<(oRIbNbxM == null ? 0 : oRIbNbxM.length); i++) {
            oRIbNbxM[i].report(depth+2);
        }

        oLwwvOzR(depth, "member:");
        for (i=0; i<(oNrWprrM == null ? 0 : oNrWprrM.length); i++) {
            oNrWprrM[i].report(depth+2);
        }

        oLwwvOzR(depth,"inner:");
        for (i=0; i<(occwvnxW == null ? 0 : occwvnxW.length); i++) {
            occwvnxW[i].report(depth+2);
        }

        oLwwvOzR(depth, "hashPlugin:");
        for (i = 0;i < (hashPlugin == null ? 0 : hashPlugin.length);i += 1)
            hashPlugin[i].report(depth + 2);

        oLwwvOzR(depth, "----");

    }

    public Object action(Object o[], Context context) {

        /*
        	   0: Modifier*
	          2: ID
           3: QualifiedID?
           4: ("implements" QualifiedID)?
           5: semi
            | "{" (Member | semi)*  "}"
        */


        buildModifier((Object[])o[0]);
        oOprrWni = (String) o[2];
        if (o[3] != null) {
            owSNmboI = oNdinipb(o[3],0);
        }
        
        buildIface((Object[]) o[4]);
        
        Object members[];
        MemberNode localM[];

        // An oo0PwLIC in the body slot stands for the "semi" form of the declaration, which has no
        // body and so no members.
        if (o[5] instanceof oo0PwLIC) {
            members = null;
        } else {
            members = (Object[])o[5];
        }

        for(int i = 0; i < (members == null ? 0 : members.length); i++) {
            if (members[i] instanceof ClassNode) {
                appendInner((ClassNode) members[i]);
            } else if (members[i] instanceof MethodNode) {
                appendMethod((MethodNode) members[i]);
            } else if (members[i] instanceof VariableDeclNode) {
                // A VariableDeclNode can declare several variables, and each one is added and then
                // passed to ovOClIPw on its own.
                localM = ((VariableDeclNode) members[i]).opP0lLcv;
                for (int j = 0;j < localM.length;j += 1) {
                    appendMember(localM[j]);
                    ovOClIPw(localM[j]);
                }
            } else if (members[i] instanceof MemberNode) {
                appendMember((MemberNode) members[i]);
                ovOClIPw((MemberNode) members[i]);
            } else if (members[i] instanceof HashPluginNode) {
                appendHashPlugin((HashPluginNode) members[i]);
            } else if (members[i] instanceof SemiColonNode) {
                // do nothing
            } else if (members[i] instanceof oo0PwLIC) {
                oLLSuoSN((oo0PwLIC) members[i]);
            } else if (members[i] instanceof StaticNode) {
                oncsNdIb((StaticNode) members[i]);
            } else if (members[i] instanceof ParseTreeNode) {
                ((ParseTreeNode) members[i]).oRsuinxW("Illegal field declaration for type plugin.");
            } else {
                oRsuinxW("Illegal field declaration for type plugin.");
            }
        }

        return this;
    }
    
    void checkRequiredTypes() {
        String name[];
        name = new String[1];

        name[0] = "Variable";
        if (oOncvnxM(name, null) == null)
            oRsuinxW("Unable to find (Variable) type " + name[0]);

        name[0] = "Jak";
        if (oOncvnxM(name, null) == null) 
            oRsuinxW("Unable to find (Jak) type " + name[0]);
    }
    
    protected void addModifier(String name) {
        if (findModifier(name) == -1) appendModifier(name);
    }

    boolean derivesFrom(TypeRefNode parent) {
        int i;  
        if (parent.orMwwDML(this)) return true;
        if (parent.oinipbxR()) return true;

        if ((owSNmboI != null) && owSNmboI.derivedFrom(parent)) return true;
		
        for (i = 0; i<(oCmCprWO == null ? 0 : oCmCprWO.length); i++) {
            if (oCmCprWO[i].derivedFrom(parent)) return true;
        }
		
        return false;
    }

    boolean derivesFrom(ClassFile parentName) {
        int i;
        if (parentName == ClassFile.loadClass("java.lang.Object")) return true;
        if ((owSNmboI != null) && owSNmboI.oDPsuoIC(parentName)) return true;
		
        for (i = 0; i<(oCmCprWO == null ? 0 : oCmCprWO.length); i++) {
            if (oCmCprWO[i].oDPsuoIC(parentName)) return true;
        }
		
        return false;
    }
	
    protected void propagateRoot(SourceFileWrapper file, ParseTreeNode root) {
        int i;

        super.propagateRoot(file, root);		

        // Hash plugins take this type as their root and are set up only when file.oClSNdil is 0.
        if (file.oClSNdil != 0) return;
        for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++) {
            hashPlugin[i].propagateRoot(file, this);
        }
    }
       
    //
    // Generation of Java code for class definition.
    //
    
    public void gcodeJavaCode(BAPI_Java target, ParseTreeNode node, boolean separator) {
        BAPI_Text t = new BAPI_Text();
        t.lab = node.oOprrWni;
        t.val = node.ocDMLipr();
        // The separator gives member declarations their trailing ";" and a newline; methods and
        // classes are emitted without one.
        if (separator) t.val += ";\n";
        target.code.addLast(t);
    }
    
    /**
     * Appends the node's text to the last code block with a newline between them. If there are no
     * blocks yet, it starts one instead, and no separator is added.
     */
    public void appendJavaCode(BAPI_Java target, ParseTreeNode node) {
        int s = target.code.getSize()-1;
        if (s < 0) { 
            gcodeJavaCode(target, node, false);
        } else {
            BAPI_Text t = (BAPI_Text)target.code.elementAt(s);
            String text = node.ocDMLipr();
            t.val += "\n"+text;
        }
    }

    public void gcodeJavaCode(BAPI_Java target, ParseTreeNode node) {
        gcodeJavaCode(target, node, false);
    }
    
    private void checkPackagePath(String packageName) {
        String a,b;
        int s1,s2;
        
        // normalize packageName
        packageName = packageName.replace('.',File.separatorChar);
        // remove leading separators
        if(packageName.startsWith(File.separator))
            packageName = packageName.substring(1);
        // remove trailing separators
        if(packageName.endsWith(File.separator))
            packageName = 
                packageName.substring(0,packageName.length()-1);

        if(oiCpmbuc.onSoDWOC == null) return;

        // An empty package after trimming, meaning the default package or one fully covered by the
        // prefix, cannot be checked and is accepted.
        if(packageName.length() == 0) return;

        a = oiCpmbuc.onSoDWOC;
        // Transform relative paths into absolute ones
        File f = new File(a);
        if(!f.isAbsolute()) a = f.getAbsolutePath();
        
        // Passes only when the absolute -P directory ends with the package path on a separator
        // boundary. For example, "/src/a/b" with "a/b" passes, while "/src/xa/b" does not because
        // 'x' sits just before the match.
        if(a.endsWith(packageName)) { 
            
            s1 = a.length();
            s2 = packageName.length();

            if( s1 == s2 ) {
                return;
            }
        
            if( a.charAt( s1 - s2 - 1 ) == File.separatorChar ) {
                return;
            }
        }
        oRsuinxW( "**** Inconsistent package path: check the source and -P option." );
    }
    
    public void gcodeSetJava(BAPI_Java target) {
        int i;
        BAPI_TextLine t;

        if (oiCpmbuc.omdSxMDr != null) {
            String packageName = "";
            target.pkg.val = oiCpmbuc.omdSxMDr.oOprrWni;

            // Generate path specification (check for overlap)
            if ((target.pkg.val+".").startsWith(ouvOzRss.opRNrdIC)) {
                if (ouvOzRss.opRNrdIC.length() >= target.pkg.val.length()) {
                    packageName = "";
                } else {
                    packageName = target.pkg.val.substring(ouvOzRss.opRNrdIC.length());
                }
            }
            checkPackagePath(packageName);
        }

        for (i = 0; i<ifaceSize(); i++) {
            t = new BAPI_TextLine();
            t.lab = "";
            t.val = oCmCprWO[i].onLIClLI.oOprrWni;
            target.interfaces.addLast(t);
        }

        // import declarations are collected en masse from the
        // compilation record (oiCpmbuc)

        if ((oiCpmbuc != null)&&(oiCpmbuc.oOMDrMvO != null)) {
            for (i = 0; i < oiCpmbuc.oOMDrMvO.length; i++) 
                gcodeImport(target, oiCpmbuc.oOMDrMvO[i], true);
        }
    }
    
    public void gcodeStaticCode(BAPI_Java target) {
        if (on0P0zWn != null) {
            // the first node starts a code block, the rest are appended to it
            if (on0P0zWn.length > 0)
                gcodeJavaCode(target, on0P0zWn[0]);
            for (int i=1; i<on0P0zWn.length; i += 1) {
                appendJavaCode(target, on0P0zWn[i]);
            }
            return;
        }
    }
        
    public void gcodeInstanceCode(BAPI_Java target) {
        if (oNRNrWR0 != null) {
            // the first node starts a code block, the rest are appended to it
            if (oNRNrWR0.length>0)
                gcodeJavaCode(target, oNRNrWR0[0]);	    
            for (int i=1; i<oNRNrWR0.length; i += 1) {
                appendJavaCode(target, oNRNrWR0[i]);
            }
            return;
        }
    }
    
    public void gcodeStdJava(BAPI_Java target) {
        int i;

        for (i=0;i<numUserDefinedJavaMembers;i++) {
            // Members flagged with ocwDWRs0 are left out here, as they are in the phase 5 output.
            if(!oNrWprrM[i].ocwDWRs0)
                gcodeJavaCode(target, oNrWprrM[i], true);
        }

        for (i=0;i<numUserDefinedJavaMethods;i++) {
            gcodeJavaCode(target, oRIbNbxM[i]);
        }
    
        for (i=0;i<numUserDefinedJavaClasses;i++) {
            gcodeJavaCode(target, occwvnxW[i]);
        }
    
        gcodeInstanceCode(target);
        gcodeStaticCode(target);
    }
    
    void gcodeImport(BAPI_Java target, ImportNode in, boolean newPackage) {
        String s;
        BAPI_TextLine t;
        if (in == null) return;
        if (in.oLssuinx == null) return;
        if (in.oLssuinx.oOprrWni == null) return;
        
        // Single-type import: it is dropped when its package, the text before the last '.', equals
        // the target package. A name with no '.' would give index -1 and make substring throw.
        if (in.oL0zOPvn) {
            int i = in.oLssuinx.oOprrWni.lastIndexOf('.');
            String packageName = in.oLssuinx.oOprrWni.substring(0, i);
            if (packageName.equals(target.pkg.val)) return;
            s = in.oLssuinx.oOprrWni;
        } else {
            // On-demand import: it is skipped when oORucvR0 is set or when it names the target's
            // own package, and otherwise ".*" is added.
            if (in.oORucvR0) return;
            if (in.oLssuinx.oOprrWni.equals(target.pkg.val)) return;
            s = in.oLssuinx.oOprrWni+".*";
        }
        t = new BAPI_TextLine();
        t.lab = "";
        t.val = s;
        target.imports.addLast(t);
    }

    private boolean hasAllowedParent() {
        // A null allowedParents, which the no-argument constructor sets, accepts any parent at
        // all.
        if(allowedParents == null) return true;

        TypeRefNode parent = getType(null);

        for(int i = 0; i < allowedParents.length; i++) 
            if(parent.derivedFrom(ClassFile.loadClass(allowedParents[i])))
                return true;

        return false;
    }

    private String allowedParentNames() {
        // This text is reached only when the list is empty; a null list returns early in
        // hasAllowedParent, so checkParent never reports it.
        if(allowedParents == null || allowedParents.length == 0)
            return "INTERNAL ERROR: No Possible Parents!";

        StringBuffer returnValue = new StringBuffer(allowedParents[0]);

        for(int i = 1; i < allowedParents.length; i++) 
            returnValue.append(" or " + allowedParents[i]);

        return returnValue.toString();
    }    

    // returns true when compilation of this node must stop
    private boolean checkParent() {
        if (hasAllowedParent()) return false;

        // Only with no explicit superclass and exactly one allowed parent is the parent filled in,
        // with a warning rather than an error. The new reference needs propagateRoot so it belongs
        // to this file before later phases resolve it.
        if(owSNmboI == null && allowedParents.length == 1) {
            // Handle special case of automatically filling in the parent

            oRoLSuiz("Should derive from " + allowedParents[0] + " or from a subclass of it");
            owSNmboI = oCdincss(ClassFile.loadClass(allowedParents[0]));
            owSNmboI.propagateRoot(oiCpmbuc, this);
            return false;
        }
        // Example with parents {"A","B"}: "Must derive from A or B or from a subclass of one of
        // them".
        oRsuinxW("Must derive from " + allowedParentNames() + " or from a subclass of " +
                 (allowedParents.length == 1 ? "it" : "one of them"));

        return true;
    }
	
    //
    // Begin pluginCompile handling section
    //

    protected void pluginCompile( int phaseNumber ) {
        // this is a default action - you should override it with
        // specific actions.
    }
	
    //
    // End pluginCompile handling section
    //
	
    protected void compile(int phaseNumber) {
        int i;
        // Phases run in order 1 to 5. The user-defined counts are taken in phase 1 before any
        // plugin step can append generated members or methods, and gcodeStdJava relies on that
        // order.
        switch(phaseNumber) {
        case 1:
            // These counts mark the prefix of each array that came from source; anything appended
            // later by pluginCompile, addVariableTables or addGetVariable lies past them and is
            // left out of gcodeStdJava.
            numUserDefinedJavaMembers = memberSize();
            numUserDefinedJavaMethods = methodSize();
            numUserDefinedJavaClasses = innerSize();

            // A wrong parent stops phase 1 here, so the documentation method, pluginCompile and
            // inner class compilation are all skipped for this node.
            if (checkParent()) return;

            //
            // If there is a syntax (JDE) comment that has not been
            // processed, process it
            //
            if ((oNWR0PwL != null)&&(oNWR0PwL.length()>0)) {
                int stringStart;
                if (oNWR0PwL.indexOf("Created by the JDE")>0 || oNWR0PwL.indexOf("Generated by 'java aos.main.Jack")>0) {
                    stringStart = oNWR0PwL.indexOf("*/");
                    if ((stringStart>0)&&(stringStart<oNWR0PwL.length()-2)) {
                        oNWR0PwL = oNWR0PwL.substring(stringStart+2);
                    }
                }
                appendMethod(mkMethod("public String getDocumentation() { "
                                      +"return "+ParseTreeNode.odc0zRNb(oNWR0PwL)+"; "
                                      +"}")
                             );
            }
    
            pluginCompile(phaseNumber);

            // Compile hash plugins
            if(!ouvOzRss.oRNrWR0C)
                for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++)
                    hashPlugin[i].compile(phaseNumber);

            oPLIPs0l();

            for (i = 0; i<(occwvnxW == null ? 0 : occwvnxW.length); i++)
                occwvnxW[i].compile(phaseNumber);

            break;
    
        case 2:
            establish();

            for (i = 0;i<(occwvnxW == null ? 0 : occwvnxW.length);i++)
                occwvnxW[i].compile(phaseNumber);

            if (!ouvOzRss.oRNrWR0C) 
                pluginCompile(phaseNumber);
    
            break;
            
        case 3:
            if (!ouvOzRss.oRNrWR0C) {
                for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++)
                    hashPlugin[i].compile(phaseNumber);
    
                pluginCompile(phaseNumber);
            }

            oPLIPs0l();

            for (i = 0; i<(oNrWprrM == null ? 0 : oNrWprrM.length); i++)
                oNrWprrM[i].compile(phaseNumber);
            for (i = 0; i<(oRIbNbxM == null ? 0 : oRIbNbxM.length); i++)
                oRIbNbxM[i].compile(phaseNumber);
            for (i = 0; i<(occwvnxW == null ? 0 : occwvnxW.length); i++)
                occwvnxW[i].compile(phaseNumber);
            for (i = 0; i<(oNRNrWR0 == null ? 0 : oNRNrWR0.length); i++)
                oNRNrWR0[i].compile(phaseNumber);
            for (i = 0; i<(on0P0zWn == null ? 0 : on0P0zWn.length); i++)
                on0P0zWn[i].compile(phaseNumber);
    

            break;

        case 4:
            if (!ouvOzRss.oRNrWR0C) {
                pluginCompile(phaseNumber);
                odipmCzM();
                for (i = 0; i<(oNrWprrM == null ? 0 : oNrWprrM.length); i++)
                    oNrWprrM[i].compile(phaseNumber);
                for (i = 0; i<(oRIbNbxM == null ? 0 : oRIbNbxM.length); i++)
                    oRIbNbxM[i].compile(phaseNumber);
            }

            for (i = 0; i<(occwvnxW == null ? 0 : occwvnxW.length); i++)
                occwvnxW[i].compile(phaseNumber);

            for (i = 0; i<(oNRNrWR0 == null ? 0 : oNRNrWR0.length); i++)
                oNRNrWR0[i].compile(phaseNumber);
            for (i = 0; i<(on0P0zWn == null ? 0 : on0P0zWn.length); i++)
                on0P0zWn[i].compile(phaseNumber);

            // Runs after every member has compiled in phase 4, and each call gets the member's
            // index in oNrWprrM, so that array must not be reordered between phases.
            if (!ouvOzRss.oRNrWR0C) {
                for (i = 0; i<(oNrWprrM == null ? 0 : oNrWprrM.length); i++)
                    oNrWprrM[i].onizRNmm(this, i);
            }

            break;
    
        case 5:
            // When odvR0zWO is set, output for this type is handed off to it and none of the class
            // text below is written.
            if (odvR0zWO != null) {
                odvR0zWO.ormmClIC(this);
                return;
            }
			
            int mi;
            preamble();
            on0PvnxW();
            for (mi = 0; mi<(onoSuxWn == null ? 0 : onoSuxWn.length);mi++) {
                orbuoLIP(onoSuxWn[mi]);
                orbuoLIP(" ");
            }
            orbuoLIP("class ");
            orbuoLIP(oOprrWni);
            if (owSNmboI  != null) {
                orbuoLIP(" extends ");
                orbuoLIP(owSNmboI.asString());
            }
            if (ifaceSize()>0) {
                orbuoLIP(" implements");
                for (mi = 0; mi<(oCmCprWO == null ? 0 : oCmCprWO.length);mi++) {
                    if (mi>0) orbuoLIP(",");
                    orbuoLIP(" "+oCmCprWO[mi].asString());
                }
            }
            obSoDWR0(" {");
            onLcvnip();

            for (mi = 0; mi<(oNRNrWR0 == null ? 0 : oNRNrWR0.length);mi++) {
                oNRNrWR0[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(on0P0zWn == null ? 0 : on0P0zWn.length);mi++) {
                on0P0zWn[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(oNrWprrM == null ? 0 : oNrWprrM.length);mi++) {
                if (!(oNrWprrM[mi].ocwDWRs0)) {
                    oNrWprrM[mi].compile(phaseNumber);
                    obSoDWR0(";");
                }
            }
    
            for (mi = 0; mi<(oRIbNbxM == null ? 0 : oRIbNbxM.length);mi++) {
                oRIbNbxM[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(occwvnxW == null ? 0 : occwvnxW.length);mi++) {
                occwvnxW[mi].compile(phaseNumber);
            }

            obNdinxO();
            obSoDWR0("}");
            break;
        }
    }

    protected void addVariableTables(MemberNode[] mnodes, String fieldname, String keyname) {
        StringBuffer sb = new StringBuffer();

        sb.append("private final static String[] __"+fieldname+"VariableNames = { ");
        for (int i = 0; i<mnodes.length; i++) {
            String name = mnodes[i].oOprrWni;
            if (!name.startsWith("__"))
                sb.append("\"" + name +"\",");
        }
        sb.append("};");
        appendMember(mkMember(sb.toString()));

        sb.setLength(0);
        sb.append( "private final static String[] __" + fieldname + "VariableTypes = {"
                   );
        for (int i = 0; i<mnodes.length; i++) {
            if (!mnodes[i].oOprrWni.startsWith("__"))
                sb.append("\""+mnodes[i].oDPsssux.asString()+"\",");
        }
        sb.append("};");
        appendMember(mkMember(sb.toString()));

        String stem;
        // An empty keyname gives "variableNames"; otherwise, for example "Foo", it gives
        // "FooVariableNames". Names starting with "__" are left out, so generated helper fields
        // are not listed.
        if (keyname.length()==0) stem = keyname+"v";
        else stem = keyname+"V";

        sb = new StringBuffer();
        sb.append("public String[] "+stem+"ariableNames() {\n");
        sb.append("return __"+fieldname+"VariableNames;\n");
        sb.append("}");
        appendMethod(mkMethod(sb.toString()));

        sb = new StringBuffer();
        sb.append("public String[] "+stem+"ariableTypes() {\n");
        sb.append("return __"+fieldname+"VariableTypes;\n");
        sb.append("}");
        appendMethod(mkMethod(sb.toString()));
    }

    protected void addGetVariable (MemberNode[] mnodes, String k) {
        StringBuffer sb = new StringBuffer();
        sb.append("public Object getVariable(int n) {\n");
        sb.append("    switch(n) {\n");
        int ct = 0;
        // This loops over oNrWprrM rather than mnodes and skips "__" names in the same way, so
        // case numbers line up with the order of the VariableNames table only when both are built
        // from the same member list.
        for (int i = 0; i<oNrWprrM.length; i++) {
            String name = oNrWprrM[i].oOprrWni;
            if (!name.startsWith("__"))
                sb.append("        case "+(ct++)+": return aos.util.ToObject.box("+name+");\n");
        }
        sb.append("    default:\n");
        sb.append("      throw new IndexOutOfBoundsException(\n");
        sb.append("        \""+k+" \" + this\n");
        sb.append("        + \" does not have variable number \" + n);\n");
        sb.append("    }\n");
        sb.append("}\n");
        appendMethod(mkMethod(sb.toString()));
    }
}
