// Stand-in for ThinDownloadManager's DefaultRetryPolicy.
package com.e.a;

public class a_2 implements h {
}
