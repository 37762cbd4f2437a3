// Stand-in for the maker's com.amber.lib AmberDomainConfig (library not served): the ad server
// domains. They come from a setting that points at this machine: the system property
// "amber.domain" (default http://127.0.0.1:8080). Index 0 is the ad config base URL (ends in "/"),
// 1 the ad log / ad control domain, 2 the Avazu domain (no trailing "/").
package com.amber.lib.config.domain;

public class AmberDomainConfig {

    public static final String PROPERTY = "amber.domain";
    public static final String DEFAULT_DOMAIN = "http://127.0.0.1:8080";

    public String getDomain(int index) {
        String domain = System.getProperty(PROPERTY, DEFAULT_DOMAIN);
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        switch (index) {
            case 0:
                return domain + "/";
            case 1:
            case 2:
                return domain;
            default:
                return null;
        }
    }
}
