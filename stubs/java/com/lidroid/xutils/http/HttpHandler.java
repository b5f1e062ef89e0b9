// Stand-in for xUtils 2 (not served by any registry): returned by HttpUtils.send/download; nothing is called on it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
