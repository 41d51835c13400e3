/*
 * Loads a named resource into memory and folds its checksum into a licence key stream. The
 * constructor reads the bytes and registers the object with LicenceChecker. Later, process steps
 * the key stream once per byte and then XORs the checksum into its state.
 */
package aos.other;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class Crc implements oOWOzMDr
    {String fileName;
     byte[] data;
     Checksum checksum;

     public Crc(String argFileName, Checksum argChecksum)
     // if zero data read from the fileName
     // then the CRC will be zero too
     { fileName = argFileName;
       // A null checksum falls back to CRC32.
       checksum = (argChecksum == null)
			? new CRC32()
			: argChecksum;
       try
       { data = Resource.readResource(fileName);
       }
       catch(RuntimeException ioe)
       {// IO error
        // When the read fails, the problem is printed and reportExpired runs, but registration
        // below still happens.
        System.err.println("** Problem finding "+fileName+" **");
        LicenceChecker.reportExpired();
       }
       LicenceChecker.register(this);
     }
     public Crc(String fileName)
     { this(fileName, new CRC32());
     }
     
     public void process(LicenceState automat, boolean remove)
     { for(int i = 0; i < data.length; i++)
       { automat.keyStream.next();
         checksum.update(data[i]);
       }
       // The key stream advanced once per byte, so its position depends on the resource length;
       // the final checksum value is then XORed into its state.
       automat.keyStream.state ^= checksum.getValue();
       // With remove set, both buffers are dropped. Otherwise a fresh CRC32 replaces the checksum,
       // even if a different Checksum was supplied.
       if(remove)
       { checksum = null;
         data = null;
       }
       else checksum = new CRC32();
     }
    }
