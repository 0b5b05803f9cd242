/*
 * Carries a user's profile strings (uid, username, nick, head image, level, sex) and their room
 * affiliation, and converts between these fields and a flat XML element with one child per field.
 * toElement and toUserElement build identical children under user and toUser roots, and parser
 * reads those children back by name. The affiliation is never written to or read from XML; it is
 * set separately, for example by Extend.parser, and toString leaves out sex.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.io.Serializable;
import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * XmppUser extend XML User部分.
 */
public class XmppUser implements INode<XmppUser>, Serializable {
    /**
     * 用户ID
     */
    private String uid;
    /**
     * 对应xmpp用户
     */
    private String username;
    /**
     * 用户昵称
     */
    private String nick;
    /**
     * 用户头像
     */
    private String headimg;

    /**
     * 用户级别
     */
    private String level;

    /**
     * 用户性别
     */
    private String sex;

    /**
     * 会议室角色
     */
    private Affiliation affiliation;


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "XmppUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", headimg='" + headimg + '\'' +
                ", level='" + level + '\'' +
                ", affiliation=" + affiliation +
                '}';
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    /**
     * 构造
     */
    public XmppUser() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the username field, though the matching setter is named setUsername.
     */
    public String getXmpp_username() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // All six children are added each time, holding whatever the fields currently contain, so
        // the element has the same shape whether or not fields are set; parser matches by name,
        // not by order.
        ExtendElement userExtend = new ExtendElement("user");
        ExtendElement uid = new ExtendElement("uid", this.uid);
        userExtend.addChild(uid);

        ExtendElement username = new ExtendElement("username", this.username);
        userExtend.addChild(username);

        ExtendElement nick = new ExtendElement("nick", this.nick);
        userExtend.addChild(nick);

        ExtendElement headimg = new ExtendElement("headimg", this.headimg);
        userExtend.addChild(headimg);

        ExtendElement level = new ExtendElement("level", this.level);
        userExtend.addChild(level);

        ExtendElement sex = new ExtendElement("sex", this.sex);
        userExtend.addChild(sex);

        return userExtend;
    }

    public ExtendElement toUserElement() throws XMLException {
        // Same children as toElement; only the root name toUser differs.
        ExtendElement userExtend = new ExtendElement("toUser");
        ExtendElement uid = new ExtendElement("uid", this.uid);
        userExtend.addChild(uid);

        ExtendElement username = new ExtendElement("username", this.username);
        userExtend.addChild(username);

        ExtendElement nick = new ExtendElement("nick", this.nick);
        userExtend.addChild(nick);

        ExtendElement headimg = new ExtendElement("headimg", this.headimg);
        userExtend.addChild(headimg);

        ExtendElement level = new ExtendElement("level", this.level);
        userExtend.addChild(level);

        ExtendElement sex = new ExtendElement("sex", this.sex);
        userExtend.addChild(sex);

        return userExtend;
    }

    @Override
    public XmppUser parser(Element e) throws XMLException {
        // Unknown names are skipped, fields with no matching child keep their previous value, and
        // a repeated name ends with the last value.
        List<Element> children = e.getChildren();
        for (Element element : children) {
            if ("uid".equals(element.getName())) {
                setUid(element.getValue());
            } else if ("username".equals(element.getName())) {
                setUsername(element.getValue());
            } else if ("nick".equals(element.getName())) {
                setNick(element.getValue());
            } else if ("headimg".equals(element.getName())) {
                setHeadimg(element.getValue());
            } else if ("level".equals(element.getName())) {
                setLevel(element.getValue());
            } else if ("sex".equals(element.getName())) {
                setSex(element.getValue());
            }
        }
        // Returns the same instance so new XmppUser().parser(e) can be used as one expression.
        return this;
    }
}
