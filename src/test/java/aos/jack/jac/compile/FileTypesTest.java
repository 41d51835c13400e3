package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FileTypesTest {
	@Test
	void stripBracesKeepsTheRowsOfATwoDimensionalInitializer() {
		assertEquals("\"a\",\"b\"", FileTypes.stripBraces(" {\"a\",\"b\"} "));
		assertEquals("{1,2},{3,4}", FileTypes.stripBraces("{{1,2},{3,4}}"));
	}
}
