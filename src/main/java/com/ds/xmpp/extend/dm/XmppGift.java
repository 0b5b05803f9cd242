/*
 * Writes the six gift fields to a "gift" element and reads them back, matching children by name.
 * Any child name it does not know is skipped. Numbers travel as decimal text, so hitCombo 5
 * becomes "5" and reads back as 5.
 */
package com.ds.xmpp.extend.dm;

import com.ds.xmpp.extend.node.INode;
import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * The gift in a gift message (msg type 1): which gift, how it is shown and the combo count.
 */
public class XmppGift implements INode<XmppGift> {
    private String id;
    private String name;
    private String image;
    private String showType;
    private int playGiftNum;
    private int hitCombo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setPlayGiftNum(int playGiftNum) {
        this.playGiftNum = playGiftNum;
    }

    public int getHitCombo() {
        return hitCombo;
    }

    public void setHitCombo(int hitCombo) {
        this.hitCombo = hitCombo;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Every child is written on each call, even when its field was never set; the ints then go
        // out as "0".
        ExtendElement gift = new ExtendElement("gift");
        gift.addChild(new ExtendElement("id", id));
        gift.addChild(new ExtendElement("name", name));
        gift.addChild(new ExtendElement("image", image));
        gift.addChild(new ExtendElement("showType", showType));
        gift.addChild(new ExtendElement("playGiftNum", String.valueOf(playGiftNum)));
        gift.addChild(new ExtendElement("hitCombo", String.valueOf(hitCombo)));
        return gift;
    }

    @Override
    public XmppGift parser(Element e) throws XMLException {
        // Children can come in any order. If a name repeats, the last one wins, and a child that
        // is missing leaves its field unchanged.
        List<Element> children = e.getChildren();
        for (Element element : children) {
            String value = element.getValue();
            if ("id".equals(element.getName())) {
                setId(value);
            } else if ("name".equals(element.getName())) {
                setName(value);
            } else if ("image".equals(element.getName())) {
                setImage(value);
            } else if ("showType".equals(element.getName())) {
                setShowType(value);
            } else if ("playGiftNum".equals(element.getName())) {
                // A bad count such as "x3" becomes 0 through toInt rather than failing the whole
                // parse.
                setPlayGiftNum(toInt(value));
            } else if ("hitCombo".equals(element.getName())) {
                setHitCombo(toInt(value));
            }
        }
        return this;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-digit text, and also
     * for " 3" because it does not trim. Each of these becomes 0, while "12" gives 12.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
