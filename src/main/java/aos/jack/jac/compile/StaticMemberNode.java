package aos.jack.jac.compile;

/**
 * Wraps a member declared static. The member itself is only written out when
 * code is generated.
 */

public
class StaticMemberNode extends StaticNode {
   MemberNode member;

   public StaticMemberNode(MemberNode memb) {
      name = "static";
      member = memb;
      // Keeps the member header-only outside code generation.
      member.omitted = true;
   }

   /**
    * Does nothing, so the wrapped member gets no source file or parent from this node.
    */
   protected void propagateRoot(SourceFileWrapper f, ParseTreeNode p) {
   }

   protected void compile(int phase) {
      if (member == null) {
         return;
      }
      if (phase == 5) {
         // The full member is emitted only for phase 5, then restored to header-only so other
         // phases still see the header alone.
         member.omitted = false;
         member.compile(phase);
         print(";");
         member.omitted = true;
      }
   }
}
