package com.lorratec.http;

import com.android.volley.toolbox.HurlStack;

/**
 * HttpStack of the file-upload queue. A MultiPartRequest writes its own multipart body, so the
 * plain HttpURLConnection transport serves it as it is.
 */
public class MultiPartStack extends HurlStack {
}
