/*
 * Wraps a static block and forwards root propagation and every compile phase to it, printing "
 * static " ahead of the block only in phase 5; a node without a block does nothing.
 */
package aos.jack.jac.compile;

/**
 * Static nodes wrap static blocks.
 */

public
class StaticNode extends ParseTreeNode {
   BlockNode block;

   public ParseTreeNode defCloneNode(NodeCloner cloner, boolean real) {
      StaticNode result;

      // Deep clone...
      if (real) {
         // cloneOrigin is set only while the new node is constructed.
         cloneOrigin = this;
         result = new StaticNode(block);
         cloneOrigin = null;
      } else {
         result = this;
      }
      // When real is false this replaces the block of this same node in place; when true, only the
      // new copy gets the cloned block.
      result.block = (BlockNode) cloner.cloneNode(result.block, real);
      return result;
   }

   public StaticNode() {
   }

   public StaticNode(BlockNode b) {
      name = "static";
      block = b;
   }

   protected void propagateRoot(SourceFileWrapper f, ParseTreeNode p) {
      if (block != null) {
         block.propagateRoot(f, p);
      }
   }

   protected void compile(int phase) {
      if (block == null) {
         return;
      }
      if (phase == 5) {
         print(" static ");
      }
      block.compile(phase);
   }
}
