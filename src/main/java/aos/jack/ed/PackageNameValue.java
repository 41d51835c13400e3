/*
 * Edits the package name of one Java node. Syntax is checked by isValidPackageName, and the
 * root-package rule by validatePackage. setValue and canRename both go through applyRename, which
 * asks RefUpdater.checkRename and, on a result of 1, writes the name into the node and registers
 * it as a known package. Names starting with '-' take a separate path in setValue that marks the
 * file external and flags it for deletion.
 */
package aos.jack.ed;

import aos.gui.EditableName;
import aos.gui.MainFrame;
import aos.gui.ShowModified;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.util.BaseClass;

/**
 *  Supports editing and checking the package name of a Java compilation unit.
 *
 */
public class PackageNameValue implements EditableName.Value{
    /**
     * Its pkg.val is written by setValueQuietly and read by getValue while the owner has no data.
     */
    protected BAPI_Java     javaNode = null;
    protected EditableName.Value owner = null;
    protected String        value = null;
    protected String        prefix = null;

    public PackageNameValue(BAPI_Java javaNode, EditableName.Value owner, String value){
        super();
        this.javaNode = javaNode;
        this.owner = owner;
        this.value = value;
    }

    // prefix that is added to a new package name if it is missing
    public void setPrefix(String prefix){
        this.prefix = prefix;
    }


    /**
     * An empty name is accepted. The first character must be '-' or a Java identifier start, never
     * '$'. Each later character is either a '.' not following another '.', or an identifier part
     * other than '$'. For example "a..b" fails at the second dot and "-x.y" passes. A trailing '.'
     * passes here and is rejected only by validatePackage.
     */
    public static boolean isValidPackageName(String pack){
        if (pack.length() == 0){
            return true;
        }
        if (pack.charAt(0) == '$'){
            return false;
        }
        if (pack.charAt(0) != '-' && !Character.isJavaIdentifierStart(pack.charAt(0))){
            return false;
        }
        for (int i = 1; i < pack.length(); i++){
            if (pack.charAt(i) == '.'){
                if (pack.charAt(i - 1) == '.'){
                    return false;
                }
            }
            else{
                if (pack.charAt(i) == '$' || !Character.isJavaIdentifierPart(pack.charAt(i))){
                    return false;
                }
            }
        }
        return true;
    }







//////////////////////////////////////////////////////////////////
// EditableName.Value methods
//

    public int editorType(){
        return 1;
    }

    public boolean verifyValue(String value){
        return isValidPackageName(value);
    }

    public String[] getChoices(){
        return null;
    }

    public String getValue(){
        // While the owner's ProjectInfo is null, the node's package is reported instead of the
        // cached value.
        if (javaNode != null && owner != null && ((BaseClass)owner).getData() == null){
            return javaNode.pkg.val;
        }
        return value;
    }

    public void setValueQuietly(String value){
        this.value = value;
        // Keeps the cached value and the node's package equal; javaNode must be non-null here.
        javaNode.pkg.val = value;
    }

    public boolean setValue(String value){
        // The owner must be a BaseClass whose data is the ProjectInfo; without it the edit is
        // refused.
        ProjectInfo transData = (ProjectInfo)((BaseClass)owner).getData();

        if (transData == null){
            System.err.println("ERROR: JavaPackageEditor: INFO=" + transData);
            return false;
        }
	// The prefix is added to any name lacking it, including '-' names: with prefix "com.x." the
	// input "y" becomes "com.x.y".
	if (prefix!=null && !value.startsWith(prefix))				// add package prefix automatically
	    value=prefix+value;
        // validatePackage has already shown its message, so true is returned with the name left
        // unchanged.
        if (validatePackage(transData, javaNode.bfn, this.value, value) == false){
            return true;
        }
        if (value.startsWith("-"))
        {
            // checkRename result 2 refuses the edit and 3 keeps the old name. Any other result
            // stores the name, marks the file external, marks the project and node modified, and
            // flags the file for deletion.
            switch(RefUpdater.checkRename(javaNode.bfn, value))
            {
                case 2:
                    return false;
                case 3:
                    return true;
	        default:
                    EditorUtils.setExternal(javaNode.bfn, true);
                    setValueQuietly(value);
                    transData.addKnownPackage(value);
                    transData.setModifiedNoVeto(true);
                    javaNode.setModifiedNoVeto(true);
                    javaNode.bfn.toBeDeleted = true;
                    if (this.owner instanceof ShowModified){
                        ((ShowModified)this.owner).setModified(true);
                    }
                    return true;
            }
        }
        else
        {
            // applyRename has already stored the name on result 1. This branch only flags the file
            // and records it as not external.
            switch(applyRename(value))
            {
                case 1:
                    javaNode.bfn.toBeDeleted = true;
                    EditorUtils.setExternal(javaNode.bfn, false);               // new name has to be recorded
                    if (this.owner instanceof ShowModified)
                    {
                        ((ShowModified)this.owner).setModified(true);
                    }
                    return true;
                case 2:
                    return false;
                case 3:
                    return true;
                default:
                    System.err.println("JavaPackageEditor: bad case in switch");
                    return false;
            }
        }
    }






