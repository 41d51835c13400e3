package aos.other;

class CapFileFilter extends onLcwvpm {
	CapFileFilter() {
		super(".cap");
	}
}
