package stubs.server;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Http.*;

/**
 * Stand-in web API, the device-risk server: the device-check SDK (com.belnevio's MMEController, called through
 * InMobileClient) posts its messages to the URL InMobileClient gives, on this host when "rei.api.host" is set:
 * POST /v2/mobile/message. Each message is kept as it came (its multipart body) and answered with an empty JSON
 * object: the stand-in holds no device-risk data. GET /v2/mobile/messages lists the messages kept.
 */
final class DeviceCheckHandler {
    private final List<String> messages = new ArrayList<>();

    void routes(Routes r) {
        r.add("POST", "/v2/mobile/message", req -> { messages.add(req.rawBody); return o(); });
        r.add("GET", "/v2/mobile/messages", req -> messages);
    }
}
