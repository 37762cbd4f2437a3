// Stand-in for the maker's com.amber.lib net Method (library not served): HTTP request method.
package com.amber.lib.net;

public enum Method {
    GET,
    POST
}
