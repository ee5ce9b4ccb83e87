/*
 * Frames JSON messages over standard input and output: each message is a 4-byte little-endian
 * length followed by that many UTF-8 bytes. read decodes one NativeRequest and write encodes one
 * NativeResponse. Each holds a lock on its stream so callers on different threads can't interleave
 * a header with another message's body. End of input before a header becomes a synthetic EXIT
 * request, which is how the service loop learns to stop.
 */
package it.velrerel.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.velrerel.io.dto.NativeRequest;
import it.velrerel.io.dto.NativeRequestType;
import it.velrerel.io.dto.NativeResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;

public class NativeMessages {
    private static final int LENGTH_BYTES = 4;
    private final ObjectMapper objectMapper;

    public NativeMessages( final ObjectMapper objectMapper ){
        this.objectMapper = objectMapper;
    }

    /**
     * Assembles a little-endian int; the masks are needed because Java bytes are signed. For
     * example, {5, 1, 0, 0} gives 5 + 256 = 261.
     */
    private int getInt( byte[] bytes ) {
        return (bytes[3] << 24) & 0xff000000 | (bytes[2] << 16) & 0x00ff0000 | (bytes[1] << 8) & 0x0000ff00 | (bytes[0]) & 0x000000ff;
    }

    public NativeRequest read() throws IOException {
        synchronized( System.in ){
            byte[] b = new byte[LENGTH_BYTES];
            // A plain read may return fewer than 4 bytes; any short header is rejected below.
            int lengthRead = System.in.read( b );

            // End of stream maps to EXIT so RequestHandlerService ends its loop normally instead
            // of throwing.
            if( lengthRead == -1 ) {
                NativeRequest nativeRequest = new NativeRequest();
                nativeRequest.setType( NativeRequestType.EXIT );
                return nativeRequest;
            }

            if( LENGTH_BYTES != lengthRead ){
                throw new InterruptedIOException( "Malformed communication, invalid length" );
            }

            int size = getInt( b );
            if( size == 0 ) {
                throw new InterruptedIOException( "Blocked communication" );
            }

            b = new byte[size];
            // readNBytes keeps reading until size bytes or end of stream, so a shorter count means
            // input ended mid-message.
            int read = System.in.readNBytes( b, 0, size );
            if( size != read ) {
                throw new InterruptedIOException( "Malformed communication" );
            }

            String requestJson = new String( b, StandardCharsets.UTF_8 );

            return this.objectMapper.readValue( requestJson, NativeRequest.class );
        }
    }

    /**
     * Inverse of getInt: 261 becomes {5, 1, 0, 0}.
     */
    private byte[] getBytes( int length ){
        byte[] bytes = new byte[LENGTH_BYTES];
        bytes[0] = (byte)(length & 0xFF);
        bytes[1] = (byte)((length >> 8) & 0xFF);
        bytes[2] = (byte)((length >> 16) & 0xFF);
        bytes[3] = (byte)((length >> 24) & 0xFF);

        return bytes;
    }

    public void write(NativeResponse response) throws IOException {
        synchronized( System.out ){
            String responseJson = this.objectMapper.writeValueAsString( response );
            byte[] responseBytes = responseJson.getBytes( StandardCharsets.UTF_8 );
            // The header counts encoded UTF-8 bytes, not characters, so multi-byte text still
            // frames correctly.
            System.out.write( getBytes( responseBytes.length ) );
            System.out.write( responseBytes );

            // Flushing pushes the whole frame out at once so the reader on the other end isn't
            // left waiting.
            System.out.flush();
        }
    }
}
