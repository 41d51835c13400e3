package aos.util;

import aos.apib.Base;

/**
 * Makes the value a default value stands for, from its DefValue, for the object b that asks
 * (see Support.getDefaultValueFor and getDefaultAggregate). By default the value is the data.
 */
public class DefValueHandler {
    public Object process(DefValue dv, Base b) {
        // With no DefValue the value is null. b is not used by this handler.
        return dv == null ? null : dv.data;
    }
}
