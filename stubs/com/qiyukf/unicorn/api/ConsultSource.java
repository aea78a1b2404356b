// Stand-in for Qiyu's consult source: where a customer-service session was opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String title;

    public ConsultSource(String uri, String title, String custom) {
        this.title = title;
    }
}
