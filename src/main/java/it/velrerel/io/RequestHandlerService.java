/*
 * Runs the read-and-dispatch loop. It reads requests from NativeMessages until an EXIT request
 * arrives, passing each other request to every registered handler. An IOException from reading or
 * from a handler ends the loop by propagating.
 */
package it.velrerel.io;

import it.velrerel.io.dto.NativeRequest;
import it.velrerel.io.dto.NativeRequestType;

import java.io.IOException;
import java.util.Set;

public class RequestHandlerService {
    private final Set<RequestHandler> requestHandlers;
    private final NativeMessages nativeMessages;

    public RequestHandlerService( final Set<RequestHandler> requestHandlers, final NativeMessages nativeMessages ){
        this.requestHandlers = requestHandlers;
        this.nativeMessages = nativeMessages;
    }

    public void handle() throws IOException {
        while ( true ){
            NativeRequest nativeRequest = nativeMessages.read();
            if( nativeRequest.getType() == NativeRequestType.EXIT ){
                break;
            }

            handle( nativeRequest );
        }
    }

    public void handle( final NativeRequest nativeRequest ) throws IOException {
        // No routing happens here; each handler checks the type itself, and a request no handler
        // claims is dropped without a reply.
        for( RequestHandler requestHandler : requestHandlers ){
            requestHandler.handle( nativeRequest );
        }
    }
}
