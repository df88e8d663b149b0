package com.h92015.dlm.ocx;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient the web screens extend.
 */
public class MyWebChromeClient extends WebChromeClient {
}
