package aos.other;

import aos.jack.jac.compile.Base;
import aos.jack.jac.compile.TypePluginNode;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;

/**
   A class representing a <i>Rule</i> with constituents representing
   <i>Plugins</i>. 
   <P>
   Each constituent's semantic action is dispatched to its plugin.
*/

public class PluginRule extends Syntax {
      
   public PluginRule(String name) {      
      super(name);
   }

   /**
    * A plugin's position is the action code the parser later passes to action, so entries are
    * replaced in place and never reordered.
    */
   public Plugin[] plugins = new Plugin[0];

   /**
    * A kind of -1 matches any kind, and the first match wins.
    */
   int indexOf (String name, int kind) {
      // A null plugins array counts as empty. name must not be null, since equals is called on it.
      int len = plugins == null ? 0 : plugins.length;
      for (int i = 0; i < len; i++) {
         if (name.equals(plugins[i].name) &&
             (kind == -1 || kind == plugins[i].require))
            return i;
      }

      return -1;
   }

   int indexOf (String name) {
      return indexOf(name,-1);
   }

   void addOrReplace (Plugin plugin) {
      // Only one plugin of given name and kind may exist (per plugin list)
      int index = indexOf(plugin.name,plugin.require);
      if (index >= 0)
         plugins[index] = plugin;
      else
         append(plugin);
   }

   /**
    * Returns the new entry's index: a list of three plugins gives 3.
    */
   int append (Plugin plugin) {
      int len = plugins == null ? 0 : plugins.length;
      // The array grows by copying, one slot per call.
      Plugin[] newPlugins = new Plugin[len + 1];

      for (int i = 0; i < len; i++)
         newPlugins[i] = plugins[i];
      newPlugins[len] = plugin;
      plugins = newPlugins;

      return len;		// index of added entry
   }

   public void addSyntax(Syntax syn) {
      addSubRule(syn);
   }

   /**
    * Each plugin is given its own position, which action later reads back as the index into
    * plugins.
    */
   void load() {
      String[] plugNames = new String[plugins.length];
      for (int i = 0; i < plugins.length; i++)
         plugNames[i] = plugins[i].syntaxFor(this,i);
      loadSyntax(plugNames);
   }

   /**
    * action is a byte, so only indices 0 to 127 can be reached; a larger value is negative and the
    * array lookup throws.
    */
   protected Object action (Object[] nodes, byte action, Context ctx) {
      // Dispatch to appropriate plugin during parsing, if any
      Plugin plugin = plugins[action];
      // The new node is an instance of the same class as the object getPlugin returns.
      Class pluginClass = plugin.getPlugin().getClass();
      try {
         // A fresh node is made per reduction and needs an accessible no-argument constructor, or
         // null is returned. nodes[1] must be an Object[].
         Base pluginNode = (Base)pluginClass.newInstance();
         pluginNode.name = plugin.name;
         pluginNode.sourceIndex = plugin.require;
         if (pluginNode instanceof TypePluginNode)
            plugin.applyImports((TypePluginNode)pluginNode);
         return pluginNode.action((Object[])nodes[1],ctx);
      } catch (IllegalAccessException iae) {
         // ignore
      } catch (InstantiationException ie) {
         // ignore
      }
      return null;
   }
}
