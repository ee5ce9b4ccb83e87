/*
 * Runs whole requests through the host and checks replies: EXIT or end of input stops handling
 * silently, links the desktop cannot open are answered with EXCEPTION, and dialable links are
 * answered with SUCCESS and reach the dialer.
 */
package it.velrerel.io;

import static it.velrerel.io.Host.EXIT;
import static it.velrerel.io.Host.call;
import static it.velrerel.io.Host.frames;
import static it.velrerel.io.Host.reply;
import static it.velrerel.io.Host.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

class RequestHandlerServiceTest {

    @Test
    void exitOrEndOfInputEndsHandling() throws Exception {
        // The CALL after EXIT gets no reply, showing EXIT stops reading at once; empty input also
        // ends cleanly rather than throwing.
        assertEquals( 0, run( frames( EXIT, call( "tel:+39 02 1234" ) ) ).length );
        assertEquals( 0, run( new byte[0] ).length );
    }

    // The desktop fails to open a link whose scheme has no handler; the host answers and goes on.
    @Test
    void malformedOrUnhandledLinkIsAnsweredWithException() throws Exception {
        assertArrayEquals( frames( reply( "tel:+39 02 1234", "EXCEPTION" ), reply( "callto:+390212345678", "EXCEPTION" ) ),
                run( frames( call( "tel:+39 02 1234" ), call( "callto:+390212345678" ), EXIT ) ) );
    }

    // Runs under stubs/desktop: the stand-in dialer appends each link it is handed to $DIALER_LOG.
    @Test
    void callReachesTheDialer() throws Exception {
        // The test needs DIALER_LOG set in the environment; without it getenv yields null and the
        // test fails here.
        Path log = Path.of( System.getenv( "DIALER_LOG" ) );
        // Counting lines already present lets the check look only at links appended by this run.
        int before = Files.exists( log ) ? Files.readAllLines( log ).size() : 0;

        assertArrayEquals( frames( reply( "tel:+390212345678", "SUCCESS" ), reply( "tel:+441632960123", "SUCCESS" ) ),
                run( frames( call( "tel:+390212345678" ), call( "tel:+441632960123" ), EXIT ) ) );

        List<String> dialed = List.of();
        // The dialer may write after the reply is sent, so the log is polled up to 50 times at 100
        // ms, about five seconds.
        for( int tries = 0; tries < 50 && dialed.size() < before + 2; tries++ ){
            Thread.sleep( 100 );
            dialed = Files.exists( log ) ? Files.readAllLines( log ) : dialed;
        }
        // Sorting accepts the two links in either order, as they may reach the log out of
        // sequence.
        assertEquals( List.of( "tel:+390212345678", "tel:+441632960123" ),
                dialed.subList( before, dialed.size() ).stream().sorted().toList() );
    }
}
