/*
 * Wraps one UPnP action description and the service node it belongs to, reads and sets its
 * arguments, and invokes it over SOAP. getArguments wraps the argumentList's argument nodes afresh
 * on every call, and findArgument scans that list by name. invoke sends the in-arguments and
 * stores the parsed response in an ActionState kept in the action node's userData. It also records
 * the status in lastError and copies returned values back into arguments. readError later reads
 * fault details from that stored response.
 */
package libs;

import java.io.ByteArrayInputStream;
import java.lang.String;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpnpAction {
    public HandlerType lastError;
    public XmlNode action;
    public XmlNode service;

    public UpnpAction() {
    }

    /**
     * Shares the base's service and action nodes, and so its ActionState, but gets its own
     * lastError; the no-argument constructor leaves all three fields null.
     */
    public UpnpAction(UpnpAction base) {
        this.lastError = new HandlerType();
        this.service = base.service;
        this.action = base.action;
    }

    /**
     * Creates the state lazily and attaches it to the action node, so every wrapper over the same
     * node sees one shared state.
     */
    public final ActionState getState() {
        ActionState state = (ActionState) this.action.userData;
        if (state != null) {
            return state;
        }
        ActionState state2 = new ActionState();
        state2.value = null;
        state2.response = null;
        this.action.userData = state2;
        return state2;
    }

    /**
     * Returns the first argument whose name equals the given one, or null; names are compared
     * case-sensitively.
     */
    public final ArgumentHolder findArgument(String name) {
        ArgumentList args = getArguments();
        int count = args.size();
        for (int i = 0; i < count; i++) {
            ArgumentHolder arg = (ArgumentHolder) args.get(i);
            String argName = arg.getName();
            if (argName != null && name.equals(argName)) {
                return arg;
            }
        }
        return null;
    }

    /** Same as {@link #findArgument(String)}. */
    public final ArgumentHolder getArgument(String name) { return findArgument(name); }

    /**
     * Yields 0 when the argument is missing or its text is not an integer, so "abc" and a real 0
     * look alike.
     */
    public final int getArgumentInt(String name) {
        ArgumentHolder arg = findArgument(name);
        if (arg != null) {
            try {
                return Integer.parseInt(arg.getValue().text);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public final ArgumentList getArguments() {
        ArgumentList result = new ArgumentList((byte) 1);
        XmlNode argList = this.action.findChild("argumentList");
        // Only children named argument count, other children of argumentList are skipped, and a
        // missing argumentList gives an empty list.
        if (argList != null) {
            int childCount = argList.children.size();
            for (int i = 0; i < childCount; i++) {
                XmlNode argDesc = argList.childAt(i);
                if ("argument".equals(argDesc.name)) {
                    ArgumentHolder arg = new ArgumentHolder(0);
                    arg.node = argDesc;
                    result.add(arg);
                }
            }
        }
        return result;
    }

    /**
     * A missing argument gives an empty string rather than null.
     */
    public final String getArgumentValue(String name) {
        ArgumentHolder arg = findArgument(name);
        if (arg != null) {
            return arg.getValue().text;
        }
        return "";
    }

    /**
     * Needs a response stored by invoke, because until then the state's response is null. Walks
     * Body, Fault, detail and UPnPError down to errorCode and errorDescription. An absent or
     * non-numeric code gives -1, and an absent description gives empty text.
     */
    public final HandlerType readError() {
        int errorCode;
        SoapResponse resp = getState().response;
        XmlNode body = resp.getBody();
        XmlNode fault = body == null ? null : body.findDescendant("Fault");
        XmlNode detail = fault == null ? null : fault.findDescendant("detail");
        XmlNode upnpError = detail == null ? null : detail.findDescendant("UPnPError");
        XmlNode code = upnpError == null ? null : upnpError.findDescendant("errorCode");
        if (code != null) {
            try {
                errorCode = Integer.parseInt(code.value);
            } catch (Exception e) {
                errorCode = -1;
            }
        } else {
            errorCode = -1;
        }
        XmlNode body2 = resp.getBody();
        XmlNode fault2 = body2 == null ? null : body2.findDescendant("Fault");
        XmlNode detail2 = fault2 == null ? null : fault2.findDescendant("detail");
        XmlNode upnpError2 = detail2 != null ? detail2.findDescendant("UPnPError") : null;
        XmlNode description = upnpError2 == null ? null : upnpError2.findDescendant("errorDescription");
        String message = description == null ? "" : description.value;
        // Writes into the response's own status object and returns that object, not lastError.
        HandlerType error = resp.status;
        error.position = errorCode;
        error.text = message;
        return error;
    }

    public final String getActionName() {
        return this.action.getAttribute("name");
    }

    /** Same as {@link #getActionName()}. */
    public final String getName() {
        return getActionName();
    }

    public final boolean invoke() {
        boolean matches;
        HandlerType error = this.lastError;
        ArgumentList args = getArguments();
        ArgumentList allArgs = getArguments();
        int count = allArgs.size();
        ArgumentList inArgs = new ArgumentList((byte) 1);
        // Only arguments whose direction attribute equals in, ignoring case, go into the request;
        // arguments without a direction are left out.
        for (int i = 0; i < count; i++) {
            ArgumentHolder arg = (ArgumentHolder) allArgs.get(i);
            String direction = arg.node.getAttribute("direction");
            if (direction == null) {
                matches = false;
            } else {
                matches = direction.equalsIgnoreCase("in");
            }
            if (matches) {
                inArgs.add(arg);
            }
        }
        SoapRequest req = new SoapRequest();
        XmlNode serviceNode = this.service;
        UpnpService serviceHandle = new UpnpService(serviceNode);
        String controlUrl = serviceNode.getAttribute("controlURL");
        String baseUrl = serviceHandle.getDevice().getUrlBase();
        // Prefix the control URL with the path of the URL base, unless that path is just "/".
        if (baseUrl != null && baseUrl.length() > 0) {
            try {
                String basePath = new URL(baseUrl).getPath();
                int len = basePath.length();
                if (len > 0 && (1 < len || basePath.charAt(0) != '/')) {
                    controlUrl = basePath + controlUrl;
                }
            } catch (MalformedURLException e) {
            }
        }
        req.path = controlUrl;
        req.path = Addresses.toRelativeUrl(controlUrl, true);
        String fullUrl = "";
        // Host and port come from the control URL when it parses as an absolute URL, else from
        // URLBase, else from the device location.
        try {
            new URL(controlUrl);
            fullUrl = controlUrl;
        } catch (Exception e) {
        }
        if (fullUrl == null || fullUrl.length() <= 0) {
            fullUrl = serviceHandle.getDevice().getUrlBase();
        }
        if (fullUrl == null || fullUrl.length() <= 0) {
            fullUrl = serviceHandle.getDevice().getLocation();
        }
        String host = Addresses.getHost(fullUrl);
        int port = Addresses.getPort(fullUrl);
        req.setTarget(port, host);
        req.host = host;
        req.port = port;
        req.root = NameCipher.newDocument();
        XmlNode cdoc = req.getEnvelope();
        XmlNode body = req.getEnvelopeBody();
        String mAction = getActionName();
        String serviceType = serviceHandle.getServiceType();
        // The body gets one element named u:<action> in the service-type namespace, with one child
        // per in-argument carrying its name and text.
        XmlNode actionRoot = new XmlNode();
        actionRoot.name = StringUtils2.concatTwo("u:", mAction);
        actionRoot.setNamespace("u", serviceType);
        int size = inArgs.size();
        for (int i2 = 0; i2 < size; i2++) {
            ArgumentHolder arg2 = (ArgumentHolder) inArgs.get(i2);
            XmlNode paramNode = new XmlNode();
            paramNode.name = arg2.getName();
            paramNode.value = arg2.getValue().text;
            paramNode.parent = actionRoot;
            actionRoot.children.add(paramNode);
        }
        actionRoot.parent = body;
        body.children.add(actionRoot);
        StringBuilder payloadSb = new StringBuilder();
        payloadSb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        payloadSb.append(cdoc.toString());
        req.setContent(true, payloadSb.toString().getBytes(StandardCharsets.UTF_8));
        // The SOAPACTION header carries the quoted service type and action name joined by #.
        req.setQuotedHeader("SOAPACTION", StringUtils2.concatFive("\"", serviceHandle.getServiceType(), "#", getActionName(), "\""), "\"", "\"");
        UpnpLog log3 = UpnpLog.instance;
        String hostName = req.host;
        HttpMessage sock = new HttpMessage(req.send(req.port, hostName));
        sock.document = NameCipher.newDocument();
        sock.setContentType("text/xml; charset=\"utf-8\"");
        byte[] pay = sock.content;
        // An empty reply keeps the document set above; a parse failure is logged and also leaves
        // that document in place.
        if (pay.length > 0) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(pay);
                XmlNode parsed = XmlParser.parseStream(stream);
                sock.document = parsed;
            } catch (Exception e) {
                UpnpLog.logException(e);
            }
        }
        SoapResponse resp = new SoapResponse(sock);
        resp.document = sock.document;
        resp.setContentType("text/xml; charset=\"utf-8\"");
        resp.status = new HandlerType();
        resp.setHeader("EXT", "");
        // Stored in the shared state so readError can later inspect this response.
        ActionState state = getState();
        state.response = resp;
        new String(resp.content);
        int err = resp.statusCode;
        // When the status code is 0, it is parsed from the status line instead; lastError then
        // gets that code and its message.
        if (err == 0) {
            err = HttpMessage.parseStatusCode(resp.statusLine);
        }
        String msg = HandlerType.errorMessage(err);
        error.position = err;
        error.text = msg;
        if (!resp.isSuccessful()) {
            return false;
        }
        ArgumentList vals = new ArgumentList((byte) 1);
        XmlNode body2 = resp.getBody();
        // Returned values are read from the first child of Body, and each of its children gives
        // one name and value.
        XmlNode responseNode = (body2 == null || !body2.hasChildren()) ? null : body2.childAt(0);
        if (responseNode != null) {
            int nargs = responseNode.children.size();
            for (int i3 = 0; i3 < nargs; i3++) {
                XmlNode argNode = responseNode.childAt(i3);
                String argName = argNode.name;
                String argVal = argNode.value;
                ArgumentHolder arg3 = new ArgumentHolder();
                arg3.node.setAttribute("name", argName);
                arg3.setValue(argVal);
                vals.add(arg3);
            }
        }
        // Values are assigned onto the arguments from the first getArguments call; an
        // IllegalArgumentException turns an otherwise successful call into error 402 and false.
        try {
            args.assignValues(vals);
            return true;
        } catch (IllegalArgumentException e) {
            error.position = 402;
            error.text = "Action successfully delivered but invalid arguments returned.";
            return false;
        }
    }

    public final void setArgumentInt(int value, String name) {
        setArgumentValue(name, Integer.toString(value));
    }

    /**
     * Unknown names are ignored silently, here and in setArgumentInt.
     */
    public final void setArgumentValue(String name, String value) {
        ArgumentHolder arg = findArgument(name);
        if (arg != null) {
            arg.setValue(value);
        }
    }
}
