/*
 * Checks the framing layer: a long request with a non-ASCII character is read whole and answered
 * with a correctly counted reply, while truncated, zero-length or short-bodied input raises
 * InterruptedIOException with distinct messages.
 */
package it.velrerel.io;

import static it.velrerel.io.Host.EXIT;
import static it.velrerel.io.Host.call;
import static it.velrerel.io.Host.frames;
import static it.velrerel.io.Host.reply;
import static it.velrerel.io.Host.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import java.io.InterruptedIOException;

class NativeMessagesTest {

    @Test
    void longRequestIsReadWholeAndReplyLengthCountsUtf8Bytes() throws Exception {
        // The phone runs past 300 characters and ends in è, which is two bytes in UTF-8, so a
        // prefix that counted characters would fail the comparison.
        String phone = "tel:+39 " + "0".repeat( 300 ) + " è";
        assertArrayEquals( frames( reply( phone, "EXCEPTION" ) ), run( frames( call( phone ), EXIT ) ) );
    }

    @Test
    void brokenFramesThrow() {
        // Two bytes cannot supply the four-byte length prefix.
        assertEquals( "Malformed communication, invalid length",
                assertThrows( InterruptedIOException.class, () -> run( new byte[]{ 1, 0 } ) ).getMessage() );
        assertEquals( "Blocked communication",
                assertThrows( InterruptedIOException.class, () -> run( new byte[]{ 0, 0, 0, 0 } ) ).getMessage() );
        // The prefix promises nine body bytes but only two follow.
        assertEquals( "Malformed communication",
                assertThrows( InterruptedIOException.class, () -> run( new byte[]{ 9, 0, 0, 0, '{', '}' } ) ).getMessage() );
    }
}
