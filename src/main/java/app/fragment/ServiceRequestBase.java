package app.fragment;

import b.c.b.p;
import b.c.b.w.h_2;

/**
 * Unlike ServiceRequest, this adds no session id or token headers.
 */
public class ServiceRequestBase extends h_2 {

    public ServiceRequestBase(UpdateNewsFragment fragment, int method, String url, p.b_2 stringListener, p.a errorListener) {
        super(method, url, stringListener, errorListener);
    }
}
