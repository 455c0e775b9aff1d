/*
 * WebChromeClient that wraps another client and forwards the three openFileChooser overloads to
 * it. Each call casts the wrapped client to OAWebChromeClient, so wrapping any other client type
 * throws ClassCastException on the first file-chooser call.
 */
package com.ixdeza.egmobile.adapter;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class OAWebChromeClient extends WebChromeClient{



    private void onPageFinished(){

    }

    private  WebChromeClient mWrappedClient;

    /**
     * Protected, so only subclasses or classes in this package can build the wrapper.
     */
    protected  OAWebChromeClient(WebChromeClient mWrappedClient){
        this.mWrappedClient = mWrappedClient;
    }



    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        ((OAWebChromeClient) mWrappedClient).openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        ((OAWebChromeClient) mWrappedClient).openFileChooser(uploadMsg, acceptType);
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        ((OAWebChromeClient) mWrappedClient).openFileChooser(uploadMsg, acceptType,
                capture);
    }
}
