package cn.welravia.wisdom.lorritor.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Provides Zip CRC extraction facility.
 */
final class ZipUtil
{

    /**
     * Zip End Of Central Directory signature
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;

    /**
     * Minimal Zip End Of Central Directory size in file. Zip files comment is
     * appended to 22 bytes base size.
     */
    private static final int EOCD_MIN_LENGTH = 22;
    /**
     * Size of byte buffer used for CRC extraction.
     */
    private static final int BUFFER_SIZE = 0x4000;

    /**
     * Computes the CRC32 of the central directory of a Zip file.
     * @param file the Zip file from which CRC must be extraccted.
     * @return the CRC of the Zip file central directory.
     * @throws IOException if Zip file can't be read.
     */
    static long getZipCrc(File file) throws IOException
    {
        // The file is always closed, whether locating the directory or reading it succeeds or
        // throws.
        RandomAccessFile raf = new RandomAccessFile( file, "r" );
        try
        {
            CentralDirectory dir = findCentralDirectory( raf );
            return computeCrc( raf, dir );
        }
        finally
        {
            raf.close();
        }

    }

    /**
     * Locates the {@link CentralDirectory} by scanning backwards for the
     * End Of Central Directory record.
     * @param raf Zip file content
     * @return Zip file {@link CentralDirectory} indicator
     * @throws IOException if Zip file content can't be read
     * @throws ZipException if {@link CentralDirectory} can't be located
     */
    static CentralDirectory findCentralDirectory(RandomAccessFile raf)
        throws IOException, ZipException
    {
        // Last position where a 22-byte End Of Central Directory record can start; a file under 22
        // bytes gives a negative offset here.
        long scanOffset = raf.length() - EOCD_MIN_LENGTH;
        if (scanOffset < 0)
        {
            throw new ZipException( "File too short to be a zip file: "
                    + raf.length() );
        }

        // According to zip specs maximal comment size is 65536
        long stopOffset = 0;
        // The comment length field is 2 bytes, so the record starts at most 65536 bytes before the
        // last possible position. The search start is clamped to file start. Example: a
        // 100000-byte file scans from 99978 down to 34442.
        final long commentLimit = ( scanOffset - 65536 );
        if (commentLimit >= 0) {
            stopOffset = commentLimit;
        }
        // Zip fields are little-endian and readInt reads big-endian, so the match is against the
        // byte-reversed signature.
        final int eocdSignatureReversed = Integer.reverseBytes( EOCD_SIGNATURE );
        do
        {
            raf.seek( scanOffset );
            if ( raf.readInt() == eocdSignatureReversed )
            {
                break;
            }
            
            scanOffset--;
        } while ( scanOffset >= stopOffset );
        
        // The loop ends below stopOffset only when no position matched.
        if (scanOffset < stopOffset) {
            throw new ZipException("End Of Central Directory signature not found");
        }

        // Read the End Of Central Directory. ECOD has the following format :
        /* OFFSET DESCRIPTION
         *  0     Signature 4 bytes 0x06054b50
         *  4     Number of this disk 2 bytes
         *  6     Number of the disk with the start of the central directory 2 bytes
         *  8     Total number of entries in the central directory on this disk 2 bytes
         *  10    Total number of entries in the central directory 2 bytes
         *  12    Size of the central directory 4 bytes
         *  16    Offset of start of central directory with respect to the starting disk
         *        number 4 bytes
         *  20    comment length 2 bytes 
         *  -
         */
        raf.skipBytes( 2 /* number of this disk */
                + 2 /* central directory start disk */
                + 2 /* number of direntry in cd on disk */
                + 2 /* total number of direntry in cd */);
        final CentralDirectory dir = new CentralDirectory();
        //Size is a four bytes unsigned integer value 
        dir.size = Integer.reverseBytes( raf.readInt() ) & 0xFFFFFFFFL;
        // Same little-endian conversion and unsigned mask as the size, so offsets above 2^31 stay
        // positive.
        dir.offset = Integer.reverseBytes( raf.readInt() ) & 0xFFFFFFFFL;

        return dir;
    }

    /**
     * Computes the CRC over exactly dir.size bytes from dir.offset, in chunks of at most
     * BUFFER_SIZE bytes. Reading stops early at end of file. A size of 0 reads nothing and returns
     * the CRC of no data.
     */
    static long computeCrc(RandomAccessFile raf, CentralDirectory dir)
        throws IOException
    {
        long size = dir.size;

        raf.seek( dir.offset );
        // Example: a size of 40000 is read as 16384, 16384, then 7232 bytes.
        int readSize = (int) Math.min( BUFFER_SIZE, size );

        byte[] buffer = new byte[BUFFER_SIZE];
        int numRead = raf.read( buffer, 0, readSize );
        final CRC32 crc = new CRC32();
        while (numRead != -1)
        {
            crc.update( buffer, 0, numRead );
            size -= numRead;
            if (size == 0) {
                break;
            }
            readSize = (int) Math.min( BUFFER_SIZE, size );
            numRead = raf.read( buffer, 0, readSize );
        }
        return crc.getValue();
    }

    /**
     * Location and size of a Zip central directory.
     */
    static class CentralDirectory
    {
        long size;
        long offset;
    }

}
