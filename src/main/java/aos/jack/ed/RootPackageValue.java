/*
 * Edits the project's root package name. verifyValue checks the syntax, and setValue asks the user
 * to confirm before applying a rename. A confirmed rename updates the stored value, marks the
 * owner modified and calls RefUpdater.renamePrefixes with the old and new names. setValueQuietly
 * only logs an error, so the name changes only through setValue.
 */
package aos.jack.ed;

import aos.gui.EditableName;
import aos.gui.ShowModified;

/**
 *  Supports editing and checking the root package name.
 *  The owner is notified through ShowModified when the name changes.
 *
 */
public class RootPackageValue implements EditableName.Value{
    protected ProjectInfo   data = null;
    protected EditableName.Value owner = null;
    protected String        value = null;

    public RootPackageValue(ProjectInfo data, EditableName.Value owner, String value){
        super();
        this.data = data;
        this.owner = owner;
        this.value = value;
    }

//////////////////////////////////////////////////////////////////
// EditableName.Value methods
//

    public int editorType(){
        return 1;
    }

    public boolean verifyValue(String value)
    {
        // This uses the same rules as PackageNameValue.isValidPackageName, except that a leading
        // '-' is not allowed here.
        if (value.length() == 0)
        {
            return true;
        }
        if (value.charAt(0) == '$')
        {
            return false;
        }
        if (! Character.isJavaIdentifierStart(value.charAt(0)))
        {
            return false;
        }
        for (int i = 1; i < value.length(); i++)
        {
            if (value.charAt(i) == '.')
            {
                if (value.charAt(i - 1) == '.')
                {
                    return false;
                }
            }
            else
            {
                if (value.charAt(i) == '$' || !Character.isJavaIdentifierPart(value.charAt(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public String[] getChoices(){
        return null;
    }

    public String getValue(){
        return this.value;
    }

    public boolean setValue(String value){
        int result;
        // The old name is captured before the assignment below so that renamePrefixes receives
        // both names.
        String oldValue = this.value;
        // A leading or trailing '.' is refused before any confirmation is asked.
        if (value.startsWith(".") || value.endsWith(".")) {
            EditorUtils.showPlatformDialog("error:root.package.dot.error","*ok");
            return false;
        }

        if (value == null || value.equals("")){
            result = EditorUtils.showPlatformDialog("question:confirm.rename.default.root","*yes=change cancel");
        }
        else{
            result = EditorUtils.showPlatformDialogWithArg("question:confirm.rename.root","*yes=change cancel", value);
        }

        // Dialog result 3 leaves the name unchanged but reports success, and 2 refuses the edit.
        // Any other result applies the rename.
        if (result == 3){
            return true;
        }
        else if (result == 2){
            return false;
        }

        this.value = value;
        if (this.owner instanceof ShowModified){
            ((ShowModified)this.owner).setModified(true);
        }

        // notify that the root package has been renamed
		RefUpdater.renamePrefixes(data, oldValue, this.value);
        return true;
    }

    public void setValueQuietly(String value){
        // The stored name is left untouched.
        System.err.println("ERROR: setValueQuietly: called on the root package!");
    }


}
