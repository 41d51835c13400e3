/*
 * Makes itself Support's supporter, which creates new aggregates as BaseAggregates with three true
 * flags.
 */
package aos.jack.ed;

import aos.apib.Aggregate;
import aos.gui.BaseAggregate;
import aos.util.Support;

public class JackSupport extends Support {

	public static void install() {
		Support.setSupporter(new JackSupport());
	}

	public Aggregate getNewAggregate() {
		return new BaseAggregate(true, true, true);
	}
}
