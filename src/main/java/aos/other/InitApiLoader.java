package aos.other;

import java.io.File;

class InitApiLoader
	extends SourceFileFilter
{
	// Prefixes the name with "Init__":
	boolean matches (String z, File f, String lib)
	{
		// Only the name passed to the superclass gets the prefix; the file and lib arguments pass
		// through unchanged.
		return super.matches ("Init__"+z, f, lib);
	}

	InitApiLoader()
	{
		// ".api" is passed to the superclass constructor.
		super (".api");
	}
}
