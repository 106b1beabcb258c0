// Stand-in for the BrataZa card reader SDK's IDCardReader (com.BrataZa.CardReaders): a resident ID
// card reader on a serial port.
package com.BrataZa.CardReaders;

public interface IDCardReader {

    /** Opens the reader's port. */
    boolean open();

    /** Loads the reader's decoding data; false when the device has no card reader. */
    boolean initialize(byte[] data);

    /** Reads the card on the reader, or null when there is none; sam[0] receives the module id. */
    IdCardInfo readCard(String[] sam);

    void close();
}