    public boolean canRename(String value){
        ProjectInfo transData = (ProjectInfo)((BaseClass)owner).getData();
        // Only null and '-' names are rejected outright. An empty name still goes through the
        // checks and passes only when the root package is empty.
        if (value != null && (value.length() <= 0 || value.charAt(0) != '-')){
            if (isValidPackageName(value) && validatePackage(transData, javaNode.bfn, this.value, value)){
                // A result of 1 from applyRename has already stored the new name and registered it
                // as a known package, so this check also performs the rename.
                switch(applyRename(value))
                {
                    case 1:
                        return true;
                    case 2:
                        return false;
                    case 3:
                        return false;
                    default:
                        System.err.println("JavaPackageEditor: bad case in switch");
                        return false;
                }
            }
        }
        return false;
    }

    public int applyRename(String value){
        ProjectInfo transData = (ProjectInfo)((BaseClass)owner).getData();
        // Results 2 and 3 are passed back untouched; any other result is logged and treated as 3,
        // so callers only ever see 1, 2 or 3.
        int     choice = RefUpdater.checkRename(javaNode.bfn, value);

        switch(choice){
            case 1:
                                setValueQuietly(value);
                                transData.addKnownPackage(value);
                                return 1;
            case 2: return 2;
	    case 3: return 3;
        }
        System.err.println("JavaPackageEditor.askRename: bad case");
        return 3;
    }

    /**
     * Returns false with a logged error for null data, and with a shown message for a trailing '.'
     * or a root-prefix mismatch.
     */
    public static boolean validatePackage(ProjectInfo transData, BAPI_Filename bfn, String oldName, String newName){
        if (transData == null){
            System.err.println("ERROR: JavaPackageEditor: INFO=" + transData);
            return false;
        }

        if (newName.endsWith(".")){
            EditorUtils.showError(MainFrame.mainFrame, "Package is not allowed to end with \".\"");
            return false;
        }

        // names starting with '-' skip the root package check
        if (newName.startsWith("-")){
            return true;
        }

        // check root package prefix
        TextLine rootPackage = (TextLine)transData.root_pkg;
        boolean startsWithRootPackage = false;
        // An empty or null root package disables the prefix check.
        if (rootPackage.getValue() != null && rootPackage.getValue().length() > 0){
            int     rootPackageLength = rootPackage.getValue().length();

            // The name must equal the root or continue with '.' right after it. With root
            // "com.acme" (length 8), "com.acme.x" passes, while "com.acmex" fails because
            // charAt(8) is 'x'.
            if (newName.startsWith(rootPackage.getValue())){
                if (newName.length() == rootPackageLength){
                    startsWithRootPackage = true;
                }
                else if (newName.charAt(rootPackageLength) == '.'){
                    startsWithRootPackage = true;
                }
            }

            if (startsWithRootPackage == false){
                EditorUtils.showPlatformDialogWithArg("error:illegal.package.prefix", "*ok", rootPackage.getValue());
                return false;
            }
        }
        return true;
    }
}
