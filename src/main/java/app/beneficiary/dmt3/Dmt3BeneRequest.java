package app.beneficiary.dmt3;

import b.c.b.p;
import b.c.b.w.h_2;

import com.zaldenix.in.activity.dmt3.DMT3Activity;

/**
 * Forwards the method, URL and both listeners unchanged to the h_2 constructor.
 */
public class Dmt3BeneRequest extends h_2 {

    public Dmt3BeneRequest(DMT3Activity activity, int method, String url, p.b_2 stringListener,
                            p.a errorListener) {
        super(method, url, stringListener, errorListener);
    }

}
