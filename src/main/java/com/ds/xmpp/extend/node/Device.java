/*
 * Converts the four device strings to and from a "device" element. Values are only set here and
 * leave through toElement, which writes version, platform, appName and model in that fixed order.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * The sender's device in the extend payload.
 */
public class Device implements INode<Device> {
    private String version;
    private String platform;
    private String appName;
    private String model;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement device = new ExtendElement("device");
        // All four children are written on every call, including fields that were never set.
        device.addChild(new ExtendElement("version", version));
        device.addChild(new ExtendElement("platform", platform));
        device.addChild(new ExtendElement("appName", appName));
        device.addChild(new ExtendElement("model", model));
        return device;
    }

    @Override
    public Device parser(Element e) throws XMLException {
        // Matching is by child name, so order does not matter. Unknown children are skipped, and a
        // missing child leaves its field as it was.
        List<Element> children = e.getChildren();
        for (Element element : children) {
            if ("version".equals(element.getName())) {
                setVersion(element.getValue());
            } else if ("platform".equals(element.getName())) {
                setPlatform(element.getValue());
            } else if ("appName".equals(element.getName())) {
                setAppName(element.getValue());
            } else if ("model".equals(element.getName())) {
                setModel(element.getValue());
            }
        }
        return this;
    }
}
