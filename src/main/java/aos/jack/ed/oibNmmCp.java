package aos.jack.ed;

import aos.jack.dicts.BAPI_DBQuery;

/**
 * A query of a beliefset: its name and the fields it takes as logical members.
 */
public class oibNmmCp extends BAPI_DBQuery {
}
