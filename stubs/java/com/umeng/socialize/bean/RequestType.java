// Stand-in for Umeng social: the kind of service UMServiceFactory hands out.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
