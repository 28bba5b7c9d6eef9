/*
 * Holds an operator and a list of operands, which are read back by index as Number.
 */
package libs;

import java.util.ArrayList;

public final class Expression {
   public ArrayList operands;
   public Operator operator;


   public final Number getOperand(int index) {
      // An index outside the list throws, and so does a non-Number element at the cast.
      return (Number)this.operands.get(index);
   }

   public final boolean hasOperands() {
      // operands is never assigned in this class, so it has to be set before this or getOperand is
      // called.
      return this.operands.size() != 0;
   }

   @Override
   public final java.lang.String toString() {
      StringBuilder builder = (new StringBuilder()).append(Expression.class.getName()).append("[operands=");
      ArrayList operands = this.operands;
      StringBuilder withOperands = builder.append(operands).append(", operator=");
      Operator operator = this.operator;
      return withOperands.append(operator).append("]").toString();
   }
}
