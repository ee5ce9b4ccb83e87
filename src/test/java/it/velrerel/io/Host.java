/*
 * Builds the byte streams the tests exchange with the host: JSON strings for CALL requests, CALL
 * replies and EXIT, frames that prefix each message with its length, and run, which swaps the
 * standard streams around one handling pass. Tests compare run's output byte for byte with frames
 * of expected replies, so reply must produce exactly the host's key order, data before type.
 */
package it.velrerel.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velrerel.io.handlers.CallRequestHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

// Test helper: joins the parts as App.main does, feeds them framed messages on System.in and gives back System.out.
class Host {
    static final String EXIT = "{\"type\":\"EXIT\"}";

    static String call( final String phone ){
        // The data field holds a JSON object encoded as a string, so the inner quotes are escaped
        // once for JSON and again for the Java literal.
        return String.format( "{\"type\":\"CALL\",\"data\":\"{\\\"phone\\\":\\\"%s\\\"}\"}", phone );
    }

    static String reply( final String phone, final String status ){
        return String.format( "{\"data\":\"{\\\"phone\\\":\\\"%s\\\",\\\"status\\\":\\\"%s\\\"}\",\"type\":\"CALL\"}", phone, status );
    }

    static byte[] frames( final String... messages ){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for( String message : messages ){
            byte[] body = message.getBytes( StandardCharsets.UTF_8 );
            // Writes the UTF-8 byte count as a four-byte little-endian prefix, since write keeps
            // only the low eight bits of each shifted value; a 300-byte body gives 44, 1, 0, 0.
            bytes.write( body.length );
            bytes.write( body.length >> 8 );
            bytes.write( body.length >> 16 );
            bytes.write( body.length >> 24 );
            bytes.writeBytes( body );
        }
        return bytes.toByteArray();
    }

    static byte[] run( final byte[] input ) throws IOException {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setIn( new ByteArrayInputStream( input ) );
        System.setOut( new PrintStream( output ) );
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            NativeMessages nativeMessages = new NativeMessages( objectMapper );
            Set<RequestHandler> requestHandlerSet = new HashSet<>();
            requestHandlerSet.add( new CallRequestHandler( nativeMessages, objectMapper ) );
            new RequestHandlerService( requestHandlerSet, nativeMessages ).handle();
        } finally {
            // Restoring in finally matters because handle may throw on broken frames, and later
            // tests would otherwise read the stale fake input.
            System.setIn( in );
            System.setOut( out );
        }
        return output.toByteArray();
    }
}
