/*
 * Handles CALL requests by parsing the request's data string as JSON with a phone field. It hands
 * that value as a URI to the desktop's default handler and replies with the phone and a SUCCESS or
 * EXCEPTION status. Other request types are ignored. Replies go through the shared NativeMessages,
 * so a CALL normally gets one response. If the data string itself can't be parsed, the exception
 * escapes and ends the service loop.
 */
package it.velrerel.io.handlers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.velrerel.io.NativeMessages;
import it.velrerel.io.RequestHandler;
import it.velrerel.io.dto.NativeRequest;
import it.velrerel.io.dto.NativeRequestType;
import it.velrerel.io.dto.NativeResponse;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class CallRequestHandler implements RequestHandler {

    private final NativeMessages nativeMessages;
    private final ObjectMapper objectMapper;

    public CallRequestHandler( final NativeMessages nativeMessages, final ObjectMapper objectMapper ){
        this.nativeMessages = nativeMessages;
        this.objectMapper = objectMapper;
    }

    @Override
    public void handle(final NativeRequest nativeRequest ) throws IOException {
        // Calling equals on the constant keeps a null type from throwing; a null type is simply
        // ignored.
        if( ! NativeRequestType.CALL.equals( nativeRequest.getType() ) ){
            return;
        }

        // Parsing sits outside the try below, so malformed data throws to the caller and sends no
        // reply.
        PhoneRequest phoneRequest = objectMapper.readValue( nativeRequest.getData(), PhoneRequest.class );
        try {
            // The phone value is parsed as a URI exactly as sent, with no prefix added.
            URI phoneURI = new URI( phoneRequest.phone );
            Desktop.getDesktop().browse( phoneURI );
            // PhoneResponse is serialized to a string here, then nested in NativeResponse, which
            // write serializes again.
            nativeMessages.write(
                    new NativeResponse(
                            objectMapper.writeValueAsString( new PhoneResponse( phoneRequest.phone, PhoneRequestStatus.SUCCESS )),
                            nativeRequest.getType() ) );
        } catch ( URISyntaxException | IOException e ) {
            // Bad URI syntax or a failure to launch is reported back as EXCEPTION instead of being
            // thrown.
            nativeMessages.write(
                    new NativeResponse(
                            objectMapper.writeValueAsString( new PhoneResponse( phoneRequest.phone, PhoneRequestStatus.EXCEPTION )),
                            nativeRequest.getType() ) );
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class PhoneRequest {
        @JsonProperty(value = "phone", required = false)
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone( String phone ) {
            this.phone = phone;
        }
    }

    /**
     * Outcome sent back to the requester in PhoneResponse.
     */
    enum PhoneRequestStatus {
        SUCCESS,
        EXCEPTION
    }

    /**
     * Only ever serialized, through its annotated final fields; it has no no-argument constructor,
     * so Jackson would need more to read it.
     */
    private static class PhoneResponse {
        @JsonProperty(value = "phone", required = false)
        private final String phone;

        @JsonProperty(value = "status", required = false)
        private final PhoneRequestStatus status;

        PhoneResponse( String phone, PhoneRequestStatus status ){
            this.phone = phone;
            this.status = status;
        }

        public String getPhone() {
            return phone;
        }

        public PhoneRequestStatus getStatus() {
            return status;
        }
    }
}
