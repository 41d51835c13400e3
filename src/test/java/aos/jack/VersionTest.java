package aos.jack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void bannerWithoutLicenceFileIsTheFullName() {
        assertEquals(Version.applicationFullName("Compiler"),
            Version.applicationNameWithLicence("Compiler", "no/such/licence.txt"));
    }
}
