/*
 * Lets an object expose and replace its associated BaseAggregate.
 */
package aos.gui;

public interface HasBaseAggregate {
	public BaseAggregate getBaseAggregate() ;
	public void setBaseAggregate(BaseAggregate ba);
}
